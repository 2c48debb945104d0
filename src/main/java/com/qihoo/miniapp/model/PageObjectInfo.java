/*
 * Holds one open page's url and app identity, plus the activity showing it, which is kept in
 * memory only.
 */
package com.qihoo.miniapp.model;

import com.qihoo.miniapp.ui.activity.MiniAppActivity;

public class PageObjectInfo {
    public String url;
    public String logoFidOrUrl;
    public String appName;
    public String appId;
    public String fid; //packageFid
    /**
     * transient keeps the activity out of Java serialization and out of default Gson output. It
     * still appears in toString.
     */
    public transient MiniAppActivity activity;

    @Override
    public String toString() {
        return "PageObjectInfo{" +
                "url='" + url + '\'' +
                ", logoFidOrUrl='" + logoFidOrUrl + '\'' +
                ", appName='" + appName + '\'' +
                ", appId='" + appId + '\'' +
                ", fid='" + fid + '\'' +
                ", activity=" + activity +
                '}';
    }
}
