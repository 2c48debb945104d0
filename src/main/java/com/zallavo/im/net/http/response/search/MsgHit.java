/*
 * Holds one chat message search hit and lazily turns its msg_body into an IMMessage. There are two
 * parse paths over msgbody. The open-URL getters Base64-decode it and parse into paserMsg, while
 * getContent parses the raw string into parseMsgBodyWithoutDecode. Both caches are transient, so
 * Gson skips them. Equality and hashing use svr_msg_id alone.
 */
package com.zallavo.im.net.http.response.search;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

public class MsgHit {
    @SerializedName("type")
    public int type;
    @SerializedName("to_gid")
    public long to_gid;
    @SerializedName("msg_type")
    public int msg_type;
    @SerializedName("svr_msg_id")
    public long svr_msg_id;

    @SerializedName("content")
    public String content = "";

    @SerializedName("send_time")
    public long send_time;
    @SerializedName("name")
    public String name = "";//搜索结果姓名
    @SerializedName("avatar")
    public String avatar = "";
    @SerializedName("from_uid")
    public long from_uid;
    @SerializedName("from_name")
    public String from_name = "";
    @SerializedName("highlight")
    public JsonObject highlight;

    /**
     * The helpers parse this field only once each, so calling setMsgbody after a successful parse
     * leaves the cached messages unchanged.
     */
    @SerializedName("msg_body")
    public String msgbody = "";

    @SerializedName("readstatus")
    public int readstatus;
    @SerializedName("to_uid")
    public long to_uid;

    @Expose
    public transient IMMessage paserMsg;

    public transient  IMMessage parseMsgBodyWithoutDecode;

    /**
     * Builds a hit with only svr_msg_id set. Because equals compares just that id, it works as a
     * lookup key: list.indexOf(new MsgHit(42)) finds the stored hit with id 42.
     */
    public MsgHit(long msgid ){
        this.svr_msg_id = msgid;
    }

    /**
     * Parses msgbody as JSON without Base64 decoding and keeps the result. While the result is
     * null, each call parses again.
     */
    private void parseMsgWithoutDecode(){
        if (parseMsgBodyWithoutDecode==null){
        parseMsgBodyWithoutDecode = IMMessage.fromJson(msgbody);
        }
    }
    /**
     * Decodes msgbody from Base64 and then parses the text. Any exception is swallowed and leaves
     * paserMsg null, so a bad body is retried on every call, and callers see the failure only as a
     * null or "" result.
     */
    private void paserMsg() {
        if (paserMsg != null) {
            return;
        }
        try {
            paserMsg = IMMessage.fromJson(new String(Base64.decode(msgbody, Base64.DEFAULT)));
        } catch (Exception e) {
        }
    }

    @Override public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (!(o instanceof MsgHit)){
            return false;
        }
        MsgHit msgHit = (MsgHit) o;
        return svr_msg_id != msgHit.svr_msg_id ? false : true;
    }

    @Override public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its two halves, as Long.hashCode does. For
        // example, id 4294967301 (2^32 + 5) gives 1 ^ 5 = 4.
        return (int) (svr_msg_id ^ (svr_msg_id >>> 32));
    }

    public String getAppMsgOpenUrl() {
        paserMsg();
        if (paserMsg == null) {
            return null;
        }
        return paserMsg.getMsgOpenUrl();

    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        parseMsgWithoutDecode();
        // For a parsed secret message with a first element, that element's summary replaces the
        // server content. Otherwise, including when parsing gives null, the content field is
        // returned.
        if (parseMsgBodyWithoutDecode!=null&&parseMsgBodyWithoutDecode.isSecretMsg()&&parseMsgBodyWithoutDecode.getFirstElement()!=null){
            return parseMsgBodyWithoutDecode.getFirstElement().getSummary();
        }
        return content;
    }

    public String getFrom_name() {
        return from_name;
    }

    public long getFrom_uid() {
        return from_uid;
    }

    public JsonObject getHighlight() {
        return highlight;
    }

    public String getMsgOpenUrlTitle() {
        paserMsg();

        // Unlike getAppMsgOpenUrl, a failed parse yields "" here, not null.
        if (paserMsg == null) {
            return "";
        }

        return paserMsg.getMsgOpenUrlTitle();
    }

    public int getMsg_type() {
        return msg_type;
    }

    public String getMsgbody() {
        return msgbody;
    }

    public String getName() {
        return name;
    }

    public int getReadstatus() {
        return readstatus;
    }

    public long getSend_time() {
        return send_time;
    }

    public long getSvr_msg_id() {
        return svr_msg_id;
    }

    public long getTo_gid() {
        return to_gid;
    }

    public long getTo_uid() {
        return to_uid;
    }

    public int getType() {
        return type;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public void setFrom_uid(long from_uid) {
        this.from_uid = from_uid;
    }

    public void setHighlight(JsonObject highlight) {
        this.highlight = highlight;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public void setMsgbody(String msgbody) {
        this.msgbody = msgbody;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReadstatus(int readstatus) {
        this.readstatus = readstatus;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public void setSvr_msg_id(long svr_msg_id) {
        this.svr_msg_id = svr_msg_id;
    }

    public void setTo_gid(long to_gid) {
        this.to_gid = to_gid;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters.
     */
    public MsgHit setTo_uid(long to_uid) {
        this.to_uid = to_uid;
        return this;
    }

    @Override
    public String toString() {
        // msgbody, readstatus, to_uid and the parsed caches are left out of this text.
        return "MsgHit{" +
                "to_gid=" + to_gid +
                ", msg_type=" + msg_type +
                ", svr_msg_id=" + svr_msg_id +
                ", content='" + content + '\'' +
                ", send_time=" + send_time +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", type=" + type +
                ", from_uid=" + from_uid +
                ", from_name='" + from_name + '\'' +
                ", highlight=" + highlight +
                '}';
    }

    /**
     * Gson builds instances through this constructor, so the "" field defaults apply to keys
     * absent from the JSON.
     */
    public MsgHit() {
    }

}
