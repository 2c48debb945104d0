/*
 * Immutable copy of one collected message: sender cid and uid, server and client message ids, an
 * int type, a time, a summary and the full content.
 */
package com.zallavo.sdk.api;

public final class CollectionMsg {
    public final long mSenderCid;
    public final long mSenderUid;
    /**
     * Server and client ids are kept as separate fields. Nothing here requires either to be set or
     * relates one to the other.
     */
    public final long mMsgSrvId;
    public final long mMsgCliId;
    public final int mMsgType;
    public final long mMsgTime;
    public final String mMsgSummary;
    public final String mMsgContent;

    /**
     * The first four parameters are longs in the order senderCid, senderUid, msgSrvId, msgCliId,
     * and msgTime is another long. Swapped values compile silently, and none of the values is
     * checked.
     */
    public CollectionMsg(long senderCid, long senderUid, long msgSrvId, long msgCliId, int msgType, long msgTime, String msgSummary, String msgContent) {
        this.mSenderCid = senderCid;
        this.mSenderUid = senderUid;
        this.mMsgSrvId = msgSrvId;
        this.mMsgCliId = msgCliId;
        this.mMsgType = msgType;
        this.mMsgTime = msgTime;
        this.mMsgSummary = msgSummary;
        this.mMsgContent = msgContent;
    }

    public long getMsgCliId() {
        return mMsgCliId;
    }

    public String getMsgContent() {
        return mMsgContent;
    }

    public long getMsgSrvId() {
        return mMsgSrvId;
    }

    public String getMsgSummary() {
        return mMsgSummary;
    }

    public long getMsgTime() {
        return mMsgTime;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public long getSenderCid() {
        return mSenderCid;
    }

    public long getSenderUid() {
        return mSenderUid;
    }

    /**
     * Prints both the summary and the full content, so output grows with the message length.
     */
    @Override
    public String toString() {
        return "CollectionMsg{" +
                "mSenderCid=" + mSenderCid +
                ",mSenderUid=" + mSenderUid +
                ",mMsgSrvId=" + mMsgSrvId +
                ",mMsgCliId=" + mMsgCliId +
                ",mMsgType=" + mMsgType +
                ",mMsgTime=" + mMsgTime +
                ",mMsgSummary=" + mMsgSummary +
                ",mMsgContent=" + mMsgContent +
                "}";
    }
}
