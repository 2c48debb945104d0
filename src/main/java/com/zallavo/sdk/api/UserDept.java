package com.zallavo.sdk.api;

/**
 * One department a user belongs to, with the position held there.
 */
public final class UserDept {
    public final long mCid;
    public final long mUid;
    public final int mDeptId;
    public final String mDeptName;
    public final String mDeptChain;
    public final int mPosId;
    public final int mPosOrder;
    public final String mPosName;

    public UserDept(long cid, long uid, int deptId, String deptName, String deptChain, int posId, int posOrder, String posName) {
        this.mCid = cid;
        this.mUid = uid;
        this.mDeptId = deptId;
        this.mDeptName = deptName;
        this.mDeptChain = deptChain;
        this.mPosId = posId;
        this.mPosOrder = posOrder;
        this.mPosName = posName;
    }

    public long getCid() {
        return mCid;
    }

    public long getUid() {
        return mUid;
    }

    public int getDeptId() {
        return mDeptId;
    }

    public String getDeptName() {
        return mDeptName;
    }

    public String getDeptChain() {
        return mDeptChain;
    }

    public int getPosId() {
        return mPosId;
    }

    public int getPosOrder() {
        return mPosOrder;
    }

    public String getPosName() {
        return mPosName;
    }

    @Override
    public String toString() {
        return "UserDept{" + "mCid=" + mCid + ",mUid=" + mUid + ",mDeptId=" + mDeptId + ",mDeptName=" + mDeptName + ",mDeptChain=" + mDeptChain + ",mPosId=" + mPosId + ",mPosOrder=" + mPosOrder + ",mPosName=" + mPosName + "}";
    }
}
