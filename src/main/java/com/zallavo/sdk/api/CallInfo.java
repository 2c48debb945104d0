/*
 * Immutable call record: call id, cid, uid, a name and an int status, set once by the constructor
 * and read through getters.
 */
package com.zallavo.sdk.api;

public final class CallInfo {
    public final long mCallId;
    public final long mCid;
    public final long mUid;
    public final String mName;
    public final int mStatus;

    /**
     * The three long ids come first, in the order callId, cid, uid. Passing them in another order
     * compiles and mixes up the fields.
     */
    public CallInfo(long callId, long cid, long uid, String name, int status) {
        this.mCallId = callId;
        this.mCid = cid;
        this.mUid = uid;
        this.mName = name;
        this.mStatus = status;
    }

    public long getCallId() {
        return mCallId;
    }

    public long getCid() {
        return mCid;
    }

    public String getName() {
        return mName;
    }

    public int getStatus() {
        return mStatus;
    }

    public long getUid() {
        return mUid;
    }

    @Override
    public String toString() {
        return "CallInfo{" +
                "mCallId=" + mCallId +
                ",mCid=" + mCid +
                ",mUid=" + mUid +
                ",mName=" + mName +
                ",mStatus=" + mStatus +
                "}";
    }
}
