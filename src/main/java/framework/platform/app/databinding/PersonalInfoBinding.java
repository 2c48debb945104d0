package framework.platform.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;
import com.quaralia.app.widget.view.EncryptTextView;

/**
 * View binding of layout personal_info.
 */
public final class PersonalInfoBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final LinearLayout headLayout;
    public final LinearLayout infoContainer;
    public final ImageView ivHead;
    public final TextView tvHead;
    public final EncryptTextView tvMobile;
    public final TextView tvName;
    public final TextView tvSex;
    public final TextView tvTitle;
    public final TextView tvUserValue;

    private PersonalInfoBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        headLayout = rootView.findViewById(R.id.head_layout);
        infoContainer = rootView.findViewById(R.id.info_container);
        ivHead = rootView.findViewById(R.id.iv_head);
        tvHead = rootView.findViewById(R.id.tv_head);
        tvMobile = rootView.findViewById(R.id.tv_mobile);
        tvName = rootView.findViewById(R.id.tv_name);
        tvSex = rootView.findViewById(R.id.tv_sex);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvUserValue = rootView.findViewById(R.id.tv_user_value);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PersonalInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.personal_info, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PersonalInfoBinding bind(@NonNull View rootView) {
        return new PersonalInfoBinding((LinearLayout) rootView);
    }
}
