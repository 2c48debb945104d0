/*
 * First step of password recovery: the user enters an account and a captcha, and the lookup result
 * decides the next screen. The captcha image is loaded from the server address given to start.
 * refreshCaptcha normalises that address in place and pairs each image with a fresh clientId, and
 * the same clientId goes with the lookup request. The AccountLookupPresenter answers through
 * showEncryptedEmail, which opens EmailVerifyActivity, or through showError, showNoAccount or
 * showInputEmpty. Each of those three clears the code field and, when an address is present, loads
 * a new captcha.
 */
package com.zallavo.im.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallavo.view.kitActivity.NewBaseActivity;

import app.dialog2.DialogUtils;
import app.hash.TransIdGenerator;
import app.login.presenter.AccountLookupPresenter;
import app.login.presenter.contract.AccountLookupView;

/**
 * 忘记密码-输入账号界面
 */
public class ForgetPwdActivity extends NewBaseActivity implements AccountLookupView {
    @BindView(R.id.et_accout)
    public EditText etAccout;
    @BindView(R.id.et_code)
    public EditText etCode;
    @BindView(R.id.btn_next)
    public TextView btnNext;
    @BindView(R.id.img_code)
    public SimpleDraweeView imgCode;

    /**
     * refreshCaptcha rewrites this on each call, so after the first call it carries a scheme and a
     * port. That rewritten form is what lookupAccount and EmailVerifyActivity receive.
     */
    public String ipAddr;
    /**
     * This is replaced on every captcha refresh, so nextAction always sends the value that matches
     * the image currently shown.
     */
    public String clientId;
    public AccountLookupPresenter presenter;
    public String tag = "FORGET_PWD";//标识忘记密码
    public String userAccount;

    /**
     * 跳转到忘记密码-输入账号界面
     * @param ip  远程服务器地址
     * @param userAccount 用户账号
     */
    public static void start(Context context, String ip, String userAccount) {
        // Extras go under "ip_addr" and "user_account", the names onCreate reads back.
        Intent intent = new Intent();
        intent.setClass(context, ForgetPwdActivity.class);
        intent.putExtra("ip_addr", ip);
        intent.putExtra("user_account", userAccount);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        ipAddr = getIntent().getStringExtra("ip_addr");
        userAccount = getIntent().getStringExtra("user_account");
        //初始化用户账号
        etAccout.setText(userAccount);
        setTitle(getString(R.string.forgot_pwd));
        presenter = new AccountLookupPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the first one after onCreate, so the captcha and
        // code are fresh each time the screen returns. Clearing the code also disables Next
        // through afterCodeTextChanged.
        refreshCaptcha();
        etCode.setText("");
    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    @OnClick(R.id.btn_next)
    public void nextAction(View view) {
        // Loading is turned on here; hideLoading4 is the method that turns it off.
        showLoading(false);
        presenter.lookupAccount(ipAddr, etAccout.getText().toString(), etCode.getText().toString(), clientId);
    }

    @OnTextChanged(value = {R.id.et_accout},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        // Next is enabled only when both fields have text. This handler checks the account as
        // typed and the code trimmed, while the code handler below does the reverse.
        if (!TextUtils.isEmpty(editable) && !TextUtils.isEmpty(etCode.getText().toString().trim())) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }
    }

    @OnTextChanged(value = {R.id.et_code},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterCodeTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable) && !TextUtils.isEmpty(etAccout.getText().toString().trim())) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }
    }

    public void changeCode(View view) {
        refreshCaptcha();
    }

    public final void refreshCaptcha() {
        if (TextUtils.isEmpty(ipAddr)) {
            showInputEmpty();
        } else {
            if (!ipAddr.startsWith("https://") && !ipAddr.startsWith("http://")) {
                ipAddr = "http://" + ipAddr;
            }
            if (ipAddr.endsWith("/")) {
                // Only a single trailing slash is removed.
                ipAddr = ipAddr.substring(0, ipAddr.lastIndexOf("/"));
            }
            //地址中没有端口时补上默认端口
            int lastIndex = ipAddr.lastIndexOf(":");
            if (lastIndex == 4 || lastIndex == 5) {
                ipAddr = ipAddr + ":8282";
            }
            clientId = TransIdGenerator.generate();
            // The request always uses the /im/user/getcaptcha path on the normalised address, with
            // dev_type fixed at 3.
            imgCode.setImageURI(ipAddr
                    + "/im/user/getcaptcha"
                    + "?client_id=" + clientId + "&dev_type=3");
        }

    }

    @Override
    public void showEncryptedEmail(String email, String account) {
        EmailVerifyActivity.start(ForgetPwdActivity.this, email, account, ipAddr, tag);
    }

    @Override
    public void showError(int errorCode, String errorMessage) {
        // An empty message falls back to the generic request-failure text.
        DialogUtils.showConfirmDialog(this,
                null,
                TextUtils.isEmpty(errorMessage) ? getString(R.string.kk_request_fail) : errorMessage,
                getString(R.string.confirm),
                null,
                null,
                null,
                true).show();
        // Clearing the code and loading a new captcha means the user must answer a fresh one
        // before retrying.
        etCode.setText("");
        refreshCaptcha();
    }

    @Override
    public void showNoAccount() {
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
        etCode.setText("");
        refreshCaptcha();
    }

    @Override
    public void showInputEmpty() {
        DialogUtils.showConfirmDialog(this,
                null,
                getString(R.string.server_address_error),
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
        etCode.setText("");
        //地址为空时不再刷新验证码，避免与refreshCaptcha互相调用
        if (!TextUtils.isEmpty(ipAddr)) {
            refreshCaptcha();
        }
    }

    public void hideLoading4() {
        hideLoading();
    }
}
