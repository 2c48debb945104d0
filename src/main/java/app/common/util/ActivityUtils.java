package app.common.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quaralia.pagerouter.core.PageRouter;

/**
 * 页面相关的工具方法
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** 收起页面当前焦点上的软键盘；activity 可为 null */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** 登录页（路由 /activity/loginpassword）的类名，未登记时为空串 */
    public static String getLoginActivityName(Context context) {
        Class<?> destination = PageRouter.getsInstance().getDestination("/activity/loginpassword");
        return destination == null ? "" : destination.getName();
    }

    /** 启动应用的 Intent（桌面图标入口） */
    public static Intent getLaunchIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** The intent that opens another app: its given activity, or else its launcher activity. */
    public static Intent getLaunchIntent(Context context, String packageName, String className) {
        if (className == null || className.isEmpty()) {
            return context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        return new Intent().setClassName(packageName, className);
    }

    /** 应用的版本名（如 "1.2.0"），取不到时为空串 */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    /** 打开登录页的 Intent，清掉已有的页面栈；登录页未登记时为启动入口 */
    public static Intent getLoginIntent(Context context) {
        Class<?> destination = PageRouter.getsInstance().getDestination("/activity/loginpassword");
        Intent intent = destination == null ? getLaunchIntent(context) : new Intent(context, destination);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /** 从通知等应用外入口回到应用的 Intent：启动入口，已在运行时带回原任务 */
    public static Intent createIntent(Context context) {
        Intent intent = getLaunchIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /** 应用已退出时从外部入口重新走启动流程（启动入口，清掉旧的页面栈） */
    public static void restartToMain(Activity activity) {
        Intent intent = getLaunchIntent(activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /** 经启动入口打开应用 */
    public static void startActivity(Context context) {
        context.startActivity(createIntent(context));
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** 应用在公共存储上的文件夹名：包名 */
    public static String getAppDirName(Context context) {
        return context.getPackageName();
    }
}
