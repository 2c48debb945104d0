package framework.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout coming_call_setting.
 */
public final class ComingCallSettingBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final View lineSyncSwitch;
    public final LinearLayout llComingCall;
    public final LinearLayout llSyncNow;
    public final LinearLayout llSyncSwitch;
    public final CheckBox sbComingCall;
    public final CheckBox sbSync;
    public final TextView tvSyncTime;

    private ComingCallSettingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        lineSyncSwitch = rootView.findViewById(R.id.line_sync_switch);
        llComingCall = rootView.findViewById(R.id.ll_coming_call);
        llSyncNow = rootView.findViewById(R.id.ll_sync_now);
        llSyncSwitch = rootView.findViewById(R.id.ll_sync_switch);
        sbComingCall = rootView.findViewById(R.id.sb_coming_call);
        sbSync = rootView.findViewById(R.id.sb_sync);
        tvSyncTime = rootView.findViewById(R.id.tv_sync_time);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComingCallSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComingCallSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.coming_call_setting, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComingCallSettingBinding bind(@NonNull View rootView) {
        return new ComingCallSettingBinding((LinearLayout) rootView);
    }
}
