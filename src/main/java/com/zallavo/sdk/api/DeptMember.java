/*
 * Immutable record of one user's membership in one department, holding company, department and
 * user IDs, a hide flag, a position ID and a sort order. The constructor sets every public final
 * field once, and the getters and toString only read them.
 */
package com.zallavo.sdk.api;

/**
 * 部门成员
 *
 */
public final class DeptMember {

    /**
     * 公司UC号
     */
    public final long mCid;

    /**
     * 部门ID
     */
    public final int mDeptId;

    /**
     * 成员UC号
     */
    public final long mUid;

    /**
     * 隐藏标志
     * 0不隐藏１隐藏
     */
    public final int mHideFlag;

    /**
     * 职位ID
     */
    public final int mPosId;

    /**
     * 排序
     */
    public final double mOrder;

    /**
     * Arguments are stored unchecked and in declaration order; a user in two departments appears
     * as two separate instances.
     */
    public DeptMember(long cid, int deptId, long uid, int hideFlag, int posId, double order) {
        this.mCid = cid;
        this.mDeptId = deptId;
        this.mUid = uid;
        this.mHideFlag = hideFlag;
        this.mPosId = posId;
        this.mOrder = order;
    }

    public long getCid() {
        return mCid;
    }

    public int getDeptId() {
        return mDeptId;
    }

    public int getHideFlag() {
        return mHideFlag;
    }

    /**
     * A double sort key like the one in DeptInfo; comparing members is left to callers.
     */
    public double getOrder() {
        return mOrder;
    }

    /**
     * An ID to match against CorpPos.mPosId; no lookup or check happens here.
     */
    public int getPosId() {
        return mPosId;
    }

    public long getUid() {
        return mUid;
    }

    @Override
    public String toString() {
        return "DeptMember{" + "mCid=" + mCid + ",mDeptId=" + mDeptId + ",mUid=" + mUid + ",mHideFlag=" + mHideFlag + ",mPosId=" + mPosId + ",mOrder=" + mOrder + "}";
    }
}
