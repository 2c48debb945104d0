package app.common.density;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import java.util.List;

/**
 * What a context says about the app and its process: label, icon, process name, and whether it can
 * still be used.
 */
public class ContextHolder2 {

    // the app's icon, used for notifications
    public static int getSmallIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    // the icon a toast shows when its caller gives none
    public static int getDefaultIconRes(Context context) {
        return context.getApplicationInfo().icon;
    }

    // the app's name
    public static CharSequence getTitle(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    /**
     * The name of the process with that pid, or null if it is not one of the app's.
     */
    public static String getProcessName(Context context, int pid) {
        if (pid == android.os.Process.myPid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    // "name(pid)" for logs
    public static String formatProcessInfo(Context context, int pid) {
        return getProcessName(context, pid) + "(" + pid + ")";
    }

    /**
     * False for no context, or one inside an activity that is finishing or destroyed.
     */
    public static boolean isValid(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return !activity.isFinishing() && !activity.isDestroyed();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context != null;
    }
}
