package com.quaralia.appboot.bean;

/**
 * 修复包信息（更新地址下的 JSON）：安装包版本和下载地址
 */
public class AppBootUpdateJsonBean {
    private String pluginApkVersion;
    private String pluginApkUrl;

    public String getPluginApkVersion() {
        return pluginApkVersion;
    }

    public void setPluginApkVersion(String pluginApkVersion) {
        this.pluginApkVersion = pluginApkVersion;
    }

    public String getPluginApkUrl() {
        return pluginApkUrl;
    }

    public void setPluginApkUrl(String pluginApkUrl) {
        this.pluginApkUrl = pluginApkUrl;
    }
}
