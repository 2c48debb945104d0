package com.zallavo.im.model.zenravik.data;

import com.google.gson.annotations.SerializedName;

/**
 * A portal card the user hid: its id and the name the sort screen lists it under.
 */
public class PortalHide {

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
