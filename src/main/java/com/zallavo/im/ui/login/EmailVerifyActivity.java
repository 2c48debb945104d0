/*
 * Second step of password recovery: it shows the email address received from the previous screen
 * and lets the user resend a verification code. Resend clicks go to a CountdownPresenter built in
 * onCreate from the server address and account. The presenter calls back with showCountdown to
 * relabel the button, setCounting to disable it while counting, and showError on failure. The
 * presenter is released in onDestroy, and the close button returns to the login screen instead of
 * only finishing.
 */
package com.zallavo.im.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.view.kitActivity.NewBaseActivity;

import app.dialog2.DialogUtils;
import app.helper.ErrorMessages;
import app.login.presenter.CountdownPresenter;
import app.login.presenter.contract.CountdownView;

/**
 * 忘记密码-邮箱验证界面
 *
 */
public class EmailVerifyActivity extends NewBaseActivity implements CountdownView {
    @BindView(R.id.tv_already_send)
    public TextView tvAlreadySend;
    @BindView(R.id.tv_email)
    public TextView tvEmail;
    @BindView(R.id.tv_email_lose)
    public TextView tvEmailLose;
    @BindView(R.id.btn_resend)
    public TextView btnResend;//发送

    public CountdownPresenter presenter;
    public String emailPath;//邮箱地址

    public String ipAddr;
    public String account;

    /**
     * 跳转到忘记密码-邮箱验证界面
     *
     * @param emailPath 邮箱地址
     * @param account   用户账户
     * @param ip        远程服务器地址
     * @param tag       标识：忘记密码tag  FORGET_PWD
     */
    public static void start(Context context, String emailPath, String account, String ip, String tag) {
        // Extras are stored under "email_path", "account", "ip_addr" and "tag", the same names
        // onCreate reads back.
        Intent intent = new Intent();
        intent.setClass(context, EmailVerifyActivity.class);
        intent.putExtra("email_path", emailPath);
        intent.putExtra("account", account);
        intent.putExtra("ip_addr", ip);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verify);
        ButterKnife.bind(this);
        setTitle(getString(R.string.forgot_pwd));

        emailPath = getIntent().getStringExtra("email_path");
        account = getIntent().getStringExtra("account");
        ipAddr = getIntent().getStringExtra("ip_addr");
        String tag = getIntent().getStringExtra("tag");

        tvEmail.setText(emailPath);

        // The presenter receives the address and account exactly as they came in the intent, so
        // both must be read before this line.
        presenter = new CountdownPresenter(EmailVerifyActivity.this, ipAddr, account);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @OnClick(R.id.btn_resend)
    public void startCountDown(View view) {
        presenter.sendCodeAndCountdown();
    }

    @Override
    public void showError(int errorCode, String errorMessage) {
        // The first code shows the server's own message. The second shows a fixed local text whose
        // OK button cancels the dialog. Any other code shows a toast built from the code alone,
        // and errorMessage is ignored.
        if (errorCode == 10009204) {
            DialogUtils.showConfirmDialog(this,
                    null,
                    errorMessage,
                    getString(R.string.confirm),
                    null,
                    null,
                    null,
                    true).show();
        } else if (errorCode == 10003035) {
            DialogUtils.showConfirmDialog(this,
                    null,
                    getString(R.string.forgot_password_desc),
                    getString(R.string.ok),
                    null,
                    new DialogUtils.ClickCallback() {

                        @Override
                        public void onClick(DialogInterface dialog) {
                            dialog.cancel();
                        }
                    },
                    null,
                    true).show();
        } else {
            Toast.makeText(EmailVerifyActivity.this, ErrorMessages.getErrorMessage(this, errorCode), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showCountdown(int second) {
        // Zero means the countdown is over, so the plain retry label is shown. Otherwise the
        // seconds fill the label's template; for example, 30 gives the retry-at-time text with 30
        // in it.
        String verifyText = second == 0 ? getString(R.string.verify_again)
                : String.format(getString(R.string.verify_again_at_time), second);
        btnResend.setText(verifyText);
    }

    @Override
    public boolean isCloseButtonVisible() {
        return true;
    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    @Override
    public void onCloseClick() {
        LoginActivity.startLogin(EmailVerifyActivity.this);
    }

    @Override
    public String getCountdownKey() {
        // The key joins account, server address and a fixed suffix; for example, account u1 with
        // address h gives "u1h_0".
        return account + ipAddr + "_0";
    }

    @Override
    public void setCounting(boolean isCounting) {
        // The button stays disabled for the whole count and is enabled again when the presenter
        // reports that counting has stopped.
        btnResend.setEnabled(!isCounting);

    }
}
