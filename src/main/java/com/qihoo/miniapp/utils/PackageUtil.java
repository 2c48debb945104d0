/*
 * Reads facts about the app's own package from PackageManager and ActivityManager: its label, its
 * icon, manifest meta-data, a notification small icon and the current process name. Lookup
 * failures are caught and give fallback values of "", 0 or null. isMainProcess depends on
 * getProcessName resolving the current pid among the running processes.
 */
package com.qihoo.miniapp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo.miniapp.utils.log.LogFactory;

import java.util.List;

/**
 * 工具类
 */
@SuppressWarnings("unused")
public class PackageUtil {
    public static final String TAG = "PackageUtil";

    /**
     * 获取application名字
     */
    public static CharSequence getAppName(Context context) {
        try {
            // GET_META_DATA is what fills ApplicationInfo.metaData; the label itself does not need
            // it.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.loadLabel(context.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty label is returned when the package cannot be found.
        return "";
    }

    /**
     * 获取Application icon资源
     */
    public static int getIconId(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Zero is returned when the package cannot be found and means no icon resource.
        return 0;
    }

    /**
     * 获取metadata
     */
    public static String getMetadata(Context context, String name) {
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null when the key is absent or its value is not a String.
            value = appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The process list is scanned in order and the first entry whose pid matches is used. Null
     * comes back when the list itself is null or no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * 获取smallicon资源，未配置KK_SMALL_ICON时返回应用icon
     */
    public static int getSmallIconId(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            int st = 0;
            // A null metaData or a missing key both leave st at 0.
            if (ai.metaData != null && ai.metaData.containsKey("KK_SMALL_ICON")) {
                st = ai.metaData.getInt("KK_SMALL_ICON");
                LogFactory.d(TAG, "getSmallIconId true res=" + st);
            }

            // This also covers a key that is present with the value 0. For example, with no
            // KK_SMALL_ICON the value stays 0 and the application icon is returned.
            if (st == 0) {
                LogFactory.d(TAG, "getSmallIconId false res=" + st);
                st = ai.icon;
            }

            return st;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 是否为主进程
     */
    public static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        String processName = getProcessName(context, pid);
        // The main process is the one whose name equals the package name. TextUtils.equals accepts
        // null, so a pid that cannot be resolved gives false.
        return TextUtils.equals(processName, context.getPackageName());
    }

}
