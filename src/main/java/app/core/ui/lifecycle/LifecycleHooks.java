package app.core.ui.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the base activity's lifecycle steps on to the hooks registered for them, in the order
 * of registration.
 */
public class LifecycleHooks {
    private static final List<Application.ActivityLifecycleCallbacks> hooks = new CopyOnWriteArrayList<>();

    public static void register(Application.ActivityLifecycleCallbacks hook) {
        if (hook != null && !hooks.contains(hook)) {
            hooks.add(hook);
        }
    }

    public static void dispatchCreate(Activity activity, Bundle savedInstanceState) {
        for (Application.ActivityLifecycleCallbacks hook : hooks) {
            hook.onActivityCreated(activity, savedInstanceState);
        }
    }

    public static void dispatchStart(Activity activity) {
        for (Application.ActivityLifecycleCallbacks hook : hooks) {
            hook.onActivityStarted(activity);
        }
    }

    public static void dispatchResume(Activity activity) {
        for (Application.ActivityLifecycleCallbacks hook : hooks) {
            hook.onActivityResumed(activity);
        }
    }

    public static void dispatchPause(Activity activity) {
        for (Application.ActivityLifecycleCallbacks hook : hooks) {
            hook.onActivityPaused(activity);
        }
    }

    public static void dispatchStop(Activity activity) {
        for (Application.ActivityLifecycleCallbacks hook : hooks) {
            hook.onActivityStopped(activity);
        }
    }

    public static void dispatchDestroy(Activity activity) {
        for (Application.ActivityLifecycleCallbacks hook : hooks) {
            hook.onActivityDestroyed(activity);
        }
    }
}
