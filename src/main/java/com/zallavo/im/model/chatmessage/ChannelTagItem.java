/*
 * Holds one channel tag's name, id, unread count, badge count and AppConfig object. The fields are
 * public, and most setters return this so calls can be chained.
 */
package com.zallavo.im.model.chatmessage;

import com.zallavo.sdk.wrapper.webapp.AppConfig;

public class ChannelTagItem {
    public String name;
    public int unread;
    public int badage;
    public long id;
    public AppConfig object;

    public int getBadage() {
        return badage;
    }

    /**
     * Returns this for chaining, e.g. new ChannelTagItem().setName(n).setId(1).setBadage(3).
     */
    public ChannelTagItem setBadage(int badage) {
        this.badage = badage;
        return this;
    }


    public String getName() {
        return name;
    }

    public ChannelTagItem setName(String name) {
        this.name = name;
        return this;
    }

    public int getUnread() {
        return unread;
    }

    public ChannelTagItem setUnread(int unread) {
        this.unread = unread;
        return this;
    }

    public long getId() {
        return id;
    }

    public ChannelTagItem setId(long id) {
        this.id = id;
        return this;
    }

    /**
     * Unlike the other setters this returns void, so it cannot sit mid-chain.
     */
    public void setObject(AppConfig object) {
        this.object = object;
    }

    public AppConfig getObject() {
        return object;
    }
}
