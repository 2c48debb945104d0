/*
 * Holds one bot record as Gson reads it from JSON. Each public field is filled from the snake_case
 * key in its @SerializedName, and the getters and setters read or replace those fields with no
 * checks or conversion.
 */
package com.zallavo.im.net.http.response.bot;

import com.google.gson.annotations.SerializedName;

public class BotInfo {

    /**
     * The three ids are longs, so values beyond int range decode intact, and an id key missing
     * from the JSON leaves the field at 0.
     */
    @SerializedName("app_id")
    public long appId;
    @SerializedName("bot_id")
    public long botId;
    @SerializedName("desc")
    public String desc;
    /**
     * The icon arrives both as an id string and as a URL. Both are stored as given, and neither is
     * derived from the other here.
     */
    @SerializedName("icon_fid")
    public String iconFid;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("name")
    public String name;
    @SerializedName("object_id")
    public long objectId;

    public long getAppId() {
        return appId;
    }

    public long getBotId() {
        return botId;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconFid() {
        return iconFid;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setBotId(long botId) {
        this.botId = botId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIconFid(String iconFid) {
        this.iconFid = iconFid;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }
}
