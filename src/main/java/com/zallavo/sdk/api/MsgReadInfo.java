/*
 * Records a user id, a server message id and its int order, all final and set once. Ids 7 and 100
 * with order 3 print as MsgReadInfo{mUlUid=7,mUlSrvMsgId=100,mUSrvMsgOrder=3}.
 */
package com.zallavo.sdk.api;

public final class MsgReadInfo {
    public final long mUlUid;

    public final long mUlSrvMsgId;

    public final int mUSrvMsgOrder;

    public MsgReadInfo(long mUlUid, long mUlSrvMsgId, int mUSrvMsgOrder) {
        this.mUlUid = mUlUid;
        this.mUlSrvMsgId = mUlSrvMsgId;
        this.mUSrvMsgOrder = mUSrvMsgOrder;
    }

    public int getUSrvMsgOrder() {
        return mUSrvMsgOrder;
    }

    public long getUlSrvMsgId() {
        return mUlSrvMsgId;
    }

    public long getUlUid() {
        return mUlUid;
    }

    @Override
    public String toString() {
        return "MsgReadInfo{" + "mUlUid=" + mUlUid + ",mUlSrvMsgId=" + mUlSrvMsgId + ",mUSrvMsgOrder=" + mUSrvMsgOrder + "}";
    }
}
