/*
 * Immutable key pairing a long company ID with an int department ID, used as a filter when asking
 * for a department.
 */
package com.zallavo.sdk.api;

/**
 * 获取部门的过滤条件
 *
 */
public final class DeptIdDto {

    /**
     * 公司UC号
     */
    public final long mCid;

    /**
     * 部门ID
     */
    public final int mDid;

    /**
     * Both values are stored unchecked; zero or negative IDs are accepted.
     */
    public DeptIdDto(long cid, int did) {
        this.mCid = cid;
        this.mDid = did;
    }

    public long getCid() {
        return mCid;
    }

    public int getDid() {
        return mDid;
    }

    @Override
    public String toString() {
        return "DeptIdDto{" + "mCid=" + mCid + ",mDid=" + mDid + "}";
    }
}
