package com.qihoo.miniapp.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;

/**
 * The name of the process the code runs in; the mini-app processes end in their slot index
 * (":miniapp0" to ":miniapp4").
 */
public class ProcessUtil {

    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        String name = PackageUtil.getProcessName(context, android.os.Process.myPid());
        return name != null ? name : context.getPackageName();
    }
}
