/*
 * Forces the user to replace an initial password and then logs straight in with the new one. OK is
 * enabled only while both fields hold text. A click checks that the fields match and that
 * PasswordRules accepts the password, then calls changePassword with the old password taken from
 * the intent. On success LoginPresenter2.login3 runs and its result comes back through
 * onLoginSuccess, which opens the main screen. In parallel, the server's password config is
 * fetched to set the security level and refresh the rules text.
 */
package com.zallavo.im.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.home.MainActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.auth.PwdCfgResponse;
import com.zallavo.sdk.wrapper.auth.model.LoginResult;
import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.util.PreferenceManager;
import com.zallavo.view.ClearEditText;
import com.zallavo.view.kitActivity.NewBaseActivity;

import com.jakewharton.rxbinding2.widget.RxTextView;

import app.common.AuthLogger;
import app.helper.ErrorMessages;
import app.helper.PasswordRules;
import app.presenter.LoginPresenter2;
import app.ui.contract.LoginView;
import app.auth5.PwdConfigRepository;
import app.dialog2.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

/**
 * 初始密码修改
 */
public class ResetInitPwdActivity extends NewBaseActivity implements LoginView {

    @BindView(R.id.cet_new_pwd)
    public ClearEditText cetNewPwd;
    @BindView(R.id.cet_new_again_pwd)
    public ClearEditText cetNewAgainPwd;
    @BindView(R.id.btn_ok)
    public TextView btnOk;
    @BindView(R.id.tv_pwd_desc)
    public TextView tvPwdDesc;
    @BindView(R.id.tv_desc)
    public TextView tvDesc;

    /**
     * Filled from the intent extras in onCreate; password is the old password that changePassword
     * needs, and type decides the boolean passed to it.
     */
    public String account;
    public String password;
    public String ip;
    public int type;

