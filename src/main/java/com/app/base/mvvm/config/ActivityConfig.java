package com.app.base.mvvm.config;

import android.content.pm.ActivityInfo;

import ui.bean.PageSettingsBean;

/**
 * Activity 页面配置，由页面的 createConfig 给出。
 * 动画为 0 表示无动画，为 -1 表示不覆盖系统动画；状态栏、导航栏颜色为 0 表示不修改。
 */
public class ActivityConfig implements PageSettingsBean {
    private boolean showToolbar = false;
    private boolean showStatusBar = true;
    private boolean lightStatusBar = false;
    private boolean fullScreen = false;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private int pushEnterAnim = 0;
    private int pushExitAnim = 0;
    private int popEnterAnim = 0;
    private int popExitAnim = 0;
    private int statusBarColor = 0;
    private int navigationBarColor = 0;

    public ActivityConfig() {
    }

    /**
     * 按位置给出前九项；defaults 的第 i 位为 1 时第 i 项取默认值（marker 不用）
     */
    public ActivityConfig(boolean showToolbar, boolean showStatusBar, boolean lightStatusBar, boolean fullScreen,
                          int orientation, int pushEnterAnim, int pushExitAnim, int popEnterAnim, int popExitAnim,
                          int defaults, Object marker) {
        if ((defaults & 1) == 0) this.showToolbar = showToolbar;
        if ((defaults & 1 << 1) == 0) this.showStatusBar = showStatusBar;
        if ((defaults & 1 << 2) == 0) this.lightStatusBar = lightStatusBar;
        if ((defaults & 1 << 3) == 0) this.fullScreen = fullScreen;
        if ((defaults & 1 << 4) == 0) this.orientation = orientation;
        if ((defaults & 1 << 5) == 0) this.pushEnterAnim = pushEnterAnim;
        if ((defaults & 1 << 6) == 0) this.pushExitAnim = pushExitAnim;
        if ((defaults & 1 << 7) == 0) this.popEnterAnim = popEnterAnim;
        if ((defaults & 1 << 8) == 0) this.popExitAnim = popExitAnim;
    }

    @Override
    public boolean isToolbarVisible() {
        return showToolbar;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return showStatusBar;
    }

    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public int getOrientation() {
        return orientation;
    }

    /** 打开下一页时的转场动画 */
    public int getPushEnterAnim() {
        return pushEnterAnim;
    }

    public int getPushExitAnim() {
        return pushExitAnim;
    }

    /** 关闭本页时的转场动画 */
    public int getPopEnterAnim() {
        return popEnterAnim;
    }

    public int getPopExitAnim() {
        return popExitAnim;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public int getNavigationBarColor() {
        return navigationBarColor;
    }

    public void setNavigationBarColor(int navigationBarColor) {
        this.navigationBarColor = navigationBarColor;
    }
}
