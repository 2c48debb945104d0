package com.quaralia.ejs.midevik.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 小程序详情接口返回的数据（字段名与接口返回一致）
 */
public class Epth5DetailBean implements IEpth5DetailBean, Serializable {
    public String appid;
    public String appguid;
    public String appkeyalias;
    public String name;
    public String icon;
    public String des;
    public String version;
    public String downloadurl;
    public String md5;
    /** Applet kind; "base" applets are keyed by appkeyalias. Never null: a detail not yet fetched has none. */
    public String minih5type = "";
    /** "1" 表示需要立即更新 */
    public String updatenow;
    public HashMap<String, String> params;

    @Override
    public String getAppid() {
        return appid;
    }

    @Override
    public String getAppguid() {
        return appguid;
    }

    @Override
    public String getAppkeyalias() {
        return appkeyalias;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDes() {
        return des;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getDownloadUrl() {
        return downloadurl;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getMinih5type() {
        return minih5type;
    }

    @Override
    public boolean updateNow() {
        return "1".equals(updatenow);
    }

    @Override
    public HashMap<String, String> getParams() {
        return params;
    }
}
