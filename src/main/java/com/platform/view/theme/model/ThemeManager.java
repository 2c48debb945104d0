package com.platform.view.theme.model;

import com.quaralia.ui.baseactivity.control.ThemeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏主题表，Application 启动时设置；当前主题为表中第一项，表为空时为一个空主题
 */
public final class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    private final List<ThemeBean> themeList = new ArrayList<>();

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setThemeList(List<ThemeBean> themes) {
        themeList.clear();
        if (themes != null) {
            themeList.addAll(themes);
        }
    }

    public synchronized ThemeBean getCurrentTheme() {
        return themeList.isEmpty() ? new ThemeBean() : themeList.get(0);
    }

    public ThemeBean getTheme() {
        return getCurrentTheme();
    }
}
