/*
 * Immutable record tying one department, identified by company and department ID, to its direct
 * sub-department list and member list. The final fields hold the list references passed in, so the
 * references cannot be replaced but the lists themselves stay mutable.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;

/**
 * 部门信息
 *
 */
public final class DeptDetail {

    /**
     * 公司UC号
     */
    public final long mCid;

    /**
     * 部门ID
     */
    public final int mDeptId;

    /**
     * 子部门
     */
    public final ArrayList<DeptInfo> mSubDeptInfo;

    /**
     * 部门成员
     */
    public final ArrayList<DeptMember> mDeptMember;

    /**
     * The lists are stored by reference, not copied, so later changes the caller makes to them
     * show through the getters; null lists are kept as null.
     */
    public DeptDetail(long cid, int deptId, ArrayList<DeptInfo> subDeptInfo, ArrayList<DeptMember> deptMember) {
        this.mCid = cid;
        this.mDeptId = deptId;
        this.mSubDeptInfo = subDeptInfo;
        this.mDeptMember = deptMember;
    }

    public long getCid() {
        return mCid;
    }

    public int getDeptId() {
        return mDeptId;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes members changes what this
     * object holds.
     */
    public ArrayList<DeptMember> getDeptMember() {
        return mDeptMember;
    }

    public ArrayList<DeptInfo> getSubDeptInfo() {
        return mSubDeptInfo;
    }

    /**
     * Formats both lists through ArrayList.toString, which calls toString on each DeptMember and
     * DeptInfo element.
     */
    @Override
    public String toString() {
        return "DeptDetail{" + "mCid=" + mCid + ",mDeptId=" + mDeptId + ",mSubDeptInfo=" + mSubDeptInfo + ",mDeptMember=" + mDeptMember + "}";
    }
}
