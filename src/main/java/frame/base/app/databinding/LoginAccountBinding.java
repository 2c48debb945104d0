package frame.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.quaralia.app.R;

/**
 * View binding of layout login_account.
 */
public final class LoginAccountBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;
    public final ImageView accountIcon;
    public final View accountLine;
    public final QMUIAlphaButton btnLogin;
    public final View changeEnv;
    public final View clearAccount;
    public final TextView contact;
    public final EditText etAccount;
    public final EditText etPassword;
    public final EditText etPwd;
    public final View forgetPassword;
    public final TextView inputErrorTip;
    public final ImageView ivAccountArrow;
    public final ImageView ivPasswordEye;
    public final ImageView ivPrivacyCheck;
    public final ImageView ivShowPwd;
    public final View linkDivider;
    public final ImageView logo;
    public final ImageView passwordIcon;
    public final View passwordLine;
    public final RecyclerView rvAccounts;
    public final View smsLogin;
    public final View subtitle;
    public final TextView tips;
    public final TextView title;
    public final View titleLayout;
    public final TextView tvGetAccount;
    public final TextView tvLogin;
    public final TextView tvPrivacy;
    public final TextView tvProtocol;
    public final TextView tvQuestion;
    public final TextView tvRegister;
    public final TextView tvReset;
    public final TextView tvVersion;
    public final View viewLine1;
    public final View viewLine2;

    private LoginAccountBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        accountIcon = rootView.findViewById(R.id.account_icon);
        accountLine = rootView.findViewById(R.id.account_line);
        btnLogin = rootView.findViewById(R.id.btn_login);
        changeEnv = rootView.findViewById(R.id.change_env);
        clearAccount = rootView.findViewById(R.id.clear_account);
        contact = rootView.findViewById(R.id.contact);
        etAccount = rootView.findViewById(R.id.et_account);
        etPassword = rootView.findViewById(R.id.et_password);
        etPwd = rootView.findViewById(R.id.et_pwd);
        forgetPassword = rootView.findViewById(R.id.forget_password);
        inputErrorTip = rootView.findViewById(R.id.input_error_tip);
        ivAccountArrow = rootView.findViewById(R.id.iv_account_arrow);
        ivPasswordEye = rootView.findViewById(R.id.iv_password_eye);
        ivPrivacyCheck = rootView.findViewById(R.id.iv_privacy_check);
        ivShowPwd = rootView.findViewById(R.id.iv_show_pwd);
        linkDivider = rootView.findViewById(R.id.link_divider);
        logo = rootView.findViewById(R.id.logo);
        passwordIcon = rootView.findViewById(R.id.password_icon);
        passwordLine = rootView.findViewById(R.id.password_line);
        rvAccounts = rootView.findViewById(R.id.rv_accounts);
        smsLogin = rootView.findViewById(R.id.sms_login);
        subtitle = rootView.findViewById(R.id.subtitle);
        tips = rootView.findViewById(R.id.tips);
        title = rootView.findViewById(R.id.title);
        titleLayout = rootView.findViewById(R.id.title_layout);
        tvGetAccount = rootView.findViewById(R.id.tv_get_account);
        tvLogin = rootView.findViewById(R.id.tv_login);
        tvPrivacy = rootView.findViewById(R.id.tv_privacy);
        tvProtocol = rootView.findViewById(R.id.tv_protocol);
        tvQuestion = rootView.findViewById(R.id.tv_question);
        tvRegister = rootView.findViewById(R.id.tv_register);
        tvReset = rootView.findViewById(R.id.tv_reset);
        tvVersion = rootView.findViewById(R.id.tv_version);
        viewLine1 = rootView.findViewById(R.id.view_line_1);
        viewLine2 = rootView.findViewById(R.id.view_line_2);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.login_account, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginAccountBinding bind(@NonNull View rootView) {
        return new LoginAccountBinding((ConstraintLayout) rootView);
    }
}
