package com.platform.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.AppContext;

/**
 * 是否以侧滑 Fragment 打开小程序页面：手机开启、平板关闭，由主进程 Application 启动时设置，
 * 存在 SharedPreferences 里供小程序进程读取。
 */
public final class SlideFragmentPolicy {
    public static final SlideFragmentPolicy INSTANCE = new SlideFragmentPolicy();

    private static final String PREFS = "slide_fragment_policy";
    private static final String KEY_ENABLED = "enabled";

    private SlideFragmentPolicy() {
    }

    private SharedPreferences prefs() {
        return AppContext.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, true);
    }
}
