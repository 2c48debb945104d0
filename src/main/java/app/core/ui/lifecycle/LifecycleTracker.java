package app.core.ui.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import app.core.sdk.common.track.ActivityWatcher;

/**
 * The lifecycle report of pages that do not build on the kit's base activity (the IM home page):
 * a resumed page becomes the front page that ActivityWatcher keeps, as AbsBaseActivity reports it;
 * the other steps carry nothing this app records.
 */
public final class LifecycleTracker {

    private LifecycleTracker() {
    }

    public static void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityResumed(Activity activity) {
        ActivityWatcher.onActivityResumed(activity);
    }

    public static void onActivityPaused(Activity activity) {
    }

    public static void onActivityStopped(Activity activity) {
    }

    public static void onActivityDestroyed(Activity activity) {
    }
}
