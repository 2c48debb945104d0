package app.core.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.quaralia.ui.widget.SwitchButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout activity_notification_setting.
 */
public final class ActivityNotificationSettingBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final LinearLayout llMessageType;
    public final SwitchButton noticeSwitch;
    public final RecyclerView rvMessageType;
    public final SwitchButton switchClassic;
    public final SwitchButton switchDetail;
    public final SwitchButton switchSummary;
    public final SwitchButton tbNotification;

    private ActivityNotificationSettingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        llMessageType = rootView.findViewById(R.id.ll_message_type);
        noticeSwitch = rootView.findViewById(R.id.notice_switch);
        rvMessageType = rootView.findViewById(R.id.rv_message_type);
        switchClassic = rootView.findViewById(R.id.switch_classic);
        switchDetail = rootView.findViewById(R.id.switch_detail);
        switchSummary = rootView.findViewById(R.id.switch_summary);
        tbNotification = rootView.findViewById(R.id.tb_notification);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_notification_setting, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNotificationSettingBinding bind(@NonNull View rootView) {
        return new ActivityNotificationSettingBinding((LinearLayout) rootView);
    }
}
