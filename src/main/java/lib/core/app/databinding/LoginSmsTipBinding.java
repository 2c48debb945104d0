package lib.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout login_sms_tip.
 */
public final class LoginSmsTipBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final Button btnOtherWays;
    public final Button btnSendSms;
    public final ImageView ivIcon;
    public final TextView tvPhone;
    public final TextView tvTip;

    private LoginSmsTipBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        btnOtherWays = rootView.findViewById(R.id.btn_other_ways);
        btnSendSms = rootView.findViewById(R.id.btn_send_sms);
        ivIcon = rootView.findViewById(R.id.iv_icon);
        tvPhone = rootView.findViewById(R.id.tv_phone);
        tvTip = rootView.findViewById(R.id.tv_tip);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginSmsTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginSmsTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.login_sms_tip, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginSmsTipBinding bind(@NonNull View rootView) {
        return new LoginSmsTipBinding((LinearLayout) rootView);
    }
}
