package com.quaralia.ui.baseactivity.control;

import com.platform.view.theme.model.NbMarginBean;

/**
 * 标题栏主题。颜色和图片字段可为资源 id（Integer）、颜色值（负的 ARGB 整数）、
 * "#RRGGBB" 颜色串或资源名。
 */
public class ThemeBean {
    public String themeId;
    public Object topbarBackground;
    public Object topbarBackImage;
    public Object topbarButtonTextColor;
    public Object topbarTitleTextColor;
    public Object otherImage;
    public Object otherImage2;
    public NbMarginBean nbMarginBean;
}
