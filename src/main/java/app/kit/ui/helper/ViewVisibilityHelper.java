package app.kit.ui.helper;

import android.graphics.Rect;
import android.view.View;

/**
 * Tells whether a view can be seen on screen now.
 */
public class ViewVisibilityHelper {

    /**
     * True when the view is attached, shown (it and all its parents VISIBLE) and at least part of
     * it lies on screen.
     */
    public static boolean isViewVisible(View view) {
        if (view == null || !view.isAttachedToWindow() || !view.isShown()) {
            return false;
        }
        return view.getGlobalVisibleRect(new Rect());
    }
}
