/*
 * Handles login from a new device. The screen shows where a code was sent, VerifyCodePresenter
 * sends and verifies the code, and the resend button shows a countdown. Entering a full pin calls
 * verifyCode. When onCodeSent fires, the account, password and address from the intent are passed
 * to login3 again, and onLoginSuccess routes on the result code: it opens the main screen, opens
 * the initial-password screen, opens another verification screen, or shows an error dialog.
 */
package com.zallavo.im.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.home.MainActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.auth.model.LoginResult;
import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.view.editview.Pinview;

import app.login.presenter.VerifyCodePresenter;
import app.login.presenter.contract.SmsCodeView;
import app.common.AuthLogger;
import app.presenter.LoginPresenter2;
import app.ui.contract.LoginView;
import app.helper.ErrorMessages;

public class VerifyCodeActivity extends BaseActivity implements SmsCodeView, LoginView {

    @BindView(R.id.type_label)
    public TextView typeLabel;
    @BindView(R.id.email_label)
    public TextView emailLabel;
    @BindView(R.id.pin_verify_code)
    public Pinview pinVerifyCode;
    @BindView(R.id.btn_resend)
    public TextView btnResend;

    public int codeType;
    public String eMail;
    public VerifyCodePresenter verifyPresenter;
    public String account;
    public String password;
    public String ipAddress;
    public LoginPresenter2 loginPresenter;

    /**
     * The address goes under "ip_addr", the key that initData reads back.
     */
    public static void start(Context context, int type, String email, String account, String password, String ip) {
        Intent intent = new Intent();
        intent.setClass(context, VerifyCodeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("eMail", email);
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("ip_addr", ip);
        context.startActivity(intent);
    }


    @Override
    public void showLoginError(String errorMsg, int errorCode) {
        super.showErrDialog(getString(R.string.login_failed_msg, errorMsg, errorCode));
    }

    @Override public void showCountdown(Integer countdownSecond) {
        // At 0 the button reads as a plain resend; any other value is formatted in, for example 30
        // into the countdown string.
        String text =
                countdownSecond == 0 ? getString(R.string.verify_again) : String.format(getString(R.string.verify_again_at_time), countdownSecond);
        btnResend.setText(text);
    }

    @Override
    public void onCodeSent() {
        // The stored credentials are submitted again so the login can complete after the code
        // step.
        loginPresenter.login3(account, password, ipAddress, false);
    }

    @Override
    public void onLoginSuccess(LoginResult result) {
        hideLoading();
        // A null result is reported as a timeout.
        if (null == result) {
            showErrDialog(getString(R.string.login_failed_timeout));
            return;
        }

        hideLoading();
        if (result.getLoginErr() == 0) {
            final long mCurUserId = KKClient.getService(AuthService.class).getUid();
            AuthLogger.debugWithTag("LoginActivity", "uid =" + mCurUserId);
            UserFile.getInstance().init(mCurUserId);
            navigateToMain();
        } else if (result.getLoginErr() == -16) {
            Integer loginType;
            try {
                loginType = Integer.parseInt(result.getErrMsg());
            } catch (Exception e) {
                e.printStackTrace();
                loginType = 0;
            }
            ResetInitPwdActivity.start(mContext, account, password, ipAddress, loginType);
            verifyPresenter.release();
            finish();
        }
        else if (result.getLoginErr() == 10000023) {
            // The same screen is opened again with the new verify type, and errMsg is used as the
            // displayed target; this instance is not finished.
            VerifyCodeActivity.start(this, result.getVerifyType(), result.getErrMsg(), account,
                    password, ipAddress);
        }
        else if (ErrorMessages.getErrorMessage(mContext, result.getLoginErr())
                .equals(getString(R.string.unknow_err))) {
            showErrDialog(getString(R.string.login_failed_msg,
                    ErrorMessages.getErrorMessage(mContext, result.getLoginErr()),
                    result.getLoginErr()));
        }
        else {
            showErrDialog(
                    ErrorMessages.getErrorMessage(mContext, result.getLoginErr()));

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the soft keyboard if a view still has focus; the keyboard is otherwise left open
        // after the pin is typed.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public final void initData() {
        codeType = getIntent().getIntExtra("type", 0);
        eMail = getIntent().getStringExtra("eMail");
        account = getIntent().getStringExtra("account");
        password = getIntent().getStringExtra("password");
        ipAddress = getIntent().getStringExtra("ip_addr");
    }

    @Override public String getPreferenceKey() {
        // Account and address joined with a fixed suffix; for example account "a" and address "h"
        // give "a" + "h" + "_1" = "ah_1".
        return account + ipAddress + "_1";
    }

    @Override
    public void showError(int errCode, String errMsg) {
        hideLoading();
        // A message from the caller wins over the code lookup; the pin is cleared so the user can
        // type the code again.
        String msg = TextUtils.isEmpty(errMsg) ? ErrorMessages.getErrorMessage(this,
                errCode) : errMsg;
        pinVerifyCode.clearValue();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.btn_resend)
    public void onClick(View v) {
        verifyPresenter.sendCode();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);
        ButterKnife.bind(this);

        setTitle(getString(R.string.login_on_new_device));
        // Must run before the presenter is built below, which takes ipAddress, eMail and codeType.
        initData();

        emailLabel.setText(eMail);
        typeLabel.setText(
                codeType == 1 ? R.string.kk_already_send_email : R.string.kk_already_send_mobile);

        // codeType is passed as a string, for example 1 becomes "1".
        verifyPresenter = new VerifyCodePresenter(this, ipAddress, eMail, codeType + "");
        loginPresenter = new LoginPresenter2(this);
        pinVerifyCode.setPinViewEventListener(new Pinview.PinViewEventListener() {
            // Loading is shown before verifyCode runs, and showError or onLoginSuccess hides it
            // again.
            @Override public void onPinEntered(Pinview pinview, boolean fromUser) {
                showLoading(true);
                String code = pinview.getValue();
                verifyPresenter.verifyCode(code);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loginPresenter.onDestroy();
        // release also runs on the -16 path just before finish.
        verifyPresenter.release();
    }
    @Override public boolean checkReStartProgram() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        loginPresenter.onPause();
    }
    @Override
    public void setSendable(boolean sendable) {
      // The button is enabled exactly when sendable is false.
      btnResend.setEnabled(!sendable);
    }

    /**
     * 跳转到主页
     */
    public void navigateToMain() {
        // finish runs first, which also hides the keyboard, and then the main screen is started
        // from this context.
        finish();
        MainActivity.start6(this);
    }



}
