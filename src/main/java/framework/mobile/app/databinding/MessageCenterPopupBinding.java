package framework.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout message_center_popup.
 */
public final class MessageCenterPopupBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final Button createGroupButton;
    public final Button noticeSettingButton;
    public final Button scanButton;

    private MessageCenterPopupBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        createGroupButton = rootView.findViewById(R.id.create_group_button);
        noticeSettingButton = rootView.findViewById(R.id.notice_setting_button);
        scanButton = rootView.findViewById(R.id.scan_button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageCenterPopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MessageCenterPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_center_popup, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessageCenterPopupBinding bind(@NonNull View rootView) {
        return new MessageCenterPopupBinding((LinearLayout) rootView);
    }
}
