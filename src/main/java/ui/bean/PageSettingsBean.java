package ui.bean;

/**
 * 页面设置：ToolbarHelper 据此决定是否显示工具栏和状态栏占位。
 * 页面配置 ActivityConfig（Activity）和 PageConfig（Fragment）实现它。
 */
public interface PageSettingsBean {
    boolean isToolbarVisible();

    boolean isStatusBarEnabled();
}
