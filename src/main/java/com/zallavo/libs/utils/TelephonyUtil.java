package com.zallavo.libs.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Phone facts the IM needs: an id of this device, and whether a phone call is going on.
 */
public class TelephonyUtil {

    /**
     * The device's IMEI where the system still hands it to apps; otherwise (Android 10 and later,
     * or without the phone permission) the ANDROID_ID, which is stable for this app on this device.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String id = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                id = manager.getDeviceId();
            }
        } catch (Exception e) {
            // SecurityException on systems that keep the IMEI from apps.
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /** True while the phone rings or a call is held or active. */
    @SuppressLint("MissingPermission")
    public static boolean isTelephonyCalling(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager != null && manager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (Exception e) {
            // Without the phone-state permission the call state can't be read: no call is assumed.
            return false;
        }
    }
}
