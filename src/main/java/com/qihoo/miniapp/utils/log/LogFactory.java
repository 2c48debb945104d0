package com.qihoo.miniapp.utils.log;

import android.util.Log;

import com.qihoo.miniapp.BuildConfig;

/**
 * The mini-app runtime's log: tagged lines to logcat. Debug and info lines are written only in a
 * debug build; warnings and errors always.
 */
public class LogFactory {

    public static void d(String tag, String msg) {
        if (BuildConfig.isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
