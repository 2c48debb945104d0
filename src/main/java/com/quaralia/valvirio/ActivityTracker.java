/*
 * Forwards only each activity's resume to AppStateManager; every other lifecycle callback does
 * nothing, and AppApplication.onCreate registers it after the provider callbacks.
 */
package com.quaralia.valvirio;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.platform.app.lifecycle.AppStateManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 页面恢复时通知应用状态管理
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(@NotNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NotNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NotNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NotNull Activity activity) {
        // Runs for each resumed activity of the process, after any callbacks registered earlier in
        // onCreate, since Android calls them in registration order.
        AppStateManager.getInstance().onResume(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@NotNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NotNull Activity activity) {
    }
}
