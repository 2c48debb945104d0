package frame.base.app.databinding;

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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout login_account.
 */
public final class LoginAccountBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final ImageView accountIcon;
    public final View accountLine;
    public final Button btnLogin;
    public final View changeEnv;
    public final View clearAccount;
    public final EditText etAccount;
    public final EditText etPassword;
    public final View forgetPassword;
    public final TextView inputErrorTip;
    public final ImageView ivAccountArrow;
    public final ImageView ivPasswordEye;
    public final ImageView ivPrivacyCheck;
    public final View linkDivider;
    public final ImageView passwordIcon;
    public final View passwordLine;
    public final RecyclerView rvAccounts;
    public final View smsLogin;
    public final View subtitle;
    public final TextView title;
    public final TextView tvPrivacy;
    public final TextView tvVersion;

    private LoginAccountBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        accountIcon = rootView.findViewById(R.id.account_icon);
        accountLine = rootView.findViewById(R.id.account_line);
        btnLogin = rootView.findViewById(R.id.btn_login);
        changeEnv = rootView.findViewById(R.id.change_env);
        clearAccount = rootView.findViewById(R.id.clear_account);
        etAccount = rootView.findViewById(R.id.et_account);
        etPassword = rootView.findViewById(R.id.et_password);
        forgetPassword = rootView.findViewById(R.id.forget_password);
        inputErrorTip = rootView.findViewById(R.id.input_error_tip);
        ivAccountArrow = rootView.findViewById(R.id.iv_account_arrow);
        ivPasswordEye = rootView.findViewById(R.id.iv_password_eye);
        ivPrivacyCheck = rootView.findViewById(R.id.iv_privacy_check);
        linkDivider = rootView.findViewById(R.id.link_divider);
        passwordIcon = rootView.findViewById(R.id.password_icon);
        passwordLine = rootView.findViewById(R.id.password_line);
        rvAccounts = rootView.findViewById(R.id.rv_accounts);
        smsLogin = rootView.findViewById(R.id.sms_login);
        subtitle = rootView.findViewById(R.id.subtitle);
        title = rootView.findViewById(R.id.title);
        tvPrivacy = rootView.findViewById(R.id.tv_privacy);
        tvVersion = rootView.findViewById(R.id.tv_version);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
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
        return new LoginAccountBinding((LinearLayout) rootView);
    }
}
