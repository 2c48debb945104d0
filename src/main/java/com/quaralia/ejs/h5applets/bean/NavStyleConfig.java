/*
 * Wraps the window navigation settings so that reads never return null and writes drop values that
 * are not recognised. from() copies a base config field by field, and copy() clones it. The
 * overridden getters fill in defaults for empty fields. The setters filter their input first, so a
 * bad value leaves the previous one in place.
 */
package com.quaralia.ejs.h5applets.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.ejs.midevik.bean.PluginJsonBean;

/**
 * 导航样式配置,继承自{@link PluginJsonBean.WindowConfig},重写了主要的Get方法，
 * 不需要判断null。
 */
public class NavStyleConfig extends PluginJsonBean.WindowConfig {

    /**
     * 是否是custom模式
     */
    public static final String NAVIGATION_STYLE_CUSTOM = "custom";
    public static final String NAVIGATION_STYLE_DEFAULT = "default";
    /**
     * 显示返回按钮。
     */
    public static final String NAVIGATION_BAR_BACK_STYLE_SHOW = "show";

    public static final String NAVIGATION_BAR_TEXT_STYLE_BLUE = "blue";
    public static final String NAVIGATION_BAR_TEXT_STYLE_WHITE = "white";

    public static final String NAVIGATION_BAR_LAYOUT_FROM_STATUS_BAR_AUTO = "auto";


    /**
     * Fields are assigned directly rather than through the filtering setters, so raw values pass
     * through unchecked; a null config gives an all-default instance.
     */
    @NonNull
    public static NavStyleConfig from(@Nullable PluginJsonBean.WindowConfig config) {
        NavStyleConfig result = new NavStyleConfig();
        if (config != null) {
            result.navigationBarBackgroundColor = config.getNavigationBarBackgroundColor();
            result.navigationBarTextStyle = config.getNavigationBarTextStyle();
            result.navigationBarTitleText = config.getNavigationBarTitleText();
            result.navigationStyle = config.getNavigationStyle();
            result.navigationBarToolBarStyle = config.getNavigationBarToolBarStyle();
            result.navigationBarBackStyle = config.getNavigationBarBackStyle();
            result.navigationBarLayoutFromStatusBar = config.getNavigationBarLayoutFromStatusBar();
        }
        return result;
    }

    /**
     * Object.clone() gives a shallow copy; if cloning throws, a new default config is returned and
     * every value set on this one is lost.
     */
    public NavStyleConfig copy() {
        try {
            Object clone = clone();
            if (clone instanceof NavStyleConfig) {
                return (NavStyleConfig) clone;
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return new NavStyleConfig();
    }

    /**
     * Text style falls back to "white" when null or empty, which in turn sets the matching title
     * colours in OfflineEjsFragment.applyNavStyle.
     */
    @Override
    @NonNull
    public String getNavigationBarTextStyle() {
        if (TextUtils.isEmpty(navigationBarTextStyle)) {
            return NAVIGATION_BAR_TEXT_STYLE_WHITE;
        } else {
            return navigationBarTextStyle;
        }
    }

    @Override
    @NonNull
    public String getNavigationBarTitleText() {
        return null == navigationBarTitleText ? "" : navigationBarTitleText;
    }

    /**
     * 获取ToolBar模式下的颜色风格
     *
     * @return 返回标题栏的颜色
     */
    @Override
    @NonNull
    public String getNavigationBarToolBarStyle() {
        if (TextUtils.isEmpty(navigationBarToolBarStyle)) {
            return NAVIGATION_STYLE_DEFAULT;
        } else {
            return navigationBarToolBarStyle;
        }
    }

    @Override
    @NonNull
    public String getNavigationStyle() {
        if (TextUtils.isEmpty(navigationStyle)) {
            return NAVIGATION_STYLE_DEFAULT;
        } else {
            return navigationStyle;
        }
    }

    /**
     * Reads the raw base-class value and is true only for exactly "auto"; null, empty or other
     * casing give false.
     */
    public boolean layoutFromStatusBar() {
        return TextUtils.equals(NAVIGATION_BAR_LAYOUT_FROM_STATUS_BAR_AUTO, super.getNavigationBarLayoutFromStatusBar());
    }

    /**
     * Null or empty colours are ignored, so an earlier colour survives an empty update.
     */
    @Override
    public void setNavigationBarBackgroundColor(@Nullable String navigationBarBackgroundColor) {
        if (TextUtils.isEmpty(navigationBarBackgroundColor)) {
            return;
        }
        super.setNavigationBarBackgroundColor(navigationBarBackgroundColor);
    }


    /**
     * Only "blue" or "white" are accepted, in any case, and the original casing is stored; any
     * other value, null included, is dropped.
     */
    @Override
    public void setNavigationBarTextStyle(@Nullable String navigationBarTextStyle) {
        if (NAVIGATION_BAR_TEXT_STYLE_BLUE.equalsIgnoreCase(navigationBarTextStyle) || NAVIGATION_BAR_TEXT_STYLE_WHITE.equalsIgnoreCase(navigationBarTextStyle)) {
            super.setNavigationBarTextStyle(navigationBarTextStyle);
        }
    }

    @Override
    public void setNavigationBarTitleText(String navigationBarTitleText) {
        if (TextUtils.isEmpty(navigationBarTitleText)) {
            return;
        }
        super.setNavigationBarTitleText(navigationBarTitleText);
    }

    /**
     * Maps a numeric code to a style: "1" becomes "default" and "-1" becomes "custom". Anything
     * else, such as "0" or "custom" itself, leaves the stored style unchanged.
     */
    @Override
    public void setNavigationStyle(String navigationStyle) {
        String temp = "";
        if (TextUtils.equals("1", navigationStyle)) {
            temp = NAVIGATION_STYLE_DEFAULT;
        } else if (TextUtils.equals("-1", navigationStyle)) {
            temp = NAVIGATION_STYLE_CUSTOM;
        }
        if (TextUtils.isEmpty(temp)) {
            return;
        }
        super.setNavigationStyle(temp);
    }

    /**
     * True only when the raw back style equals "show" exactly.
     */
    public boolean showNavigationBarBack() {
        return TextUtils.equals(NAVIGATION_BAR_BACK_STYLE_SHOW, super.getNavigationBarBackStyle());
    }
}
