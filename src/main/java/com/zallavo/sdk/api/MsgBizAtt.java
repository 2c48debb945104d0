/*
 * Carries a tag name and a string value together with three long ids: server message id, channel
 * id and app id. KookMsgDbDto holds a list of these, and its toString nests this class's toString
 * output.
 */
package com.zallavo.sdk.api;

public final class MsgBizAtt {
    public final long mSrvMsgId;

    public final long mChannelId;

    public final long mAppId;

    public final String mTagName;

    public final String mValue;

    /**
     * The three long ids are adjacent, so arguments must follow mSrvMsgId, mChannelId, mAppId
     * exactly, because a swap compiles fine.
     */
    public MsgBizAtt(long mSrvMsgId, long mChannelId, long mAppId, String mTagName, String mValue) {
        this.mSrvMsgId = mSrvMsgId;
        this.mChannelId = mChannelId;
        this.mAppId = mAppId;
        this.mTagName = mTagName;
        this.mValue = mValue;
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

    @Override
    public String toString() {
        return "MsgBizAtt{" + "mSrvMsgId=" + mSrvMsgId + ",mChannelId=" + mChannelId + ",mAppId=" + mAppId + ",mTagName=" + mTagName + ",mValue=" + mValue + "}";
    }
}
