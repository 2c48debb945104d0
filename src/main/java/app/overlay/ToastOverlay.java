/*
 * Shows one floating text banner above other apps through the WindowManager. It is kept in static
 * fields, so show, updateText, isShowing and hide all act on the same view. show builds the
 * TextView and layout parameters on first use and adds the view to the window once. hide removes
 * the view and clears the field, so the next show builds a fresh one.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

public class ToastOverlay { // 窗口管理者
    public static WindowManager windowManager;
    // 布局参数
    public static WindowManager.LayoutParams toastParams;
    // 展示的View
    public static TextView toastView;

    /**
     * 展示悬浮Toast
     *
     * @param context 上下文
     * @param msg     消息
     */
    public static void show(Context context, String msg) {
        WindowManager windowManager = getWindowManager(context);
        // 版本不低于23且没有悬浮窗权限时不展示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }
        //初始化参数
        if (toastView == null) { // 仅首次调用时创建View
            // msg is applied only when the view is created; calling show again while the banner
            // exists keeps the old text, so updateText must be used to change it.
            toastView = new TextView(context);
            // 设置默认属性
            toastView.setBackgroundColor(Color.parseColor("#16ABEA"));
            toastView.setTextColor(Color.WHITE);
            toastView.setText(msg);
            toastView.setTextSize(20);
            toastView.setPadding(30, 30, 30, 30);
            toastView.setGravity(Gravity.CENTER);

            // The parameters outlive hide, so the next creation reuses them and reassigns their
            // fields.
            if (toastParams == null) {
                toastParams = new WindowManager.LayoutParams();
            }
            // 对不同版本设置窗口的类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                toastParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                toastParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            }
        }
        // 设置FLAG 保证该View不会获取焦点 不可触摸 锁屏时也显示
        toastParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        // 设置宽度
        toastParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置高度
        toastParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置透明度
        toastParams.alpha = 0.7f;
        // 添加进去
        if (toastView.getParent() == null) {
            // The parent check stops the same view from being added twice when show is called
            // repeatedly.
            windowManager.addView(toastView, toastParams);
        }
    }

    public static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            // The context of the first call decides which manager is cached for all later calls.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public static boolean isShowing() {
        // True from the moment the view is created until hide clears it.
        return toastView != null;
    }

    public static void hide(Context context) {
        if (toastView != null) {
            getWindowManager(context).removeView(toastView);
            // Clearing the field makes isShowing false and makes the next show build a new view.
            toastView = null;
        }
    }

    public static void updateText(String msg) {
        if (toastView != null) {
            toastView.setText(msg);
        }
    }

}
