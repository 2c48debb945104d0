package com.qihoo.miniapp.utils;

import android.content.Context;

public class AppTaskUtil {

    /** The mini-app processes are the ones the manifest names ":miniapp0" to ":miniapp4". */
    public static boolean isMiniAppProcess(Context context) {
        String name = ProcessUtil.getCurrentProcessName(context);
        return name != null && name.startsWith(context.getPackageName() + ":miniapp");
    }
}
