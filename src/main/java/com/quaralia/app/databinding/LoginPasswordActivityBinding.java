package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * View binding of layout login_password_activity.
 */
public final class LoginPasswordActivityBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivHead;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvLoginId;
    @NonNull
    public final EditText etPassword;
    @NonNull
    public final ImageView ivPasswordEye;
    @NonNull
    public final TextView tvErrorTip;
    @NonNull
    public final Button btnLogin;
    @NonNull
    public final TextView tvFaceLogin;
    @NonNull
    public final TextView tvGestureLogin;
    @NonNull
    public final TextView tvSmsLogin;
    @NonNull
    public final TextView tvForgetPassword;
    @NonNull
    public final TextView tvChangeAccount;

    private LoginPasswordActivityBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        ivHead = rootView.findViewById(R.id.iv_head);
        tvName = rootView.findViewById(R.id.tv_name);
        tvLoginId = rootView.findViewById(R.id.tv_login_id);
        etPassword = rootView.findViewById(R.id.et_password);
        ivPasswordEye = rootView.findViewById(R.id.iv_password_eye);
        tvErrorTip = rootView.findViewById(R.id.tv_error_tip);
        btnLogin = rootView.findViewById(R.id.btn_login);
        tvFaceLogin = rootView.findViewById(R.id.tv_face_login);
        tvGestureLogin = rootView.findViewById(R.id.tv_gesture_login);
        tvSmsLogin = rootView.findViewById(R.id.tv_sms_login);
        tvForgetPassword = rootView.findViewById(R.id.tv_forget_password);
        tvChangeAccount = rootView.findViewById(R.id.tv_change_account);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginPasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginPasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.login_password_activity, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginPasswordActivityBinding bind(@NonNull View rootView) {
        if (!(rootView instanceof LinearLayout)) {
            throw new NullPointerException("Missing required view: rootView");
        }
        return new LoginPasswordActivityBinding((LinearLayout) rootView);
    }
}
