/*
 * Holds one department of an organization, read from a DeptInfo, and carries it between Android
 * components as a Parcelable. Its fields are public and are also reachable through getters and
 * setters. alter overwrites most of them from another instance. equals and hashCode cover all nine
 * fields, so two copies of the same department that differ in name or member count are different
 * keys.
 */
package com.zallavo.sdk.wrapper.org.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.DeptInfo;

import java.util.Objects;

public class KKDept implements Parcelable, KKDeptSetting {

    /**
     * 部门名
     */
    public String mSName;

    /**
     * 部门名的简拼
     */
    public String mSNameOfShortPy;

    /**
     * 部门名的全拼
     */
    public String mSNameOfFullPy;

    /**
     * 企业id
     */
    public long mUCid;

    /**
     * 父部门id
     */
    public int mUParentDeptId;

    /**
     * 部门id
     */
    public int mUDeptId;

    /**
     * 是否隐藏
     */
    public int mUHideFlag;

    /**
     * 排序值
     */
    public double mDOrder;

    /**
     * 部门成员数量
     */
    public int mUMemberCount;

    /**
     * Returns the same value as getmUHideFlag.
     */
    public int getUHideFlag() {
        return mUHideFlag;
    }

    public double getmDOrder() {
        return mDOrder;
    }

    public String getmSName() {
        return mSName;
    }

    public String getmSNameOfFullPy() {
        return mSNameOfFullPy;
    }

    public String getmSNameOfShortPy() {
        return mSNameOfShortPy;
    }

    public long getmUCid() {
        return mUCid;
    }

    public int getmUDeptId() {
        return mUDeptId;
    }

    public int getmUHideFlag() {
        return mUHideFlag;
    }

    public int getmUMemberCount() {
        return mUMemberCount;
    }

    public int getmUParentDeptId() {
        return mUParentDeptId;
    }

    public void setmDOrder(double mDOrder) {
        this.mDOrder = mDOrder;
    }

    public void setmSName(String mSName) {
        this.mSName = mSName;
    }

    public void setmSNameOfFullPy(String mSNameOfFullPy) {
        this.mSNameOfFullPy = mSNameOfFullPy;
    }

    public void setmSNameOfShortPy(String mSNameOfShortPy) {
        this.mSNameOfShortPy = mSNameOfShortPy;
    }

    public void setmUCid(long mUCid) {
        this.mUCid = mUCid;
    }

    public void setmUDeptId(int mUDeptId) {
        this.mUDeptId = mUDeptId;
    }

    public void setmUHideFlag(int mUHideFlag) {
        this.mUHideFlag = mUHideFlag;
    }

    public void setmUMemberCount(int mUMemberCount) {
        this.mUMemberCount = mUMemberCount;
    }

    public void setmUParentDeptId(int mUParentDeptId) {
        this.mUParentDeptId = mUParentDeptId;
    }