    public LoginPresenter2 presenter;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity.
     */
    public static void start(Context context, String account, String password, String ip, int type) {
        Intent intent = new Intent(context, ResetInitPwdActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("ip", ip);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override public boolean isStatusBarColorEnabled() {
        return true;
    }

    @Override
    public void showLoginError(String errorMsg, int errorCode) {
        super.showErrDialog(getString(R.string.login_failed_msg, errorMsg, errorCode));
    }

    @Override
    public void onLoginSuccess(final LoginResult result) {
        AuthLogger.debugWithTag("login", " Login Result :" + result);
        hideLoading();
        // A null result is reported as a timeout rather than a coded error.
        if (null == result) {
            showErrDialog(getString(R.string.login_failed_timeout));
            return;
        }

        hideLoading();
        // Error 0 is success: the account and ip are saved under the global login_account keys,
        // then the user file is initialised for the uid now held by AuthService.
        if (result.getLoginErr() == 0) {
            PreferenceManager.saveGlobal("login_account", account);
            PreferenceManager.saveGlobal("login_account_addr", ip);
            final long mCurUserId = KKClient.getService(AuthService.class).getUid();
            AuthLogger.debugWithTag("LoginActivity", "uid =" + mCurUserId);
            UserFile.getInstance().init(mCurUserId);
            navigateToMain();
        } else {
            // The message carries both the mapped text and the numeric code.
            showErrDialog(getString(R.string.login_failed_msg,
                    ErrorMessages.getErrorMessage(this, result.getLoginErr()), result.getLoginErr()));
        }
    }


    @SuppressLint("CheckResult") @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_init_pwd);
        setTitle(getString(R.string.kk_please_modify_password));
        account = getIntent().getStringExtra("account");
        password = getIntent().getStringExtra("password");
        ip = getIntent().getStringExtra("ip");
        type = getIntent().getIntExtra("type", 0);

        presenter = new LoginPresenter2(this);

        ButterKnife.bind(this);
        // combineLatest emits only after both fields have emitted, and RxTextView.textChanges
        // emits the current text on subscription, so the button state is set at once; for example
        // "a" and "" give false and disable OK.
        Observable.combineLatest(RxTextView.textChanges(cetNewPwd), RxTextView.textChanges(cetNewAgainPwd),
                new BiFunction<CharSequence, CharSequence, Boolean>() {
                    @Override public Boolean apply(CharSequence charSequence, CharSequence charSequence2) throws Exception {
                        return !TextUtils.isEmpty(charSequence)
                                && !TextUtils.isEmpty(charSequence2);
                    }
                }).subscribe(new Consumer<Boolean>() {
            @Override public void accept(Boolean aBoolean) {
                btnOk.setEnabled(aBoolean);
            }
        });

        presenter.onPause();
        // Shows the intro for the current security level; PwdCfgObserver replaces it once the
        // server config arrives.
        tvPwdDesc.setText(PasswordRules.getPasswordIntro());
        subscribePwdConfig();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @SuppressLint("CheckResult") @OnClick(R.id.btn_ok)
    public void onViewClicked() {
        final String newPwd = cetNewPwd.getText().toString();
        String repeatPwd = cetNewAgainPwd.getText().toString();
        // The match check runs before the format check, so mismatched input never reaches
        // PasswordRules.
        if (!TextUtils.equals(newPwd, repeatPwd)) {
            showMessageDialog(getString(R.string.new_pwd_difference));
            return;
        }
        // This local account, used only for the rule check, comes from AuthService; it hides the
        // field, which is why the login below names ResetInitPwdActivity.this.account explicitly.
        final String account = KKClient.getService(AuthService.class).getAccount();
        if (!PasswordRules.checkPassword(newPwd, account)) {
            showMessageDialog(getString(R.string.pwd_invalid_format));
            return;
        }
        showLoading(false);
        // The third argument is true only when type is 0, the default if the extra was absent.
        KKClient.getService(UserService.class).changePassword(password, newPwd, type == 0)
                .subscribe(new Consumer<Integer>() {
                    @Override public void accept(final Integer kkErrno) {
                        // On success the loading indicator stays up while login3 signs in with the
                        // new password; onLoginSuccess hides it.
                        if (kkErrno == 0) {
                            presenter.login3(ResetInitPwdActivity.this.account, newPwd, ip, false);
                        } else {
                            hideLoading();
                            DialogUtils.showConfirmDialog(ResetInitPwdActivity.this, null,
                                    ErrorMessages.getErrorMessage(ResetInitPwdActivity.this, kkErrno),
                                    getString(R.string.confirm), null, null, null, true).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A stream error only hides the loading indicator; no message is shown.
                    @Override public void accept(Throwable throwable) {
                        hideLoading();
                    }
                });
    }

    /**
     * bindToLifecycle ties the fetch to the activity's lifecycle, and observeOn moves onNext to
     * the main thread because it updates tvPwdDesc.
     */
    @SuppressLint("CheckResult") public final void subscribePwdConfig() {
        PwdConfigRepository.fetchPwdConfig()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PwdCfgObserver());
    }


    /**
     * 跳转到主页
     */
    public void navigateToMain() {
        // Starts the main screen first, then closes this one.
        MainActivity.start6(this);
        finish();
    }

    public class PwdCfgObserver implements Observer<Object> {

        @Override public void onSubscribe(Disposable d) {

        }

        @Override public void onNext(Object object) {
            // The emitted object must be a PwdCfgResponse. The security level is set before the
            // intro is re-read, so the text reflects the new level.
            PwdCfgResponse pwdCfgResponse = (PwdCfgResponse) object;
            PasswordRules.setSecurityLevel(pwdCfgResponse.getPwd_security_level());
            tvPwdDesc.setText(PasswordRules.getPasswordIntro());
        }

        /**
         * Failures are ignored, which leaves the intro shown in onCreate in place.
         */
        @Override public void onError(Throwable e) {

        }

        @Override public void onComplete() {

        }
    }
}
