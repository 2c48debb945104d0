/*
 * Holds screen metrics in static fields filled from the application DisplayMetrics by GetInfo,
 * which init and the lazy getters call. It converts between dp, sp and pixels using the stored
 * density values. screenWidth always ends up as the shorter side and screenHeight as the longer,
 * so both are portrait values whatever the orientation. Until GetInfo runs, the densities are 0,
 * so dip2px and sp2px return 0.
 */
package com.qihoo.miniapp.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.qihoo.miniapp.utils.log.LogFactory;

import java.lang.reflect.Field;

/**
 * 获取屏幕尺寸
 *
 */
public class ScreenUtil
{

    public static final String TAG = "Demo.ScreenUtil";

    //屏幕宽度 （单位：像素）
    public static int screenWidth = 0;

    //屏幕高度 （单位：像素）
    public static int screenHeight = 0;

    //屏幕密度
    public static float density;

    public static float scaleDensity;
    //横向dpi
    public static float xdpi;
    //纵向dpi
    public static float ydpi;

    public static int densityDpi;
    //状态栏的高度
    public static int statusbarheight;
    //底部虚拟功能按键的高度
    public static int navbarheight;
    //按比例缩小后的dialog宽度
    public static int dialogWidth;
    //比率
    public static double RATIO = 0.85;

    public static void GetInfo(Context context)
    {
        if(context == null)
            return;
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        // Width and height are read only while they are unset, so later calls keep the first
        // values. The density fields below are overwritten on every call.
        if (screenWidth <= 0) screenWidth = dm.widthPixels;
        if (screenHeight <= 0) screenHeight = dm.heightPixels;

        int minWidth = screenWidth > screenHeight ? screenHeight : screenWidth;

        int maxHeight = screenWidth < screenHeight ? screenHeight : screenWidth;

        // A landscape 2340x1080 reading is stored as width 1080 and height 2340.
        screenWidth = minWidth;

        screenHeight = maxHeight;

        density = dm.density;
        scaleDensity = dm.scaledDensity;
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;
        densityDpi = dm.densityDpi;
        //状态栏的高度
        statusbarheight = getStatusBarHeight(context);
        //底部虚拟功能按键的高度
        navbarheight = getNavBarHeight(context);

        String log = "screenWidth=" + screenWidth +" screenHeight=" + screenHeight + " density="+ density;
    }
    /** 获取屏幕宽高 */
    public static int getDisplayWidth(Context context){
        // Lazy initialization: a width of 0 triggers GetInfo with the given context, and a null
        // context leaves the width at 0.
        if(screenWidth == 0){
            GetInfo(context);
        }
        return screenWidth;
    }

    public static int getDisplayHeight(Context context){
        if(screenHeight == 0){
            GetInfo(context);
        }
        return screenHeight;
    }

    //全局获取最小边
    public static int getWidth(){
        int minWidth = screenWidth > screenHeight ? screenHeight : screenWidth;
        return minWidth;
    }

    //动态获取dialog宽度
    public static int getDialogWidth(){
            // Recomputed on every call from the current width: 1080 * 0.85 gives 918.
            dialogWidth = (int) (screenWidth * RATIO);
        return dialogWidth;
    }

    /**
     * MobileScreenWidth
     *
     */
    public static int getMobileScreenWidth(){
        // 360dp in pixels, which is 1080 at density 3.
        int res = dip2px(360);
        return res;
    }


    public static void init(Context context)
    {
        if(context == null)
            return;
        GetInfo(context);
        String log = "screenWidth=" + screenWidth + " screenHeight=" + screenHeight + " density="+ density;
        LogFactory.d(TAG, log);
    }

    public static int dip2px(float dpValue) {
        final float scale = density;
        // Adding 0.5 before the int cast rounds positive results half up: 3dp at density 1.5 is
        // 4.5, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(float pxValue) {
        final float scale = density;
        // While density is still 0, the division gives Infinity, which the cast turns into
        // Integer.MAX_VALUE. A 0 input gives NaN instead, which casts to 0.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(float spValue) {
        final float scale = scaleDensity;
        return (int) (spValue * scale + 0.5f);
    }

    public static int px2sp(float pxValue) {
        final float fontScale = scaleDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    //获取底部虚拟功能状态栏的高度
    public static int getNavBarHeight(Context context) {
        int result = 0;
        Resources res = context.getResources();
        // Looks up the platform dimen by name; an id of 0 means it is absent and the result stays
        // 0. Only the resource value is read, not whether a bar is currently shown.
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //获取状态栏的高度
    public static int getStatusBarHeight(Context context) {
        int x = 0;
        int statusBarHeight = 0;
        try {
            // Reads the resource id from the platform's internal R$dimen class by reflection and
            // resolves it to pixels. Any failure along the way is printed and 0 is returned.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;

    }

}
