package com.zallavo.im.model.zenravik.data;

import com.google.gson.annotations.SerializedName;

/**
 * A shortcut of the portal's tab bar: a tap opens the app appid.
 */
public class PortalTab {

    @SerializedName("id")
    public String id;
    @SerializedName("appid")
    public long appid;
    @SerializedName("name")
    public String name;
    @SerializedName("icon_fid")
    public String icon_fid;

    public String getId() {
        return id;
    }

    public long getAppid() {
        return appid;
    }

    public String getName() {
        return name;
    }

    public String getIcon_fid() {
        return icon_fid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppid(long appid) {
        this.appid = appid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon_fid(String icon_fid) {
        this.icon_fid = icon_fid;
    }
}
