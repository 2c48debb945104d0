package frame.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;
import com.quaralia.app.widget.verifycode.VerifyCodeView;

/**
 * View binding of layout login_device_code.
 */
public final class LoginDeviceCodeBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final TextView tvTip;
    public final VerifyCodeView verifyCodeView;
    public final TextView tvErrorTip;

    private LoginDeviceCodeBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        tvTip = rootView.findViewById(R.id.tv_tip);
        verifyCodeView = rootView.findViewById(R.id.verify_code_view);
        tvErrorTip = rootView.findViewById(R.id.tv_error_tip);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginDeviceCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginDeviceCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.login_device_code, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginDeviceCodeBinding bind(@NonNull View rootView) {
        return new LoginDeviceCodeBinding((LinearLayout) rootView);
    }
}
