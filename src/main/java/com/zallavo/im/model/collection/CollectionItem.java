/*
 * One collected chat message, held entirely as strings. It can be built from a live IMMessage,
 * read from a CollectionItem2 row, or written back into one. The numeric message data (sender uid
 * and cid, server and client ids, type, send time) is turned into decimal text with
 * String.valueOf. The two row conversions share one column mapping, so a value survives a round
 * trip only if both sides agree.
 */
package com.zallavo.im.model.collection;

import com.google.gson.annotations.SerializedName;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import app.db.entity.CollectionItem2;

/**
 * 子类消息
 *
 */
public class CollectionItem {

    @SerializedName("id")
    public String id;
    @SerializedName("collect_id")
    public String collect_id;
    @SerializedName("msg_content")
    public String msg_content;
    @SerializedName("msg_srv_id")
    public String msg_srv_id;
    @SerializedName("msg_cli_id")
    public String msg_cli_id;
    @SerializedName("msg_type")
    public String msg_type;
    @SerializedName("msg_time")
    public String msg_time;
    @SerializedName("sender_cid")
    public String sender_cid;
    @SerializedName("sender_uid")
    public String sender_uid;
    /**
     * The only field with an initial value: it starts as an empty string rather than null.
     */
    public String msg_summary = "";

    /**
     * Everything except the key comes from src.getFromUid() or src.getMsg(), e.g. a message type
     * of 3 becomes msg_type "3"; id stays null.
     */
    public CollectionItem(String key, IMMessage src) {
        this.collect_id = key;
        sender_uid = String.valueOf(src.getFromUid());
        sender_cid = String.valueOf(src.getMsg().getmFromCid());
        msg_content = src.getMsg().getmMsg();
        msg_srv_id = String.valueOf(src.getMsg().getmSrvMsgId());
        msg_cli_id = String.valueOf(src.getMsg().getmClientMsgId());
        msg_type = String.valueOf(src.getMsg().getmMsgType());
        msg_time = String.valueOf(src.getMsg().getmSendTime());
    }

    public String getCollect_id() {
        return collect_id;
    }

    public String getId() {
        return id;
    }

    public String getMsg_cli_id() {
        return msg_cli_id;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public String getMsg_srv_id() {
        return msg_srv_id;
    }

    public String getMsg_summary() {
        return msg_summary;
    }

    public String getMsg_time() {
        return msg_time;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public String getSender_cid() {
        return sender_cid;
    }

    public String getSender_uid() {
        return sender_uid;
    }

    public void setCollect_id(String collect_id) {
        this.collect_id = collect_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsg_cli_id(String msg_cli_id) {
        this.msg_cli_id = msg_cli_id;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public void setMsg_srv_id(String msg_srv_id) {
        this.msg_srv_id = msg_srv_id;
    }

    public void setMsg_summary(String msg_summary) {
        this.msg_summary = msg_summary;
    }

    public void setMsg_time(String msg_time) {
        this.msg_time = msg_time;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public void setSender_cid(String sender_cid) {
        this.sender_cid = sender_cid;
    }

    public void setSender_uid(String sender_uid) {
        this.sender_uid = sender_uid;
    }


    //DB

    public CollectionItem(CollectionItem2 row) {
        // Reads back the columns that buildeCollectionItemDb writes, except remark, so msg_summary
        // is not restored and keeps its empty default.
        id = row.getKey();
        collect_id = row.getTitle();
        sender_uid = row.getUrl();
        sender_cid = row.getCover();
        msg_content = row.getNote();
        msg_srv_id = row.getSender();
        msg_cli_id = row.getGroupKey();
        msg_type = row.getType();
        msg_time = row.getState();
    }

    /**
     * Maps each field to a differently named column: sender_uid to url, sender_cid to cover,
     * msg_srv_id to sender, msg_cli_id to groupKey, msg_time to state, msg_content to note, and
     * msg_summary to remark.
     */
    public CollectionItem2 buildeCollectionItemDb() {
        final CollectionItem2 collectionItem = new CollectionItem2();
        collectionItem.setKey(id);
        collectionItem.setTitle(collect_id);
        collectionItem.setCover(sender_cid);
        collectionItem.setUrl(sender_uid);
        collectionItem.setSender(msg_srv_id);
        collectionItem.setGroupKey(msg_cli_id);
        collectionItem.setType(msg_type);
        collectionItem.setState(msg_time);
        collectionItem.setRemark(msg_summary);
        collectionItem.setNote(msg_content);
        return collectionItem;
    }
}
