package com.zallavo.sdk.api;

/**
 * A user named by organisation (cid) and user id, as group and permission requests take them.
 */
public final class UserIdDto {
    public final long mCid;
    public final long mUid;

    public UserIdDto(long cid, long uid) {
        this.mCid = cid;
        this.mUid = uid;
    }

    public long getCid() {
        return mCid;
    }

    public long getUid() {
        return mUid;
    }

    @Override
    public String toString() {
        return "UserIdDto{" + "mCid=" + mCid + ",mUid=" + mUid + "}";
    }
}