    /**
     * Field-by-field constructor in the same order as the fields and the parcel layout.
     */
    public KKDept(String mSName, String mSNameOfShortPy, String mSNameOfFullPy, long mUCid, int mUParentDeptId, int mUDeptId, int mUHideFlag, double mDOrder, int mUMemberCount) {
        this.mSName = mSName;
        this.mSNameOfShortPy = mSNameOfShortPy;
        this.mSNameOfFullPy = mSNameOfFullPy;
        this.mUCid = mUCid;
        this.mUParentDeptId = mUParentDeptId;
        this.mUDeptId = mUDeptId;
        this.mUHideFlag = mUHideFlag;
        this.mDOrder = mDOrder;
        this.mUMemberCount = mUMemberCount;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later field.
     */
    public KKDept(Parcel in) {
        mSName = in.readString();
        mSNameOfShortPy = in.readString();
        mSNameOfFullPy = in.readString();
        mUCid = in.readLong();
        mUParentDeptId = in.readInt();
        mUDeptId = in.readInt();
        mUHideFlag = in.readInt();
        mDOrder = in.readDouble();
        mUMemberCount = in.readInt();
    }

    /**
     * Used by Parcel, and by createTypedArrayList in KKDeptDetail and KKDeptMemberInfo, to rebuild
     * instances.
     */
    public static final Creator<KKDept> CREATOR = new Creator<KKDept>() {
        @Override
        public KKDept createFromParcel(Parcel in) {
            return new KKDept(in);
        }

        @Override
        public KKDept[] newArray(int size) {
            return new KKDept[size];
        }
    };

    /**
     * Only a hide flag equal to HIDE_FLAG (1) counts as hidden; 0 or any other value counts as
     * visible.
     */
    @Override
    public boolean isHide() {
        return mUHideFlag == HIDE_FLAG;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings, then the company id as a long, the parent id, department id and
     * hide flag as ints, the order as a double and the member count as an int.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mSName);
        parcel.writeString(this.mSNameOfShortPy);
        parcel.writeString(this.mSNameOfFullPy);
        parcel.writeLong(this.mUCid);
        parcel.writeInt(this.mUParentDeptId);
        parcel.writeInt(this.mUDeptId);
        parcel.writeInt(this.mUHideFlag);
        parcel.writeDouble(this.mDOrder);
        parcel.writeInt(this.mUMemberCount);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || KKDept.class != obj.getClass()) {
            return false;
        } else {
            KKDept mKKDept = (KKDept) obj;
            // Double.compare treats two NaN orders as equal and keeps 0.0 and -0.0 apart, which
            // matches the boxed Double used in hashCode.
            return !((this.mUCid != mKKDept.mUCid) || (this.mUParentDeptId != mKKDept.mUParentDeptId) ||
                    (this.mUDeptId != mKKDept.mUDeptId) || (this.mUHideFlag != mKKDept.mUHideFlag) ||
                    (Double.compare(mKKDept.mDOrder, this.mDOrder) != 0) || (this.mUMemberCount != mKKDept.mUMemberCount) ||
                    !Objects.equals(this.mSName, mKKDept.mSName) || !Objects.equals(this.mSNameOfShortPy, mKKDept.mSNameOfShortPy) || !Objects.equals(this.mSNameOfFullPy, mKKDept.mSNameOfFullPy));
        }
    }

    @Override
    public int hashCode() {
        // Boxes the same nine fields that equals compares, so equal departments get equal hashes.
        Object[] objects = new Object[]{this.mSName, this.mSNameOfShortPy, this.mSNameOfFullPy, this.mUCid, this.mUParentDeptId, this.mUDeptId, this.mUHideFlag, this.mDOrder, this.mUMemberCount};
        return Objects.hash(objects);
    }

    /**
     * Copies each DeptInfo value once; later changes to deptInfo are not seen here.
     */
    public KKDept(DeptInfo deptInfo) {
        this.mSName = deptInfo.getName();
        this.mSNameOfShortPy = deptInfo.getNameOfShortPy();
        this.mSNameOfFullPy = deptInfo.getNameOfFullPy();
        this.mUCid = deptInfo.getCid();
        this.mUParentDeptId = deptInfo.getPid();
        this.mUDeptId = deptInfo.getDeptId();
        this.mUHideFlag = deptInfo.getHideFlag();
        this.mDOrder = deptInfo.getOrder();
        this.mUMemberCount = deptInfo.getMemberCount();
    }


    /**
     * Overwrites the name, order, company id, department id, parent id, hide flag and member count
     * with the given department's values through the setters.
     */
    public void alter(KKDept deptInfoPermission) {
        this.setmSName(deptInfoPermission.getmSName());
        this.setmDOrder(deptInfoPermission.getmDOrder());
        this.setmUCid(deptInfoPermission.getmUCid());
        this.setmUDeptId(deptInfoPermission.getmUDeptId());
        this.setmUParentDeptId(deptInfoPermission.getmUParentDeptId());
        this.setmUHideFlag(deptInfoPermission.getmUHideFlag());
        this.setmUMemberCount(deptInfoPermission.getmUMemberCount());
    }
}
