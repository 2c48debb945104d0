package shared.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout activity_device_check.
 */
public final class ActivityDeviceCheckBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final Button scanButton;
    public final Button sendButton;
    public final com.quaralia.app.widget.verifycode.VerifyCodeView verifyCodeView;

    private ActivityDeviceCheckBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        scanButton = rootView.findViewById(R.id.scan_button);
        sendButton = rootView.findViewById(R.id.send_button);
        verifyCodeView = rootView.findViewById(R.id.verify_code_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceCheckBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_device_check, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceCheckBinding bind(@NonNull View rootView) {
        return new ActivityDeviceCheckBinding((LinearLayout) rootView);
    }
}
