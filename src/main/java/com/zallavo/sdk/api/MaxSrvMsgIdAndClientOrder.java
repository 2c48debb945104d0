/*
 * Returns two values together, a long server message id and an int client order, set once by the
 * constructor and readable through the public fields or the getters. Neither value is validated or
 * derived.
 */
package com.zallavo.sdk.api;

public final class MaxSrvMsgIdAndClientOrder {
    public final long mLMaxSrvMsgId;

    public final int mNClientOrder;

    public MaxSrvMsgIdAndClientOrder(long mLMaxSrvMsgId, int mNClientOrder) {
        this.mLMaxSrvMsgId = mLMaxSrvMsgId;
        this.mNClientOrder = mNClientOrder;
    }

    public long getLMaxSrvMsgId() {
        return mLMaxSrvMsgId;
    }

    public int getNClientOrder() {
        return mNClientOrder;
    }

    @Override
    public String toString() {
        return "MaxSrvMsgIdAndClientOrder{" + "mLMaxSrvMsgId=" + mLMaxSrvMsgId + ",mNClientOrder=" + mNClientOrder + "}";
    }
}
