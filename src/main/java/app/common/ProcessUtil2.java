/*
 * Finds out which of the app's processes the code runs in, and whether the app is in the
 * foreground, by reading ActivityManager's list of running processes. getProcessName matches this
 * process's pid. isMainProcess, isCoreProcess and isMiniAppProcess compare that name, ignoring
 * case, with the package name alone or with a suffix added. isAppInBackground also counts a
 * non-interactive screen as background.
 */
package app.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class ProcessUtil2 {

    /**
     * Returns null when the list is null or has no entry with this pid.
     */
    public static String getProcessName(Context context) {
        String processName = null;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List l = am.getRunningAppProcesses();
        if (l == null) return null;
        Iterator i = l.iterator();
        while(i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo)(i.next());
            if (info.pid == android.os.Process.myPid()) {
                Logger.errorWithTag("NetworkUtil", "getProcessName end");
                processName = info.processName;
                break;
            }
        }
        return processName;
    }

    public static boolean isCoreProcess(Context context) {
        String processName = ProcessUtil2.getProcessName(context);
        String pkgName = context.getPackageName();
        if(!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(processName)) {
            // For package p, the core process is named "p:core".
            return (pkgName + ":core").compareToIgnoreCase(processName) == 0;
        }
        return false;
    }

    public static boolean isMiniAppProcess(Context context) {
        String processName = ProcessUtil2.getProcessName(context);
        String pkgName = context.getPackageName();
        if(!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(processName)) {
            // The last character must be a digit from 0 to 4, and the rest must equal the package
            // name plus ":miniapp". For example, p:miniapp3 matches, while p:miniapp5 and
            // p:miniapp do not.
            char lastByte = processName.charAt(processName.length() - 1);

            String procName = processName.substring(0, processName.length() - 1);
            return (pkgName + ":miniapp").compareToIgnoreCase(procName) == 0 && lastByte >= '0' &&  lastByte < '5';
        }
        return false;
    }

    public static boolean isAppProcessRunning(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Matches only a process named exactly as the package, using a case-sensitive equals.
        for(ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppInBackground(Context context) {
        PowerManager pm = ((PowerManager)(context.getSystemService(Context.POWER_SERVICE)));
        // A screen that is not interactive counts as background even when an activity is shown.
        if (!pm.isInteractive()) {
            return true;
        }

        ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        // A missing process list is taken as background.
        if (runningProcesses == null) return true;
        for(ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            // Only processes at IMPORTANCE_FOREGROUND are checked. The app is in the foreground
            // only if one of them lists this package.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for(String activeProcess : process.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static boolean isMainProcess(Context context) {
        String processName = ProcessUtil2.getProcessName(context);
        String pkgName = context.getPackageName();
        if(!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(processName)) {
            // The main process carries the bare package name.
            return pkgName.compareToIgnoreCase(processName) == 0;
        }
        return false;
    }

}
