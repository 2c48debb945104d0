package lib.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * View binding of layout user_center.
 */
public final class UserCenterBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final Button btnLogout;
    public final ConstraintLayout clUserInfo;
    public final FrameLayout flOuList;
    /** The unit list as the main page sees it: the same view as flOuList. */
    public final FrameLayout ouListLayout;
    public final ImageView ivCard;
    public final ImageView ivEdit;
    public final ImageView ivHead;
    public final ImageView ivShowOus;
    public final RecyclerView rvOus;
    public final RecyclerView rvSettings;
    public final TextView tvDisplayname;
    public final TextView tvHead;
    public final TextView tvOu;

    private UserCenterBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        btnLogout = rootView.findViewById(R.id.btn_logout);
        clUserInfo = rootView.findViewById(R.id.cl_user_info);
        flOuList = rootView.findViewById(R.id.fl_ou_list);
        ouListLayout = flOuList;
        ivCard = rootView.findViewById(R.id.iv_card);
        ivEdit = rootView.findViewById(R.id.iv_edit);
        ivHead = rootView.findViewById(R.id.iv_head);
        ivShowOus = rootView.findViewById(R.id.iv_show_ous);
        rvOus = rootView.findViewById(R.id.rv_ous);
        rvSettings = rootView.findViewById(R.id.rv_settings);
        tvDisplayname = rootView.findViewById(R.id.tv_displayname);
        tvHead = rootView.findViewById(R.id.tv_head);
        tvOu = rootView.findViewById(R.id.tv_ou);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.user_center, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserCenterBinding bind(@NonNull View rootView) {
        return new UserCenterBinding((LinearLayout) rootView);
    }
}
