/*
 * Holds a pinned message: its id and JSON, the conversation id, the from_uid user id, the
 * operator's id and name, a source module, content and an int biz type, plus string constants
 * naming the pin and unpin kinds. Instances start empty or from an id and JSON pair and are filled
 * through void setters. writeToParcel and the Parcel constructor share one fixed field order that
 * differs from declaration order, so both must change together.
 */
package com.zallavo.sdk.wrapper.misc.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KKStickMsgInfo implements Parcelable {

    /**
     * Set both by the two-argument constructor and by setmMsgId; the parcel writes it first.
     */
    public long mMsgId;//消息id
    public String mMsgJson;
    public int bizType;
    public String name;//操作人名称
    public String from;//来自哪一个具体的模块
    public long mOperatorId;//操作人员id
    public String content;
    public long from_uid;
    public long conversationId;//会话id


    /**
     * Sets only the message id and JSON; every other field stays 0 or null until a setter runs.
     */
    public KKStickMsgInfo(long mMsgId, String mMsgJson) {
        this.mMsgId = mMsgId;
        this.mMsgJson = mMsgJson;
    }

    public KKStickMsgInfo() {

    }


    /**
     * Returns the same instance as the static CREATOR field.
     */
    public static Parcelable.Creator<KKStickMsgInfo> getCREATOR() {
        return CREATOR;
    }

    public int getBizType() {
        return bizType;
    }

    public String getContent() {
        return content;
    }

    public long getConversationId() {
        return conversationId;
    }

    public String getFrom() {
        return from;
    }

    public String getName() {
        return name;
    }


    /**
     * getUid and setUid read and write from_uid; the class has no separate uid field.
     */
    public long getUid() {
        return from_uid;
    }

    public long getmMsgId() {
        return mMsgId;
    }

    public String getmMsgJson() {
        return mMsgJson;
    }

    public long getmOperatorId() {
        return mOperatorId;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(long from_uid) {
        this.from_uid = from_uid;
    }

    public void setmMsgId(long mMsgId) {
        this.mMsgId = mMsgId;
    }

    public void setmMsgJson(String mMsgJson) {
        this.mMsgJson = mMsgJson;
    }

    public void setmOperatorId(long mOperatorId) {
        this.mOperatorId = mOperatorId;
    }

    /**
     * 消息置顶类型：网络消息置顶
     */
    public static String NET_MSG_STICK = "NET_MSG_STICK";

    /**
     * 消息置顶类型：本地消息置顶
     */
    public static String LOCATION_MSG_STICK = "LOCATION_MSG_STICK";


    /**
     * 用户移除网络消息置顶
     */
    public static String USER_REMOVE_MSG_STICK = "USER_REMOVE_MSG_STICK";

    /**
     * 管理员消息置顶
     */
    public static String NOTICE_MSG_STICK = "NOTICE_MSG_STICK";

    /**
     * 管理员移除消息置顶
     */
    public static String NOTICE_REMOVE_MSG_STICK = "NOTICE_REMOVE_MSG_STICK";

    /**
     * 用户网络消息置顶
     */
    public static String USER_MSG_STICK = "USER_MSG_STICK";


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as mMsgId, from_uid, conversationId, mMsgJson, content, name, from, mOperatorId;
        // the Parcel constructor reads the same sequence, and a mismatch would shift values into
        // the wrong fields.
        dest.writeLong(this.mMsgId);
        dest.writeLong(this.from_uid);
        dest.writeLong(this.conversationId);
        dest.writeString(this.mMsgJson);
        dest.writeString(this.content);
        dest.writeString(this.name);
        dest.writeString(this.from);
        dest.writeLong(this.mOperatorId);
    }

    /**
     * Reads with matching types in the same order as writeToParcel: three longs, four strings,
     * then the operator id.
     */
    public KKStickMsgInfo(Parcel in) {
        this.mMsgId = in.readLong();
        this.from_uid = in.readLong();
        this.conversationId = in.readLong();
        this.mMsgJson = in.readString();
        this.content = in.readString();
        this.name = in.readString();
        this.from = in.readString();
        this.mOperatorId = in.readLong();
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel; it calls the Parcel
     * constructor above.
     */
    public static final Parcelable.Creator<KKStickMsgInfo> CREATOR = new Parcelable.Creator<KKStickMsgInfo>() {
        @Override
        public KKStickMsgInfo createFromParcel(Parcel source) {
            return new KKStickMsgInfo(source);
        }

        @Override
        public KKStickMsgInfo[] newArray(int size) {
            return new KKStickMsgInfo[size];
        }
    };
}
