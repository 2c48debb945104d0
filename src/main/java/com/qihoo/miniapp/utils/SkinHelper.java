/*
 * Writes title colors through SkinConfig, broadcasts skin changes through a static relay, and sets
 * the status bar color from a background color. Changes are committed before the relay fires, so
 * subscribers that read SkinConfig on the main thread see the new values.
 */
package com.qihoo.miniapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;

import com.quaralia.ccim.R;

import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * skin changed helper
 */

public class SkinHelper {

    /**
     * Carries no data, since every event is 0. As a BehaviorRelay it replays the last event to new
     * subscribers, so a late subscriber still gets one signal once any change has been fired.
     */
    public static BehaviorRelay<Integer> skinChange = BehaviorRelay.create();

    public static void changeNotify() {
        skinChange.accept(0);
    }


    /**
     * 还原默认皮肤
     */
    public static void restoreDefault() {
        SkinConfig config = new SkinConfig(ContextHolder.context);
        config.clearAndCommit();
        changeNotify();
    }

    /**
     * 更新标题文字颜色和背景色，有变化时保存并通知
     */
    public static void changeSkinConfigAndNotify(int bgColor, int fontColor) {
        boolean needNotify = false;
        SkinConfig config = new SkinConfig(ContextHolder.context);

        // Compared with the stored value or its resource default, so passing the current colors
        // writes nothing and sends no event.
        int iconColor = SkinConfig.getTitleTextColor(ContextHolder.context);
        if (fontColor != iconColor) {
            needNotify = true;
            config.setTitleTextColor(fontColor);

        }

        int titleColor = SkinConfig.getTitleBgColor(ContextHolder.context);
        if (bgColor != titleColor) {
            needNotify = true;
            config.setTitleBgColor(bgColor);
        }

        if (needNotify) {
            config.commit();
            changeNotify();
        }
    }

    public static Observable<Integer> skinChangeObservable() {
        return skinChange.observeOn(AndroidSchedulers.mainThread());
    }

    public static ColorStateList getTitleTextColor(Context context) {
        return ColorUtil.createColorStateList(SkinConfig.getTitleTextColor(context));
    }

    public static void setStatusBarColor(Activity activity, int bgColor, boolean darkFont) {

        int tmpColor = bgColor;

        // statusBarLightMode is called for every color. Only a 0 result combined with a dark font
        // leads to the darkening below.
        boolean isMeizu = StatusBarUtil.statusBarLightMode(activity, darkFont) == 0;

        if (darkFont && isMeizu) {
            float[] hsv = ColorUtil.rgbToHsv(tmpColor);
            // Keeps the hue, passes saturation and value multiplied by 100, and lowers value to 75
            // percent: a value of 1.0 is passed as 75.
            tmpColor = ColorUtil.HsvToColor(hsv[0], (int) (hsv[1] * 100), (int) ((hsv[2] * 0.75f) * 100));
        }

        StatusBarUtil.setStatusBarColorCode(activity, tmpColor);
    }

    public static void setStatusBarColor2(Activity activity, int bgColor) {
        // A dark font is chosen when ColorUtil.isDarkColor reports the background as not dark.
        setStatusBarColor(activity, bgColor, !ColorUtil.isDarkColor(bgColor));
    }

    public static void setStatusBarColor(Activity activity, int bgColor, int fontColor) {
        setStatusBarColor(activity, bgColor, !ColorUtil.isDarkColor(bgColor));
    }

    public static void setDefaultStatusBarColor(Activity activity) {
        setStatusBarColor(activity, activity.getResources().getColor(R.color.qh_titleBottomColor), activity.getResources().getColor(R.color.qh_titleTextColor));
    }
}
