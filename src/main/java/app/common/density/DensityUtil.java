package app.common.density;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp/sp/px conversions. The sizes are read by {@link #init(Context)} at start-up and
 * refreshed by {@link #applyDensity(Activity)}; conversions called before that use the system metrics.
 */
public class DensityUtil {

    // dialogs take this share of the screen's short side
    private static final float DIALOG_RATIO = 0.85f;

    public static int screenWidth;
    public static int screenHeight;
    // the short and the long side of the screen, whatever the orientation
    public static int maxWidth;
    public static int maxHeight;
    public static int statusBarHeight;

    private static DisplayMetrics metrics;

    static {
        read(Resources.getSystem().getDisplayMetrics());
    }

    public static void init(Context context) {
        read(context.getApplicationContext().getResources().getDisplayMetrics());
        statusBarHeight = getStatusBarHeight(context);
    }

    public static void applyDensity(Activity activity) {
        read(activity.getResources().getDisplayMetrics());
        if (statusBarHeight == 0) {
            statusBarHeight = getStatusBarHeight(activity);
        }
    }

    private static void read(DisplayMetrics dm) {
        metrics = dm;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        maxWidth = Math.min(dm.widthPixels, dm.heightPixels);
        maxHeight = Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenWidth() {
        return screenWidth > 0 ? screenWidth : metrics.widthPixels;
    }

    public static int getScreenHeight() {
        return screenHeight > 0 ? screenHeight : metrics.heightPixels;
    }

    // {width, height} of the context's display, in px
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getDialogWidth() {
        return (int) (Math.min(getScreenWidth(), getScreenHeight()) * DIALOG_RATIO);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dip(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }

    public static float spToPx(float sp) {
        return sp * metrics.scaledDensity;
    }

    public static float sp(float sp) {
        return spToPx(sp);
    }

    public static float px2sp(float px) {
        return px / metrics.scaledDensity;
    }

    // px to sp, for text-size animations that start from TextView.getTextSize()
    public static float dip2pb(float px) {
        return px2sp(px);
    }
}
