/*
 * Pairs a server message id with a read-user count; the count is an int stored as given, so zero
 * or negative values pass through unchanged.
 */
package com.zallavo.sdk.api;

public final class MsgReadNum {
    public final long mUlSrvMsgId;

    public final int mUReadUserNum;

    public MsgReadNum(long mUlSrvMsgId, int mUReadUserNum) {
        this.mUlSrvMsgId = mUlSrvMsgId;
        this.mUReadUserNum = mUReadUserNum;
    }

    public int getUReadUserNum() {
        return mUReadUserNum;
    }

    public long getUlSrvMsgId() {
        return mUlSrvMsgId;
    }

    @Override
    public String toString() {
        return "MsgReadNum{" + "mUlSrvMsgId=" + mUlSrvMsgId + ",mUReadUserNum=" + mUReadUserNum + "}";
    }
}
