package com.platform.app.lifecycle;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * 应用前后台状态与最近恢复的页面。Application 在前后台切换时调用 onForeground / onBackground，
 * 页面恢复时由 ActivityTracker 调用 onResume。
 */
public final class AppStateManager {
    private static final AppStateManager INSTANCE = new AppStateManager();

    private volatile boolean foreground;
    private WeakReference<Activity> resumed = new WeakReference<>(null);

    private AppStateManager() {
    }

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public void onForeground() {
        foreground = true;
    }

    public void onBackground() {
        foreground = false;
    }

    public void onResume(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    public boolean isForeground() {
        return foreground;
    }

    /** 最近恢复且还未销毁的页面 */
    @Nullable
    public Activity getResumedActivity() {
        Activity activity = resumed.get();
        return activity == null || activity.isDestroyed() ? null : activity;
    }
}
