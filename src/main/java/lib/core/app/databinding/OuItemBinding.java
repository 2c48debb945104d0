package lib.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout ou_item.
 */
public final class OuItemBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final View checkView;
    public final View clUserInfo;
    public final FrameLayout flOuList;
    public final ImageView ivCard;
    public final ImageView ivCheck;
    public final ImageView ivEdit;
    public final ImageView ivHead;
    public final ImageView ivShowOus;
    public final TextView nameView;
    public final RecyclerView rvOus;
    public final RecyclerView rvSettings;
    public final TextView tvDisplayname;
    public final TextView tvHead;
    public final TextView tvOu;
    public final TextView tvOuName;
    public final TextView tvTitle;

    private OuItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        checkView = rootView.findViewById(R.id.check_view);
        clUserInfo = rootView.findViewById(R.id.cl_user_info);
        flOuList = rootView.findViewById(R.id.fl_ou_list);
        ivCard = rootView.findViewById(R.id.iv_card);
        ivCheck = rootView.findViewById(R.id.iv_check);
        ivEdit = rootView.findViewById(R.id.iv_edit);
        ivHead = rootView.findViewById(R.id.iv_head);
        ivShowOus = rootView.findViewById(R.id.iv_show_ous);
        nameView = rootView.findViewById(R.id.name_view);
        rvOus = rootView.findViewById(R.id.rv_ous);
        rvSettings = rootView.findViewById(R.id.rv_settings);
        tvDisplayname = rootView.findViewById(R.id.tv_displayname);
        tvHead = rootView.findViewById(R.id.tv_head);
        tvOu = rootView.findViewById(R.id.tv_ou);
        tvOuName = rootView.findViewById(R.id.tv_ou_name);
        tvTitle = rootView.findViewById(R.id.tv_title);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OuItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ou_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OuItemBinding bind(@NonNull View rootView) {
        return new OuItemBinding((LinearLayout) rootView);
    }
}
