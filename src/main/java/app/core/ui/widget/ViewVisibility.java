package app.core.ui.widget;

import android.view.View;

import java.util.List;

/**
 * Shows or hides a group of views together (e.g. a title bar and its bottom line).
 */
public class ViewVisibility {

    public static void hide(List<View> views) {
        set(views, View.GONE);
    }

    public static void show(List<View> views) {
        set(views, View.VISIBLE);
    }

    private static void set(List<View> views, int visibility) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
