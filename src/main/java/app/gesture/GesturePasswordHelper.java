package app.gesture;

import android.text.TextUtils;

import app.common.PreferenceStore;

/**
 * 平台下发的手势密码开关（enablegesturepassword），"1" 为开启；开启且已登录时启动页进入手势解锁。
 */
public final class GesturePasswordHelper {
    private static final String KEY = "enablegesturepassword";

    private GesturePasswordHelper() {
    }

    public static void setEnabled(String enabled) {
        PreferenceStore.setValue(KEY, enabled);
    }

    public static boolean isGestureEnabled() {
        return TextUtils.equals("1", PreferenceStore.getValue(KEY));
    }
}
