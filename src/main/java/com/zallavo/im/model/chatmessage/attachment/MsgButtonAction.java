/*
 * Gson-mapped payload for a card button click. The outer object holds raw JSON in action, fields
 * and value, a string id and appid, a numeric msgid, and nested Conversation, Sender and User
 * objects. Outer setters return this, so a payload can be filled in one chained expression. The
 * nested User setters also chain, while the Conversation and Sender setters return nothing. @Keep
 * keeps the class through code shrinking, so the serialized names still line up with the fields.
 */
package com.zallavo.im.model.chatmessage.attachment;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * 卡片点击返回Model
 *
 */

@Keep
public class MsgButtonAction {

    /**
     * action, fields and value are kept as raw Gson trees, so their inner structure is not checked
     * here and is left to whoever reads the payload.
     */
    @SerializedName("action")
    public JsonArray action;
    @SerializedName("appid")
    public String appid;
    @SerializedName("conversation")
    public Conversation conversation;
    @SerializedName("fields")
    public JsonArray fields;
    @SerializedName("id")
    public String id;
    /**
     * msgid is a primitive long, so a payload without it reads as 0 rather than null.
     */
    @SerializedName("msgid")
    public long msgid;
    @SerializedName("sender")
    public Sender sender;
    @SerializedName("user")
    public User user;
    @SerializedName("value")
    public JsonElement value;


    /**
     * Each outer setter assigns its field and returns this; none of them copies or validates the
     * argument.
     */
    public MsgButtonAction setAction(JsonArray action) {
        this.action = action;
        return this;
    }

    public MsgButtonAction setAppid(String appid) {
        this.appid = appid;
        return this;
    }

    public MsgButtonAction setConversation(Conversation conversation) {
        this.conversation = conversation;
        return this;
    }

    public MsgButtonAction setFields(JsonArray fields) {
        this.fields = fields;
        return this;
    }

    public MsgButtonAction setId(String id) {
        this.id = id;
        return this;
    }

    public MsgButtonAction setMsgid(long msgid) {
        this.msgid = msgid;
        return this;
    }

    public MsgButtonAction setSender(Sender sender) {
        this.sender = sender;
        return this;
    }

    public MsgButtonAction setUser(User user) {
        this.user = user;
        return this;
    }

    public MsgButtonAction setValue(JsonElement value) {
        this.value = value;
        return this;
    }

    /**
     * Pairs a type string with a numeric targeted value; the no-argument constructor leaves type
     * null and targeted 0.
     */
    public static class Conversation {

        @SerializedName("type")
        public String type;
        @SerializedName("targeted")
        public long targeted;


        public Conversation() {
        }

        public Conversation(String type, long targeted) {
            this.type = type;
            this.targeted = targeted;
        }

        public long getTargeted() {
            return targeted;
        }

        public String getType() {
            return type;
        }

        public void setTargeted(long targeted) {
            this.targeted = targeted;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * targeted is wrapped in quotes like a string even though it is a long, e.g. type "p" with
         * targeted 5 gives Conversation{type='p', targeted='5'}.
         */
        @Override
        public String toString() {
            return "Conversation{" +
                    "type='" + type + '\'' +
                    ", targeted='" + targeted + '\'' +
                    '}';
        }
    }

    /**
     * Has only the implicit no-argument constructor, so it is filled by Gson or by its void
     * setters.
     */
    public static class Sender {

        @SerializedName("account")
        public String account;
        @SerializedName("uid")
        public long uid;
        @SerializedName("name")
        public String name;
        @SerializedName("cid")
        public long cid;

        public String getAccount() {
            return account;
        }

        public long getCid() {
            return cid;
        }

        public String getName() {
            return name;
        }

        public long getUid() {
            return uid;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setCid(long cid) {
            this.cid = cid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }
    }

    public static class User {

        @SerializedName("account")
        public String account;
        @SerializedName("uid")
        public long uid;
        @SerializedName("cid")
        public long cid;
        @SerializedName("name")
        public String name;


        public User() {
        }

        /**
         * The arguments come in the order uid, cid, name, account, which differs from the field
         * order; swapping the two longs still compiles.
         */
        public User(long uid, long cid, String name, String account) {
            this.uid = uid;
            this.cid = cid;
            this.name = name;
            this.account = account;
        }

        public long getCid() {
            return cid;
        }

        public long getUid() {
            return uid;
        }

        /**
         * Returns this, so calls chain, e.g. new User().setUid(1).setCid(2).
         */
        public User setCid(long cid) {
            this.cid = cid;
            return this;
        }

        public User setUid(long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * Prints only uid and cid and leaves out name and account, e.g. uid 1 and cid 2 gives
         * User{uid='1', cid='2'}.
         */
        @Override
        public String toString() {
            return "User{" +
                    "uid='" + uid + '\'' +
                    ", cid='" + cid + '\'' +
                    '}';
        }
    }
}
