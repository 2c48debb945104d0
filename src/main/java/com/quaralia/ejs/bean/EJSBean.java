package com.quaralia.ejs.bean;

import java.io.Serializable;

/**
 * 轻应用（EJS）页面参数：地址、页面样式、自定义 UserAgent 与所属应用
 */
public class EJSBean implements Serializable {
    /** 页面地址 */
    public String pageUrl;
    /** 页面样式：1 为带导航栏，-1 为不显示导航栏并保留状态栏 */
    public int pageStyle = 1;
    /** 追加到 WebView UserAgent 的标识 */
    public String customUserAgent;
    /** 所属 H5 应用的 guid */
    public String h5appguid;

    public EJSBean() {
    }

    public EJSBean(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
