package core.modules.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout activity_security_setting.
 */
public final class ActivitySecuritySettingBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final TextView btnGetCode;
    public final LinearLayout llFingerprint;
    public final RelativeLayout rlChangePwd;
    public final RelativeLayout rlDeviceList;
    public final RelativeLayout rlFace;
    public final RelativeLayout rlPhone;
    public final RelativeLayout rlResetGesture;
    public final CheckBox sbFingerprint;
    public final CheckBox sbGesture;
    public final TextView tvDeviceCode;
    public final TextView tvFaceStatus;
    public final TextView tvLoginId;
    public final TextView tvPhoneStatus;
    public final View vFingerprintClick;
    public final View vGestureClick;
    public final View bottomView;

    private ActivitySecuritySettingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        btnGetCode = rootView.findViewById(R.id.btn_get_code);
        llFingerprint = rootView.findViewById(R.id.ll_fingerprint);
        rlChangePwd = rootView.findViewById(R.id.rl_change_pwd);
        rlDeviceList = rootView.findViewById(R.id.rl_device_list);
        rlFace = rootView.findViewById(R.id.rl_face);
        rlPhone = rootView.findViewById(R.id.rl_phone);
        rlResetGesture = rootView.findViewById(R.id.rl_reset_gesture);
        sbFingerprint = rootView.findViewById(R.id.sb_fingerprint);
        sbGesture = rootView.findViewById(R.id.sb_gesture);
        tvDeviceCode = rootView.findViewById(R.id.tv_device_code);
        tvFaceStatus = rootView.findViewById(R.id.tv_face_status);
        tvLoginId = rootView.findViewById(R.id.tv_login_id);
        tvPhoneStatus = rootView.findViewById(R.id.tv_phone_status);
        vFingerprintClick = rootView.findViewById(R.id.v_fingerprint_click);
        vGestureClick = rootView.findViewById(R.id.v_gesture_click);
        bottomView = rootView.findViewById(R.id.bottom_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySecuritySettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySecuritySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_security_setting, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySecuritySettingBinding bind(@NonNull View rootView) {
        return new ActivitySecuritySettingBinding((LinearLayout) rootView);
    }
}
