/*
 * Holds the same six member values as KKDeptMember (company, department, user, hide flag, position
 * and order), with public fields, getters and setters. It can be built from raw values, from a
 * DeptMember or from a Parcel. Its parcel layout matches KKDeptMember's field for field.
 */
package com.zallavo.sdk.wrapper.org.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.DeptMember;

public class KKDeptUserInfo implements Parcelable{

    public long mUCid;

    public int mUDeptId;

    public long mUlUid;

    public int mUHideFlag;

    public int mUPosId;

    public double mDOrder;

    /**
     * Takes the company id as an int and widens it to the long field.
     */
    public KKDeptUserInfo(int mUCid, int mUDeptId, long mUlUid, int mUHideFlag, int mUPosId, double mDOrder) {
        this.mUCid = mUCid;
        this.mUDeptId = mUDeptId;
        this.mUlUid = mUlUid;
        this.mUHideFlag = mUHideFlag;
        this.mUPosId = mUPosId;
        this.mDOrder = mDOrder;
    }

    public double getmDOrder() {
        return mDOrder;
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

    public int getmUPosId() {
        return mUPosId;
    }

    public long getmUlUid() {
        return mUlUid;
    }

    public void setmDOrder(double mDOrder) {
        this.mDOrder = mDOrder;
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

    public void setmUPosId(int mUPosId) {
        this.mUPosId = mUPosId;
    }

    public void setmUlUid(long mUlUid) {
        this.mUlUid = mUlUid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes longs for the company and user ids, a double for the order and ints for the rest.
        // The Parcel constructor must read in this same order, or every later value shifts.
        parcel.writeLong(mUCid);
        parcel.writeInt(mUDeptId);
        parcel.writeLong(mUlUid);
        parcel.writeInt(mUHideFlag);
        parcel.writeInt(mUPosId);
        parcel.writeDouble(mDOrder);
    }

    /**
     * Copies the DeptMember values the same way KKDeptMember does.
     */
    public KKDeptUserInfo(DeptMember deptMember) {
        this.mUCid = deptMember.getCid();
        this.mUDeptId = deptMember.getDeptId();
        this.mUlUid = deptMember.getUid();
        this.mUHideFlag = deptMember.getHideFlag();
        this.mUPosId = deptMember.getPosId();
        this.mDOrder = deptMember.getOrder();
    }

    /**
     * Mirrors writeToParcel step by step.
     */
    public KKDeptUserInfo(Parcel in) {
        this.mUCid = in.readLong();
        this.mUDeptId = in.readInt();
        this.mUlUid = in.readLong();
        this.mUHideFlag = in.readInt();
        this.mUPosId = in.readInt();
        this.mDOrder = in.readDouble();
    }

    /**
     * Used by createTypedArrayList in KKDeptMemberInfo to rebuild the users list.
     */
    public static final Creator<KKDeptUserInfo> CREATOR = new Creator<KKDeptUserInfo>() {
        @Override
        public KKDeptUserInfo createFromParcel(Parcel in) {
            return new KKDeptUserInfo(in);
        }

        @Override
        public KKDeptUserInfo[] newArray(int size) {
            return new KKDeptUserInfo[size];
        }
    };
}
