package com.quaralia.appboot.utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URL;

import app.common.AppContext;

/**
 * URL helpers of the boot module: logUrl writes a URL to the log, openUrl hands it to the app
 * that views it.
 */
public final class NetUtil {
    private static final String TAG = "NetUtil";

    private NetUtil() {
    }

    public static void logUrl(URL url) {
        Log.i(TAG, String.valueOf(url));
    }

    public static void openUrl(URL url) {
        if (url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }
}
