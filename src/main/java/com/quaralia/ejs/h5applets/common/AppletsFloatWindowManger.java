package com.quaralia.ejs.h5applets.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.midevik.shortcut.ActivityStack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 轻应用悬浮窗：离开前台但仍在后台保留的 H5 轻应用记在这里，主界面等页面上显示一个悬浮球
 * （数字为后台轻应用个数），点击回到最近离开的轻应用。
 * 轻应用页面 onPause 时记入（onAppletPause），回到前台时移出（onAppletResume）。
 */
public final class AppletsFloatWindowManger {

    /** 后台保留的轻应用 appid，最近离开的在最后 */
    private static final LinkedHashSet<String> backgroundApplets = new LinkedHashSet<>();

    private static WeakReference<TextView> floatViewRef;

    private AppletsFloatWindowManger() {
    }

    /** 轻应用页面离开前台 */
    public static void onAppletPause(@Nullable String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        backgroundApplets.remove(appId);
        backgroundApplets.add(appId);
    }

    /** 轻应用页面回到前台：不再作为后台轻应用显示 */
    public static void onAppletResume(@Nullable String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        backgroundApplets.remove(appId);
        refreshFloatWindow();
    }

    /** 后台轻应用，最近离开的在最后 */
    public static List<String> getBackgroundApplets() {
        return new ArrayList<>(backgroundApplets);
    }

    /**
     * 去掉页面已全部关闭（或正在关闭）的轻应用，并更新悬浮球上的个数；没有后台轻应用时隐藏
     */
    public static void refreshFloatWindow() {
        Iterator<String> iterator = backgroundApplets.iterator();
        while (iterator.hasNext()) {
            if (livePage(iterator.next()) == null) {
                iterator.remove();
            }
        }
        TextView view = floatViewRef == null ? null : floatViewRef.get();
        if (view != null) {
            if (backgroundApplets.isEmpty()) {
                hideFloatWindow();
            } else {
                view.setText(String.valueOf(backgroundApplets.size()));
            }
        }
    }

    /** 在当前最上层页面显示悬浮球（有后台轻应用时） */
    public static void showFloatWindow() {
        refreshFloatWindow();
        Activity top = ActivityStack.getTopActivity();
        if (backgroundApplets.isEmpty() || top == null || top.isFinishing() || ActivityStack.isAppletPage(top)) {
            hideFloatWindow();
            return;
        }
        TextView view = floatViewRef == null ? null : floatViewRef.get();
        if (view != null && view.getContext() == top && view.getParent() != null) {
            view.setText(String.valueOf(backgroundApplets.size()));
            return;
        }
        hideFloatWindow();
        ViewGroup content = top.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        view = createFloatView(top);
        view.setText(String.valueOf(backgroundApplets.size()));
        int size = dp(top, 48);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        params.rightMargin = dp(top, 12);
        content.addView(view, params);
        floatViewRef = new WeakReference<>(view);
    }

    /** 移除悬浮球 */
    public static void hideFloatWindow() {
        TextView view = floatViewRef == null ? null : floatViewRef.get();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        floatViewRef = null;
    }

    /** 回到最近离开的轻应用 */
    public static boolean openLastApplet(Context context) {
        String appId = null;
        for (String id : backgroundApplets) {
            appId = id;
        }
        Activity page = appId == null ? null : livePage(appId);
        if (page == null) {
            refreshFloatWindow();
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            manager.moveTaskToFront(page.getTaskId(), 0);
        }
        return true;
    }

    @Nullable
    private static Activity livePage(String appId) {
        List<Activity> pages = ActivityStack.stacks.get(appId);
        if (pages == null) {
            return null;
        }
        for (int i = pages.size() - 1; i >= 0; i--) {
            Activity page = pages.get(i);
            if (page != null && !page.isFinishing()) {
                return page;
            }
        }
        return null;
    }

    private static TextView createFloatView(final Activity activity) {
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#CC1E88E5"));
        view.setBackground(background);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLastApplet(activity);
            }
        });
        return view;
    }

    private static int dp(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
