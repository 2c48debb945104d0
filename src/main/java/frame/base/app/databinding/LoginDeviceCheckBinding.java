package frame.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout login_device_check.
 */
public final class LoginDeviceCheckBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final LinearLayout verifyWayContainer;

    private LoginDeviceCheckBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        verifyWayContainer = rootView.findViewById(R.id.verify_way_container);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginDeviceCheckBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginDeviceCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.login_device_check, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginDeviceCheckBinding bind(@NonNull View rootView) {
        return new LoginDeviceCheckBinding((LinearLayout) rootView);
    }
}
