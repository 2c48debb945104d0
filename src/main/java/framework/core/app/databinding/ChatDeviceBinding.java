package framework.core.app.databinding;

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
 * View binding of layout chat_device.
 */
public final class ChatDeviceBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final Button btnChat;

    private ChatDeviceBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        btnChat = rootView.findViewById(R.id.btn_chat);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.chat_device, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatDeviceBinding bind(@NonNull View rootView) {
        return new ChatDeviceBinding((LinearLayout) rootView);
    }
}
