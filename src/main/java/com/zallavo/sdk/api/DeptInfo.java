/*
 * Immutable description of one department: its names, including two pinyin forms, company ID,
 * parent ID, own ID, hide flag, sort order and member count. The constructor sets all public final
 * fields once, and the getters and toString only read them. The parent ID links a department to
 * another one by ID, but nothing here builds or checks that tree.
 */
package com.zallavo.sdk.api;

/**
 * 部门信息
 *
 */
public final class DeptInfo {

    /**
     * 部门名称
     */
    public final String mName;

    /**
     * 部门名称简拼
     */
    public final String mNameOfShortPy;

    /**
     * 部门名称全拼
     */
    public final String mNameOfFullPy;

    /**
     * 公司UC号
     */
    public final long mCid;

    /**
     * 父部门（ID）
     */
    public final int mPid;

    /**
     * 部门ID
     */
    public final int mDeptId;

    /**
     * 隐藏标志：0不隐藏１隐藏
     */
    public final int mHideFlag;

    /**
     * 排序
     */
    public final double mOrder;

    /**
     * 部门成员数量
     */
    public final int mMemberCount;

    /**
     * Nine positional arguments, with three Strings first and then long cid, three ints, a double
     * and an int; swapping pid and deptId compiles and inverts the parent link.
     */
    public DeptInfo(String name, String nameOfShortPy, String nameOfFullPy, long cid, int pid, int deptId, int hideFlag, double order, int memberCount) {
        this.mName = name;
        this.mNameOfShortPy = nameOfShortPy;
        this.mNameOfFullPy = nameOfFullPy;
        this.mCid = cid;
        this.mPid = pid;
        this.mDeptId = deptId;
        this.mHideFlag = hideFlag;
        this.mOrder = order;
        this.mMemberCount = memberCount;
    }

    public long getCid() {
        return mCid;
    }

    public int getDeptId() {
        return mDeptId;
    }

    /**
     * Documented as 0 for shown and 1 for hidden, but any int is stored and returned unchanged.
     */
    public int getHideFlag() {
        return mHideFlag;
    }

    /**
     * A stored count, not computed from any member list, so it can differ from the members in a
     * DeptDetail.
     */
    public int getMemberCount() {
        return mMemberCount;
    }

    public String getName() {
        return mName;
    }

    public String getNameOfFullPy() {
        return mNameOfFullPy;
    }

    public String getNameOfShortPy() {
        return mNameOfShortPy;
    }

    /**
     * A double, so values such as 1.5 can sort between 1 and 2; this class does no sorting itself.
     */
    public double getOrder() {
        return mOrder;
    }

    /**
     * The parent department's ID; nothing here checks that the parent exists or that the ID
     * differs from deptId.
     */
    public int getPid() {
        return mPid;
    }

    @Override
    public String toString() {
        return "DeptInfo{" + "mName=" + mName + ",mNameOfShortPy=" + mNameOfShortPy + ",mNameOfFullPy=" + mNameOfFullPy + ",mCid=" + mCid + ",mPid=" + mPid + ",mDeptId=" + mDeptId + ",mHideFlag=" + mHideFlag + ",mOrder=" + mOrder + ",mMemberCount=" + mMemberCount + "}";
    }
}
