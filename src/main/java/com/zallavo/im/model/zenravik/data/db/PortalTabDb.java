package com.zallavo.im.model.zenravik.data.db;

/**
 * Row of PortalTabDbDao: the portal item's id and app id, and the item itself as JSON.
 */
public class PortalTabDb {

    public String id;
    public long appid;
    public String jsonString;

    public PortalTabDb() {
    }

    public PortalTabDb(String id, long appid, String jsonString) {
        this.id = id;
        this.appid = appid;
        this.jsonString = jsonString;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getAppid() {
        return appid;
    }

    public void setAppid(long appid) {
        this.appid = appid;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
}
