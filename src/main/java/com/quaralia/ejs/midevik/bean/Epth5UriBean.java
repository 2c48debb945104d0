package com.quaralia.ejs.midevik.bean;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * 小程序地址 h5://appid[.tag]/page?query 的解析结果。tag 为 ".debug"（调试版）、".workflow"、".local" 等。
 */
public class Epth5UriBean implements Serializable {
    public static final String SCHEME = "h5://";

    private String rawUri = "";
    private String appid = "";
    private String epth5Tag = "";
    private String indexPage = "";
    private String query = "";

    /**
     * 不是 h5:// 地址或没有 appid 时返回 null。
     */
    @Nullable
    public static Epth5UriBean parse(@Nullable String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return null;
        }
        String rest = url.substring(SCHEME.length());
        int hostEnd = rest.length();
        for (int i = 0; i < rest.length(); i++) {
            char c = rest.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                hostEnd = i;
                break;
            }
        }
        String host = rest.substring(0, hostEnd);
        if (host.isEmpty()) {
            return null;
        }
        Epth5UriBean bean = new Epth5UriBean();
        bean.rawUri = url;
        int dot = host.indexOf('.');
        bean.appid = dot >= 0 ? host.substring(0, dot) : host;
        bean.epth5Tag = dot >= 0 ? host.substring(dot) : "";
        String page = rest.substring(hostEnd);
        int q = page.indexOf('?');
        if (q >= 0) {
            String query = page.substring(q + 1);
            int hash = query.indexOf('#');
            bean.query = hash >= 0 ? query.substring(0, hash) : query;
        }
        // 地址带页面时即为首页地址；只有 appid 时首页由 plugin.json 决定
        String path = q >= 0 ? page.substring(0, q) : page;
        if (path.length() > 1) {
            bean.indexPage = url;
        }
        return bean;
    }

    public String getRawUri() {
        return rawUri;
    }

    public String getAppid() {
        return appid;
    }

    public String getEpth5Tag() {
        return epth5Tag;
    }

    public boolean isDebug() {
        return ".debug".equals(epth5Tag);
    }

    public String getIndexPage() {
        return indexPage;
    }

    public void setIndexPage(String indexPage) {
        this.indexPage = indexPage;
    }

    public String getQuery() {
        return query;
    }
}
