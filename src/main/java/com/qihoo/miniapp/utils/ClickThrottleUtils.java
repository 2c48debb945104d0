package com.qihoo.miniapp.utils;

import android.os.SystemClock;

/**
 * Swallows repeated taps: a click counts only when 500 ms have passed since the last one that
 * counted.
 */
public class ClickThrottleUtils {

    private static final long MIN_INTERVAL = 500L;
    private static long lastClickTime;

    public static synchronized boolean checkCanClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
