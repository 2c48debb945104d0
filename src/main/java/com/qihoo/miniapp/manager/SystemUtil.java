/*
 * Finds this app's own tasks whose launching activity is labelled as a mini app, and removes such
 * tasks. Tasks come from getAppTasks on Lollipop and later and from getRecentTasks before that.
 * AppTaskInfo wraps either kind so both methods share one map value type. Each method casts the
 * wrapped task using the same SDK test, so the wrapped type depends on that test.
 */
package com.qihoo.miniapp.manager;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.qihoo.miniapp.utils.log.LogFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemUtil {

    public static final String TAG = "SystemUtil";

    public static class AppTaskInfo<T> {
        public T task;

        public AppTaskInfo(T task) {
            this.task = task;
        }
    }

    /**
     * Wraps each element in list order, and an empty list gives an empty result. The list is raw
     * because the two task APIs return different element types.
     */
    public static ArrayList<AppTaskInfo> converseAppTaskInfo(List taskInfoList) {
        ArrayList<SystemUtil.AppTaskInfo> result = new ArrayList<>();
        for (int index = 0; index < taskInfoList.size(); index++) {
            result.add(new SystemUtil.AppTaskInfo(taskInfoList.get(index)));
        }
        return result;
    }

    public static HashMap<Integer, AppTaskInfo> getRunningMiniTask(Context context) {
        HashMap<Integer, AppTaskInfo> taskInfoMap = new HashMap<>();

        PackageManager packageManager = context.getPackageManager();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<AppTaskInfo> appTasks;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appTasks = converseAppTaskInfo(activityManager.getAppTasks());
        } else {
            // Asks for at most 50 recent tasks on older releases.
            appTasks = converseAppTaskInfo(activityManager.getRecentTasks(50, 2));
        }

        for (int index = 0; index < appTasks.size(); index++) {
            final AppTaskInfo atInfo = appTasks.get(index);
            ActivityManager.RecentTaskInfo recentTaskInfo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                recentTaskInfo = ((ActivityManager.AppTask) atInfo.task).getTaskInfo();
            } else {
                recentTaskInfo = (ActivityManager.RecentTaskInfo) atInfo.task;
            }

            // Copying the base intent lets origActivity replace the component without changing the
            // task's own intent; that component then decides the package and the activity that is
            // resolved.
            Intent taskBaseInt = new Intent(recentTaskInfo.baseIntent);
            if (recentTaskInfo.origActivity != null) {
                taskBaseInt.setComponent(recentTaskInfo.origActivity);
            }

            // Tasks from other packages are skipped.
            if (context.getPackageName().equals(taskBaseInt.getComponent().getPackageName()))  {
                ResolveInfo resolveInfo = packageManager.resolveActivity(taskBaseInt, 0);

                if (resolveInfo != null) {
                    String activityLabel = resolveInfo.activityInfo.loadLabel(packageManager).toString();
                    // The match ignores case, so "MiniApp3" and "MINIAPP3" both qualify.
                    if (activityLabel != null && activityLabel.length() > 0 && activityLabel.toUpperCase().contains("MINIAPP")) {
                        // The key is the label's last character as an integer, so "MiniApp3" maps
                        // to 3. A last character that is not a digit makes parseInt throw
                        // NumberFormatException, and a repeated key keeps the later task.
                        String uid = activityLabel.substring(activityLabel.length() - 1);
                        taskInfoMap.put(Integer.parseInt(uid), atInfo);
                        LogFactory.e(TAG, "taskInfo : " + activityLabel);
                    }
                }
            }
        }
        return taskInfoMap;
    }

    public static void removeMiniTask(Context context, AppTaskInfo atInfo) {
        if (atInfo == null) {
            return;
        }
        // From Lollipop on, the task removes itself. Before that, ActivityManager's removeTask is
        // looked up and invoked by reflection with the task id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((ActivityManager.AppTask) atInfo.task).finishAndRemoveTask();
        } else {
            ActivityManager.RecentTaskInfo recentTaskInfo = (ActivityManager.RecentTaskInfo) atInfo.task;
            try {
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                @SuppressLint("PrivateApi") Class<?> mActivityManagerClass = Class.forName("android.app.ActivityManager");
                Method removeTask = mActivityManagerClass.getDeclaredMethod("removeTask", int.class, int.class);
                removeTask.setAccessible(true);
                removeTask.invoke(mActivityManager, recentTaskInfo.taskId, 1);
            } catch (ClassNotFoundException e) {
                LogFactory.e(TAG, "No Such Class Found Exception" + e);
            } catch (Exception e) {
                LogFactory.e(TAG, "General Exception occurred" + e);
            }
        }
    }
}
