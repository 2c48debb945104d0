package lib.core.app.databinding;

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
 * View binding of layout login_sms_validate.
 */
public final class LoginSmsValidateBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final Button btnResend;
    public final LinearLayout layoutFail;
    public final TextView tvCountdown;
    public final TextView tvPhone;
    public final TextView tvTip;
    public final com.quaralia.app.widget.verifycode.VerifyCodeView verifyCodeView;

    private LoginSmsValidateBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        btnResend = rootView.findViewById(R.id.btn_resend);
        layoutFail = rootView.findViewById(R.id.layout_fail);
        tvCountdown = rootView.findViewById(R.id.tv_countdown);
        tvPhone = rootView.findViewById(R.id.tv_phone);
        tvTip = rootView.findViewById(R.id.tv_tip);
        verifyCodeView = rootView.findViewById(R.id.verify_code_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginSmsValidateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginSmsValidateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.login_sms_validate, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginSmsValidateBinding bind(@NonNull View rootView) {
        return new LoginSmsValidateBinding((LinearLayout) rootView);
    }
}
