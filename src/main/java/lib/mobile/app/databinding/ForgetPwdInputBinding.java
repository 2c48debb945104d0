package lib.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout forget_pwd_input.
 */
public final class ForgetPwdInputBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final Button btnNext;
    public final TextView etLoginId;

    private ForgetPwdInputBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        btnNext = rootView.findViewById(R.id.btn_next);
        etLoginId = rootView.findViewById(R.id.et_login_id);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ForgetPwdInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ForgetPwdInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.forget_pwd_input, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ForgetPwdInputBinding bind(@NonNull View rootView) {
        return new ForgetPwdInputBinding((LinearLayout) rootView);
    }
}
