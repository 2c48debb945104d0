package com.zallavo.im.model.zenravik.data.db;

/**
 * Row of PortalHideDbDao: the id of a hidden portal item and the entry itself as JSON.
 */
public class PortalHideDb {

    public String id;
    public String jsonString;

    public PortalHideDb() {
    }

    public PortalHideDb(String id, String jsonString) {
        this.id = id;
        this.jsonString = jsonString;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
}
