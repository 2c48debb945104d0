package com.zallavo.im.model.zenravik.data;

import com.google.gson.annotations.SerializedName;

/**
 * One action of a card head (CardHead.events): its action name, icon and the url it opens.
 */
public class PortalEvent {

    @SerializedName("action")
    public String action;
    @SerializedName("icon")
    public String icon;
    @SerializedName("url")
    public String url;

    public String getAction() {
        return action;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
