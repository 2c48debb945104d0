/*
 * A Gson-mapped record of one session, holding its id, type, name and unread count as Strings
 * under the snake_case JSON keys named in @SerializedName. The four-argument constructor sets
 * every field, and the accessors read or replace them one by one.
 */
package com.zallavo.im.model.imsessionapp;

import com.google.gson.annotations.SerializedName;

public class SessionApp {
    @SerializedName("session_id")
    public String session_id;
    @SerializedName("session_type")
    public String session_type;
    @SerializedName("session_name")
    public String session_name;
    /**
     * The unread count is kept as a String, so a caller must parse it to get a number.
     */
    @SerializedName("unread_msg_num")
    public String unread_msg_num;


    /**
     * Each argument is assigned exactly as given, with no null or format check.
     */
    public SessionApp(String session_id, String session_type, String session_name, String unread_msg_num) {
        this.session_id = session_id;
        this.session_type = session_type;
        this.session_name = session_name;
        this.unread_msg_num = unread_msg_num;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getSession_type() {
        return session_type;
    }

    public void setSession_type(String session_type) {
        this.session_type = session_type;
    }

    public String getSession_name() {
        return session_name;
    }

    public void setSession_name(String session_name) {
        this.session_name = session_name;
    }

    public String getUnread_msg_num() {
        return unread_msg_num;
    }

    public void setUnread_msg_num(String unread_msg_num) {
        this.unread_msg_num = unread_msg_num;
    }
}
