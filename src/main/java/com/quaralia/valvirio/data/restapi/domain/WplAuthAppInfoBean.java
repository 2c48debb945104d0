package com.quaralia.valvirio.data.restapi.domain;

/**
 * 授权页显示的应用信息（system/getappinfobyappkey 的 custom）
 */
public class WplAuthAppInfoBean {
    private String appkey;
    private String appName;
    private String logoUrl;

    public String getAppkey() {
        return appkey;
    }

    public String getAppName() {
        return appName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
