package com.quaralia.ui.component.fingerprint;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.core.module.helper.fingerprint.FingerprintManager;

/**
 * Fingerprint unlock at the app's start: a recognised finger opens the page of the
 * "nextPageBuild" extra. Without an enrolled fingerprint, after the sensor locks out, or on
 * "log in with password", the user logs in again with the password.
 */
@Route(path = "/activity/fingerLoginActivity")
public class FingerLoginActivity extends FrmBaseActivity implements FingerprintManager.AuthListener {

    public FingerprintManager fingerprintManager;
    public TextView tvTip;
    public String nextPageBuild;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_finger_login);
        nextPageBuild = getIntent().getStringExtra("nextPageBuild");
        tvTip = findViewById(R.id.tv_finger_tip);
        tvTip.setText(R.string.kk_touch_finger);
        findViewById(R.id.tv_finger_password).setOnClickListener(v -> loginWithPassword());
        fingerprintManager = new FingerprintManager(this);
        fingerprintManager.setAuthListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!fingerprintManager.isListening()) {
            fingerprintManager.startAuthenticate();
        }
    }

    @Override
    public void onStartAuthenticateResult(boolean isSuccess) {
        if (!isSuccess) {
            toast(getString(R.string.system_finger_not_setting));
            loginWithPassword();
        }
    }

    @Override
    public void onAuthenticateSucceeded() {
        tvTip.setText(R.string.kk_finger_succed);
        if (!TextUtils.isEmpty(nextPageBuild)) {
            PageRouter.getsInstance().build(nextPageBuild).navigation(this);
        }
        finish();
    }

    @Override
    public void onAuthenticateFailed(int helpId, String errString) {
        tvTip.setText(TextUtils.isEmpty(errString) ? getString(R.string.kk_finger_error_hint) : errString);
    }

    /** The sensor stopped listening (too many tries, or cancelled): the password is asked. */
    @Override
    public void onAuthenticateError(int errMsgId, String errString) {
        if (isFinishing()) {
            return;
        }
        toast(TextUtils.isEmpty(errString) ? getString(R.string.fingerprint_error_desc) : errString);
        loginWithPassword();
    }

    public void loginWithPassword() {
        EpointAppManager.getInstance().relogin();
        finish();
    }
}
