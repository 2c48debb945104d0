package com.qihoo.miniapp.utils;

import android.app.Activity;
import android.os.Build;

import app.media3.StatusBarUtils;

/**
 * Status bar colour and icon mode for the mini-app screens, on the app's StatusBarUtils.
 */
public class StatusBarUtil {

    /**
     * Dark (true) or light status bar icons. Returns 3 when the system applied it (Android 6 and
     * later), 0 when it can't, so that the caller darkens the bar colour instead.
     */
    public static int statusBarLightMode(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        StatusBarUtils.setLightMode(activity, dark);
        return 3;
    }

    /** Content drawn under a transparent status bar. */
    public static void transparencyBar(Activity activity) {
        StatusBarUtils.makeTransparent(activity);
    }

    public static void setStatusBarColorCode(Activity activity, int color) {
        StatusBarUtils.setColor(activity, color);
    }

    /** Back to the default style: dark icons on a light status bar. */
    public static void clearStatusBarStyle(Activity activity) {
        StatusBarUtils.setStatusBarLight(activity, true);
    }

    /** Light icons, for a page whose top is dark. */
    public static void setStatusBarLightFont(Activity activity) {
        StatusBarUtils.setStatusBarLight(activity, false);
    }
}
