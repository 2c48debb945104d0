package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
}
