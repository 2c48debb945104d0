package framework.core.app.helper;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.WindowManager;

import lib.common.core.frame.device.ScreenUtils;

/**
 * Heights of the bars around a page: the system navigation bar, the page's title bar (the 48 dp
 * navigation bar of PageControl) and the window's display area.
 */
public final class BarHeightUtil {

    private BarHeightUtil() {
    }

    public static int getNavigationBarHeight(Activity activity) {
        return ScreenUtils.getNavigationBarHeight(activity);
    }

    public static int getTopBarHeight(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
    }

    public static int getWindowHeight(WindowManager windowManager) {
        return ScreenUtils.getWindowHeight(windowManager);
    }
}
