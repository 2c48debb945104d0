package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginSetNewPwd;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import framework.mobile.app.factory.ModuleFactory;

/**
 * 登录界面：设置新密码. The last step of the forgot-password flow: the SMS check hands on the login
 * id and a one-time code ("code"); the new password is set with that code. A success returns 100 to
 * the SMS page, which passes it back to the login page (its "password reset" tip).
 */
@Route(path = "/activity/loginsetnewpwd")
public class LoginSetNewPwdActivity extends FrmBaseActivity implements ILoginSetNewPwd.IView {

    public ILoginSetNewPwd.IPresenter presenter;
    public EditText etNewPwd;
    public EditText etRepeatPwd;
    public String loginId = "";
    /**
     * The SMS check's code, sent where a password change sends the old password.
     */
    public String oldPwd = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.login_set_new_pwd_activity);
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_left);
        String id = getIntent().getStringExtra("loginid");
        String code = getIntent().getStringExtra("code");
        loginId = id == null ? "" : id;
        oldPwd = code == null ? "" : code;
        etNewPwd = findViewById(R.id.et_newpwd);
        etRepeatPwd = findViewById(R.id.et_renewpwd);
        findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);
        presenter = (ILoginSetNewPwd.IPresenter) ModuleFactory.INSTANCE.create("LoginSetNewPwdPresenter", pageControl, this);
        presenter.start();
    }

    public void onConfirmClick(View view) {
        String newPwd = etNewPwd.getText().toString().trim();
        String repeatPwd = etRepeatPwd.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            toast(getString(R.string.pwd_input_new));
            etNewPwd.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(repeatPwd)) {
            toast(getString(R.string.pwd_confirm_new));
            etRepeatPwd.requestFocus();
            return;
        }
        if (!TextUtils.equals(newPwd, repeatPwd)) {
            toast(getString(R.string.pwd_notsame_error));
            return;
        }
        showLoading();
        presenter.changePassword(oldPwd, newPwd, repeatPwd);
    }

    /**
     * The new password is set.
     */
    @Override
    public void showModuleStateError() {
        hideLoading();
        setResult(100);
        finish();
    }

    /**
     * The new password was refused (an expired code, a password the rules refuse).
     */
    @Override
    public void initModuleView() {
        hideLoading();
        toast(getString(R.string.pwd_change_fail));
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
