/*
 * Account settings screen with two entries: change password, and gesture/fingerprint unlock.
 * Changing the password first asks for the current password in a dialog and verifies it with the
 * user service. Only on success does it open ChangePwdActivity with that password, which the next
 * screen sends as the old password.
 */
package com.zallavo.im.ui.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.view.BaseItemView;

import app.recall.FeatureSwitches;
import app.plugin.base.LoginChecker;
import app.helper.ErrorMessages;
import app.common.WplNoticeHelper;
import app.dialog2.DialogUtils;

public class AccountSettingActivity extends BaseActivity {


    @BindView(R.id.piv_change_pwd)
    public BaseItemView pivChangePwd;
    @BindView(R.id.piv_gesture_fingerprint)
    public BaseItemView pivGestureFingerprint;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setting_activity);
        // The views must be bound before the visibility check below touches pivChangePwd.
        ButterKnife.bind(this);
        AuthService mService = KKClient.getService(AuthService.class);
        int mLoginMethod = mService.getLoginMethod();
        // The change-password entry is hidden when the "modify_pass" switch is on, or when the
        // login method is anything other than 1.
        if (FeatureSwitches.isSwitchEnabled("modify_pass") || mLoginMethod != 1) {
            pivChangePwd.setVisibility(View.GONE);
        }
        setTitle(getString(R.string.kk_account_setting));

    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @OnClick(R.id.piv_change_pwd)
    public void onClick() {
        showVerifyPasswordDialog();
    }

    @OnClick(R.id.piv_gesture_fingerprint)
    public void onGestureAndFingerprint() {
        startActivity(new Intent(mContext, UnLockerActivity.class));
    }

    @SuppressLint("CheckResult")
    public final void showVerifyPasswordDialog() {
        EditText editText = new EditText(this);
        // The typed text is masked.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        DialogUtils.showCustomViewDialog(this
                , getString(R.string.verify_password), editText,
                getString(R.string.cancel),
                getString(R.string.ok), null, (DialogUtils.ClickCallback) (dialog -> {
                    String originPwd = editText.getText().toString();
                    // Checks that the user is logged in before showing the loading indicator and
                    // sending the typed password for verification. The lifecycle binding stops the
                    // chain once the activity's lifecycle ends.
                    LoginChecker.checkLoggedIn(AccountSettingActivity.this).flatMap(isLoggedIn -> {
                        showLoading(true);
                        return KKClient.getService(UserService.class).verifyPassword(originPwd);
                    }).compose(bindToLifecycle()).subscribe(integer -> {
                        hideLoading();
                        if (integer == 0) {//验证成功
                            dialog.cancel();
                            ChangePwdActivity.start(getActivityContext(AccountSettingActivity.this), originPwd);
                            overridePendingTransition(R.anim.slide_bottm_to_top, R.anim.stay);
                        } else if (integer == 10002013 || integer == 10002014) {
                            dialog.cancel();
                            Toast.makeText(this, ErrorMessages.getErrorMessage(this, integer), Toast.LENGTH_SHORT).show();
                        } else {
                            showErrDialog(getString(R.string.password_error));
                        }
                    }, throwable -> hideLoading());
                }), true).show();
        // Opens the keyboard on the password field 300 ms later, after the dialog has been shown.
        WplNoticeHelper.showSoftInputDelayed(editText, 300);

    }

    /**
     * Static accessor for the activity's mContext field, used inside the dialog callback to start
     * the next screen.
     */
    public static Context getActivityContext(AccountSettingActivity activity) {
        return activity.mContext;
    }
}
