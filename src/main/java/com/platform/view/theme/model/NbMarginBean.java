package com.platform.view.theme.model;

/**
 * 标题栏尺寸（像素）
 */
public class NbMarginBean {
    public int sideMargin;
    public int itemSpacing;
    public int leftIconSize;
    public int rightIconSize;
    public int iconPadding;
    public int textPadding;
    public int titleMargin;
    public int buttonTextSize;
    public int titleTextSize;
}
