package lib.frame.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout bind_phone.
 */
public final class BindPhoneBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final EditText etPhone;
    public final EditText etVerification;
    public final TextView sendCodeButton;
    public final Button submitButton;

    private BindPhoneBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        etPhone = rootView.findViewById(R.id.et_phone);
        etVerification = rootView.findViewById(R.id.et_verification);
        sendCodeButton = rootView.findViewById(R.id.send_code_button);
        submitButton = rootView.findViewById(R.id.submit_button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BindPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bind_phone, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BindPhoneBinding bind(@NonNull View rootView) {
        return new BindPhoneBinding((LinearLayout) rootView);
    }
}
