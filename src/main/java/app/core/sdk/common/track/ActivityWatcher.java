package app.core.sdk.common.track;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity the user last brought to the front, without holding it alive.
 */
public class ActivityWatcher {
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    public static void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    public static Activity getResumedActivity() {
        return resumed.get();
    }
}
