package app.helper;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lays a view tree out again, so that views that scale themselves in onMeasure (by the font
 * scale) pick up a changed scale.
 */
public class ViewRefreshUtil {

    public static void refreshLayout(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshLayout(group.getChildAt(i));
            }
        }
        view.requestLayout();
        view.invalidate();
    }
}
