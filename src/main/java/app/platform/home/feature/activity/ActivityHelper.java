package app.platform.home.feature.activity;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * One helper per living page, kept until the page's onDestroy calls {@link #release()}, so that
 * no page is held after it is gone.
 */
public final class ActivityHelper {

    private static final Map<Activity, ActivityHelper> helpers = new HashMap<>();

    private final Activity activity;

    private ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public static synchronized ActivityHelper with(Activity activity) {
        ActivityHelper helper = helpers.get(activity);
        if (helper == null) {
            helper = new ActivityHelper(activity);
            helpers.put(activity, helper);
        }
        return helper;
    }

    public void release() {
        synchronized (ActivityHelper.class) {
            helpers.remove(activity);
        }
    }
}
