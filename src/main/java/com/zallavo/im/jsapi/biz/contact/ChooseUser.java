/*
 * Holds one picked user as display name, avatar URL and employee id, all strings for the page's
 * JSON reply; the pickers here fill emplId with the numeric uid as text, and setters return this
 * for chaining.
 */
package com.zallavo.im.jsapi.biz.contact;

public class ChooseUser {
    public String name;
    public String avatar;
    public String emplId;

    public ChooseUser(String name, String avatar, String emplId) {
        this.name = name;
        this.avatar = avatar;
        this.emplId = emplId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmplId() {
        return emplId;
    }

    public String getName() {
        return name;
    }

    public ChooseUser setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public ChooseUser setEmplId(String emplId) {
        this.emplId = emplId;
        return this;
    }

    public ChooseUser setName(String name) {
        this.name = name;
        return this;
    }
}
