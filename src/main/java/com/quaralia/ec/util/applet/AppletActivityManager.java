package com.quaralia.ec.util.applet;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one EC page activity per applet: opening an applet again closes the activity that showed it
 * before. Activities are held weakly, by applet id; a page without an applet id is not kept.
 */
public final class AppletActivityManager {

    public static final AppletActivityManager INSTANCE = new AppletActivityManager();

    private final Map<String, WeakReference<Activity>> activities = new HashMap<>();

    private AppletActivityManager() {
    }

    public synchronized void addActivity(@Nullable String appId, Activity activity) {
        if (appId == null || appId.length() == 0) {
            return;
        }
        WeakReference<Activity> previous = activities.put(appId, new WeakReference<>(activity));
        Activity old = previous == null ? null : previous.get();
        if (old != null && old != activity && !old.isFinishing()) {
            old.finish();
        }
    }

    /**
     * Forgets the applet's activity when it is the one that is closing (a newer one that replaced
     * it stays).
     */
    public synchronized void removeActivity(@Nullable String appId) {
        if (appId == null) {
            return;
        }
        WeakReference<Activity> current = activities.get(appId);
        Activity activity = current == null ? null : current.get();
        if (activity == null || activity.isFinishing()) {
            activities.remove(appId);
        }
    }
}
