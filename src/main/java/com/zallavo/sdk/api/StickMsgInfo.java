/*
 * Carries a message id, the message as a JSON string and the operator's user id. The JSON text is
 * stored unparsed, so its validity is never checked here. toString embeds it raw, which can make
 * the output long.
 */
package com.zallavo.sdk.api;

public final class StickMsgInfo {
    public final long mMsgId;

    public final String mMsgJson;

    public final long mOperatorId;

    public StickMsgInfo(long mMsgId, String mMsgJson, long mOperatorId) {
        this.mMsgId = mMsgId;
        this.mMsgJson = mMsgJson;
        this.mOperatorId = mOperatorId;
    }

    /**
     * 消息ID
     *
     * @return
     */
    public long getMsgId() {
        return mMsgId;
    }

    /**
     * 消息JSON
     *
     * @return
     */
    public String getMsgJson() {
        return mMsgJson;
    }

    /**
     * 处理人
     *
     * @return
     */
    public long getOperatorId() {
        return mOperatorId;
    }

    @Override
    public String toString() {
        return "StickMsgInfo{" + "mMsgId=" + mMsgId + ",mMsgJson=" + mMsgJson + ",mOperatorId=" + mOperatorId + "}";
    }
}
