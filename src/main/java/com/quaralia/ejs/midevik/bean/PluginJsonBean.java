package com.quaralia.ejs.midevik.bean;

import java.io.Serializable;

/**
 * 离线小程序包里的 plugin.json
 */
public class PluginJsonBean implements Serializable {
    public String version;
    public String indexURL;
    public String minEJSVersion;
    /** "dead" 表示页面关闭后不在内存中保留 */
    public String keepInMemory;
    public WindowConfig window;

    public String getVersion() {
        return version;
    }

    public String getIndexURL() {
        return indexURL;
    }

    public String getMinEJSVersion() {
        return minEJSVersion;
    }

    public String getKeepInMemory() {
        return keepInMemory;
    }

    public WindowConfig getWindow() {
        return window;
    }

    /**
     * plugin.json 中 window 节点：导航栏样式
     */
    public static class WindowConfig implements Serializable, Cloneable {
        public String navigationBarBackgroundColor;
        public String navigationBarTextStyle;
        public String navigationBarTitleText;
        public String navigationStyle;
        public String navigationBarToolBarStyle;
        public String navigationBarBackStyle;
        public String navigationBarLayoutFromStatusBar;

        public String getNavigationBarBackgroundColor() {
            return navigationBarBackgroundColor;
        }

        public void setNavigationBarBackgroundColor(String navigationBarBackgroundColor) {
            this.navigationBarBackgroundColor = navigationBarBackgroundColor;
        }

        public String getNavigationBarTextStyle() {
            return navigationBarTextStyle;
        }

        public void setNavigationBarTextStyle(String navigationBarTextStyle) {
            this.navigationBarTextStyle = navigationBarTextStyle;
        }

        public String getNavigationBarTitleText() {
            return navigationBarTitleText;
        }

        public void setNavigationBarTitleText(String navigationBarTitleText) {
            this.navigationBarTitleText = navigationBarTitleText;
        }

        public String getNavigationStyle() {
            return navigationStyle;
        }

        public void setNavigationStyle(String navigationStyle) {
            this.navigationStyle = navigationStyle;
        }

        public String getNavigationBarToolBarStyle() {
            return navigationBarToolBarStyle;
        }

        public String getNavigationBarBackStyle() {
            return navigationBarBackStyle;
        }

        public String getNavigationBarLayoutFromStatusBar() {
            return navigationBarLayoutFromStatusBar;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
