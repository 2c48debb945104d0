package com.platform.common.util.device;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp 与像素换算
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    /** 按系统屏幕密度把 dp 换算为像素（四舍五入） */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** The same as dp2px, under the short name. */
    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 按系统字体缩放把 sp 换算为像素（四舍五入） */
    public static int spToPx(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** 按系统屏幕密度把像素换算为 dp（四舍五入） */
    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(int px) {
        return px2dp((float) px);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
