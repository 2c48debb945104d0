package app.core.ui.widget;

import android.view.View;

import java.util.List;

/**
 * Enables or disables a group of views together, dimming the disabled ones.
 */
public class ViewEnableUtils {

    public static void enableViews(List<View> views) {
        set(views, true);
    }

    public static void disableViews(List<View> views) {
        set(views, false);
    }

    private static void set(List<View> views, boolean enabled) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
                view.setAlpha(enabled ? 1f : 0.4f);
            }
        }
    }
}
