/*
 * Screen where the user sets a new password after the old one was verified elsewhere; the old
 * password arrives in the "old" intent extra written by start. On save, the two new fields must
 * match and pass PasswordRules for the current account before changePassword is called. The
 * outcome is posted to RxBus as a prioritized item. The password rules text appears at once and is
 * refreshed when the security config arrives.
 */
package com.zallavo.im.ui.setting;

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
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.auth.PwdCfgResponse;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.view.ClearEditText;

import com.jakewharton.rxbinding2.widget.RxTextView;
import app.plugin.base.LoginChecker;
import app.helper.ErrorMessages;
import app.helper.PasswordRules;
import app.bus.Item;
import app.bus.RxBus;
import app.auth5.PwdConfigRepository;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ChangePwdActivity extends BaseActivity{

    public String oldPassword;
    @BindView(R.id.cet_new_pwd_again)
    public ClearEditText cetNewPwdAgain;
    @BindView(R.id.cet_new_pwd)
    public ClearEditText cetNewPwd;
    @BindView(R.id.tv_pwd_desc)
    public TextView tvPwdDesc;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.set_password));
        setContentView(R.layout.change_pwd_activity);
        // Binding must come before observeInputValidity and the tvPwdDesc update, which use the
        // bound views.
        ButterKnife.bind(this);
        observeInputValidity();
        oldPassword=getIntent().getStringExtra("old");
        // Shows the intro for the current security level until loadPwdSecurityConfig updates it.
        tvPwdDesc.setText(PasswordRules.getPasswordIntro());
        loadPwdSecurityConfig();
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    /**
     * Every finish, including the title back button, plays the slide-down exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.slide_top_to_bottom);
    }

    @SuppressLint("CheckResult")
    public final void observeInputValidity() {
        Observable<CharSequence> obsevale1 = RxTextView.textChanges(cetNewPwd);
        Observable<CharSequence> obsevale2 = RxTextView.textChanges(cetNewPwdAgain);
        Observable.zip(obsevale1.map(charSequence -> !TextUtils.isEmpty(charSequence)),
                obsevale2.map(charSequence -> !TextUtils.isEmpty(charSequence)), (aBoolean, aBoolean2) -> aBoolean && aBoolean2).subscribe(enable -> {
        });
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.txt_save)
    public void onMenuClick() {
        // TextUtils.equals compares the two texts character by character, so identical contents
        // match even though the Editable objects differ.
        if (!TextUtils.equals(cetNewPwd.getText(), cetNewPwdAgain.getText())) {
            showMessageDialog(getString(R.string.new_pwd_difference));
            return;
        }
        //pwd format
        if (!PasswordRules.checkPassword(cetNewPwd.getText().toString(), KKClient.getService(AuthService.class).getAccount())) {
            showMessageDialog(getString(R.string.pwd_invalid_format));
            return;
        }

        // Login is checked before the loading indicator and the change request. oldPassword is
        // null if the screen was opened without the "old" extra.
        LoginChecker.checkLoggedIn(this).flatMap(isLoggedIn -> {
            showLoading(true);
            return KKClient.getService(UserService.class).changePassword(oldPassword, cetNewPwd.getText().toString(), false);
        }).subscribe(integer -> {
            hideLoading();
            // On success, posts the edit-succeeded string with -1 and closes the screen 400 ms
            // later. On failure, posts the mapped error text with -2 and keeps the screen open.
            // Both items use priority 3000.
            if (integer == 0) {
                Item item = new Item(R.string.edit_succeed, -1);
                item.setPriority(3000);
                RxBus.getInstance().post(item);
                finishAfter(400);
            } else {
                String errorMessage = ErrorMessages.getErrorMessage(getContext(), integer);
                Item item = new Item(errorMessage, -2);
                item.setPriority(3000);
                RxBus.getInstance().post(item);
            }
        }, throwable -> hideLoading());

    }

    /**
     * Callers pass the verified current password, which onCreate reads back from the same extra
     * key.
     */
    public static void start(Context context,String old) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        //旧密碼
        intent.putExtra("old",old);
        context.startActivity(intent);
    }


    @SuppressLint("CheckResult")
    public final void loadPwdSecurityConfig() {
        // The result is delivered on the main thread because onNext writes to tvPwdDesc. The
        // lifecycle binding stops delivery once the activity's lifecycle ends.
        PwdConfigRepository.fetchPwdConfig()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PwdConfigObserver());
    }

    public class PwdConfigObserver implements Observer<Object> {
        @Override
        public void onSubscribe(Disposable disposable) {

        }

        @Override
        public void onNext(Object response) {
            // The emitted object must be a PwdCfgResponse, or this cast throws. The level is
            // stored before the intro is re-read, so the text shown matches the new level.
            PwdCfgResponse responseData = (PwdCfgResponse)response;
            //set pwd security level
            PasswordRules.setSecurityLevel(responseData.getPwd_security_level());
            tvPwdDesc.setText(PasswordRules.getPasswordIntro());
        }

        /**
         * Errors are ignored, so the intro set in onCreate stays on screen.
         */
        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    }


}
