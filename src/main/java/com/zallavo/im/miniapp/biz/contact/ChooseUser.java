/*
 * Holds a picked user's name, avatar URL, employee ID and account as strings for the JSON reply to
 * the page. Each setter returns this for chaining.
 */
package com.zallavo.im.miniapp.biz.contact;

public class ChooseUser {

    /**
     * name : 张三3
     * emplId : 678090
     * account : 12345566
     */

    public String name;
    public String avatar;

    /**
     * Argument order is name, avatar, emplId, account, and the pickers pass the user's UID as text
     * for emplId. Swapping arguments would silently mislabel fields in the reply.
     */
    public ChooseUser(String name, String avatar, String emplId,String account) {
        this.name = name;
        this.avatar = avatar;
        this.emplId = emplId;
        this.account = account;
    }

    public String emplId;
    public String account;

    public String getAccount() {
        return account;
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

    public ChooseUser setAccount(String account) {
        this.account = account;
        return this;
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
