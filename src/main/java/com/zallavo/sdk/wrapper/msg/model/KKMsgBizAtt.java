/*
 * Plain copy of a business attribute attached to a server message: server message id, channel id,
 * app id, tag name and value. It converts to and from the API's MsgBizAtt, passing the fields in
 * that same order both ways. It can travel in a Parcel or through Java serialization.
 */
package com.zallavo.sdk.wrapper.msg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.MsgBizAtt;

import java.io.Serializable;

/**
 * 自定义业务属性
 */

public class KKMsgBizAtt implements Parcelable, Serializable {
    public long mSrvMsgId;  //服务器消息
    public long mChannelId; //频道ID
    public long mAppId;    //应用ID
    public String mTagName;    //tag名
    public String mValue;    //内容

    public KKMsgBizAtt() {

    }

    public KKMsgBizAtt(long srvMsgId, long channelId, long appId, String tagName, String value) {
        this.mSrvMsgId = srvMsgId;
        this.mChannelId = channelId;
        this.mAppId = appId;
        this.mTagName = tagName;
        this.mValue = value;
    }

    /**
     * Passes each getter of msgBizAtt into the five-argument constructor; a null argument throws
     * NullPointerException.
     */
    public static KKMsgBizAtt initFromMsgBizAtt(MsgBizAtt msgBizAtt) {
        return new KKMsgBizAtt(msgBizAtt.getSrvMsgId(), msgBizAtt.getChannelId(), msgBizAtt.getAppId(), msgBizAtt.getTagName(), msgBizAtt.getValue());
    }

    public long getAppId() {
        return mAppId;
    }

    public long getChannelId() {
        return mChannelId;
    }

    public long getSrvMsgId() {
        return mSrvMsgId;
    }

    public String getTagName() {
        return mTagName;
    }

    public String getValue() {
        return mValue;
    }

    public void setAppId(long appId) {
        this.mAppId = appId;
    }

    public void setChannelId(long channelId) {
        this.mChannelId = channelId;
    }

    public void setSrvMsgId(long srvMsgId) {
        this.mSrvMsgId = srvMsgId;
    }

    public void setTagName(String tagName) {
        this.mTagName = tagName;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    /**
     * Builds a new MsgBizAtt on each call from primitive ids and strings, so changes to the result
     * do not reach this object.
     */
    public MsgBizAtt toMsgBizAtt() {
        return new MsgBizAtt(this.mSrvMsgId, this.mChannelId, this.mAppId, this.mTagName, this.mValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (three longs, then two strings) must match the Parcel constructor's read
        // order; swapping either side mixes up the ids.
        dest.writeLong(this.mSrvMsgId);
        dest.writeLong(this.mChannelId);
        dest.writeLong(this.mAppId);
        dest.writeString(this.mTagName);
        dest.writeString(this.mValue);
    }

    public KKMsgBizAtt(Parcel in) {
        this.mSrvMsgId = in.readLong();
        this.mChannelId = in.readLong();
        this.mAppId = in.readLong();
        this.mTagName = in.readString();
        this.mValue = in.readString();
    }

    public static final Creator<KKMsgBizAtt> CREATOR = new Creator<KKMsgBizAtt>() {
        @Override
        public KKMsgBizAtt createFromParcel(Parcel source) {
            return new KKMsgBizAtt(source);
        }

        @Override
        public KKMsgBizAtt[] newArray(int size) {
            return new KKMsgBizAtt[size];
        }
    };
}
