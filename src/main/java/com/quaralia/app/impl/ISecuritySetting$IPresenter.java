package com.quaralia.app.impl;

import android.content.Intent;

/**
 * What the security settings page (SecuritySettingActivity) asks of its presenter: the device
 * code, the password change, the gesture lock and the fingerprint unlock.
 */
public interface ISecuritySetting$IPresenter {
    void start();

    void getDeviceCode();

    void changePwd();

    void resetLockpattern();

    /** isOpen is the gesture lock's state before the tap: an open lock is closed, else one is set. */
    void setLockpattern(boolean isOpen);

    void setLockfinger();

    void onActivityResult(int requestCode, Intent data);

    void onDestroy();
}
