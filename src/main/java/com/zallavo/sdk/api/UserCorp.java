package com.zallavo.sdk.api;

/**
 * A user's place in an organisation: role, staff number and whether the user is hidden there.
 */
public final class UserCorp {
    public final long mCid;
    public final long mUid;
    public final int mRoleId;
    public final String mStaffId;
    public final int mHideFlag;

    public UserCorp(long cid, long uid, int roleId, String staffId, int hideFlag) {
        this.mCid = cid;
        this.mUid = uid;
        this.mRoleId = roleId;
        this.mStaffId = staffId;
        this.mHideFlag = hideFlag;
    }

    public long getCid() {
        return mCid;
    }

    public long getUid() {
        return mUid;
    }

    public int getRoleId() {
        return mRoleId;
    }

    public String getStaffId() {
        return mStaffId;
    }

    public int getHideFlag() {
        return mHideFlag;
    }

    @Override
    public String toString() {
        return "UserCorp{" + "mCid=" + mCid + ",mUid=" + mUid + ",mRoleId=" + mRoleId + ",mStaffId=" + mStaffId + ",mHideFlag=" + mHideFlag + "}";
    }
}
