/*
 * Immutable record of one job position in a company, holding the company ID, a numeric position ID
 * and a display name, all fixed by the constructor.
 */
package com.zallavo.sdk.api;

/**
 * 公司职位信息
 *
 */
public final class CorpPos {

    /**
     * 公司UC号
     */
    public final long mCid;

    /**
     * 职位ID
     */
    public final int mPosId;

    /**
     * 职位名称
     */
    public final String mName;

    /**
     * Values are stored as given; a DeptMember refers to a position through its posId, but nothing
     * here links the two.
     */
    public CorpPos(long cid, int posId, String name) {
        this.mCid = cid;
        this.mPosId = posId;
        this.mName = name;
    }

    public long getCid() {
        return mCid;
    }

    public String getName() {
        return mName;
    }

    public int getPosId() {
        return mPosId;
    }

    @Override
    public String toString() {
        return "CorpPos{" + "mCid=" + mCid + ",mPosId=" + mPosId + ",mName=" + mName + "}";
    }
}
