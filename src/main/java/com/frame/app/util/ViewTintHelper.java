package com.frame.app.util;

import android.view.Gravity;
import android.view.View;

/**
 * Spacing of a navigation-bar button: tint(view, dp, gravity) sets the button's padding on the
 * given side (START or END) to dp.
 */
public final class ViewTintHelper {

    private ViewTintHelper() {
    }

    public static void tint(View view, int dp, int gravity) {
        if (view == null) {
            return;
        }
        int px = Math.round(dp * view.getResources().getDisplayMetrics().density);
        if (gravity == Gravity.START) {
            view.setPaddingRelative(px, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
        } else {
            view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), px, view.getPaddingBottom());
        }
    }
}
