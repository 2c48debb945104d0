/*
 * Holds one app message hit: message and app ids, cid, send time, the displayed content, the raw
 * msgbody, a type string and highlight JSON. The accessors copy values in and out with no parsing.
 */
package com.zallavo.im.net.http.response.search;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class AppMsgHit {

    @SerializedName("msgid")
    public long msgid;
    @SerializedName("appid")
    public long appid;
    /**
     * content, msgbody and type default to "", so an absent key reads as an empty string; the
     * numeric fields read 0 instead.
     */
    @SerializedName("content")
    public String content = "";
    /**
     * Kept as the raw string from the server. Unlike MsgHit, nothing here decodes or parses it.
     */
    @SerializedName("msgbody")
    public String msgbody = "";
    @SerializedName("type")
    public String type = "";
    @SerializedName("send_time")
    public long send_time;
    @SerializedName("cid")
    public long cid;
    @SerializedName("highlight")
    public JsonObject highlight;

    public long getAppid() {
        return appid;
    }

    public long getCid() {
        return cid;
    }

    public String getContent() {
        return content;
    }

    public JsonObject getHighlight() {
        return highlight;
    }

    public String getMsgbody() {
        return msgbody;
    }

    public long getMsgid() {
        return msgid;
    }

    public long getSend_time() {
        return send_time;
    }

    public String getType() {
        return type;
    }

    public void setAppid(long appid) {
        this.appid = appid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHighlight(JsonObject highlight) {
        this.highlight = highlight;
    }

    public void setMsgbody(String msgbody) {
        this.msgbody = msgbody;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
