package app.core.view.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Finds the page view of a ViewPager's current item.
 */
public final class ViewPagerUtils {
    private ViewPagerUtils() {
    }

    /**
     * The child whose layout position is the pager's current item, or null when no such page is
     * attached (for example before the first layout).
     */
    public static View getCurrentItemView(ViewPager viewPager) {
        if (viewPager == null) {
            return null;
        }
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            ViewPager.LayoutParams params = (ViewPager.LayoutParams) child.getLayoutParams();
            if (!params.isDecor && positionOf(params) == current) {
                return child;
            }
        }
        return null;
    }

    /** ViewPager keeps a page's adapter position in its layout params, hidden from outside. */
    private static int positionOf(ViewPager.LayoutParams params) {
        try {
            Field field = ViewPager.LayoutParams.class.getDeclaredField("position");
            field.setAccessible(true);
            return field.getInt(params);
        } catch (Exception e) {
            return -1;
        }
    }
}
