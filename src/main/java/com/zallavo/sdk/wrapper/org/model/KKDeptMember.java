/*
 * Holds one member's placement in a department, copied from a DeptMember, and passes it between
 * components as a Parcelable. Getters expose each field, and isHide applies the shared hide flag.
 * The parcel layout is written and read in one fixed order.
 */
package com.zallavo.sdk.wrapper.org.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.DeptMember;

/**
 * 描述:部门成员
 */
public class KKDeptMember implements Parcelable, KKDeptSetting {

    /**
     * 企业Id
     */
    public long mUCid;

    /**
     * 部门Id
     */
    public int mUDeptId;

    /**
     * 成员用户Id
     */
    public long mUlUid;

    /**
     * 是否隐藏
     */
    public int mUHideFlag;

    /**
     * 成员职位Id
     */
    public int mUPosId;

    /**
     * 排序值
     */
    public double mDOrder;


    /**
     * Copies each DeptMember value once; no link to the source object is kept.
     */
    public KKDeptMember(DeptMember mDeptMember) {
        this.mUCid = mDeptMember.getCid();
        this.mUDeptId = mDeptMember.getDeptId();
        this.mUlUid = mDeptMember.getUid();
        this.mUHideFlag = mDeptMember.getHideFlag();
        this.mUPosId = mDeptMember.getPosId();
        this.mDOrder = mDeptMember.getOrder();
    }

    public double getDOrder() {
        return mDOrder;
    }

    public long getUCid() {
        return mUCid;
    }

    public int getUDeptId() {
        return mUDeptId;
    }

    public int getUHideFlag() {
        return mUHideFlag;
    }

    public int getUPosId() {
        return mUPosId;
    }

    public long getUlUid() {
        return mUlUid;
    }

    /**
     * Prints every field, though the label reads DeptMember rather than the class name.
     */
    @Override
    public String toString() {
        return "DeptMember{" +
                "mUCid=" + mUCid +
                ",mUDeptId=" + mUDeptId +
                ",mUlUid=" + mUlUid +
                ",mUHideFlag=" + mUHideFlag +
                ",mUPosId=" + mUPosId +
                ",mDOrder=" + mDOrder +
                "}";
    }


    @Override
    public boolean isHide() {
        // Only a hide flag of exactly 1 marks the member as hidden.
        return mUHideFlag == HIDE_FLAG;
    }

    /**
     * Returns false for every member; no field here decides admin status.
     */
    public boolean isAdmin() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is company id, department id, user id, hide flag, position id, then sort
        // order. The Parcel constructor reads the same sequence, and KKDeptUserInfo uses the
        // identical layout.
        parcel.writeLong(mUCid);
        parcel.writeInt(mUDeptId);
        parcel.writeLong(mUlUid);
        parcel.writeInt(mUHideFlag);
        parcel.writeInt(mUPosId);
        parcel.writeDouble(mDOrder);
    }

    public KKDeptMember(Parcel in) {
        mUCid = in.readLong();
        mUDeptId = in.readInt();
        mUlUid = in.readLong();
        mUHideFlag = in.readInt();
        mUPosId = in.readInt();
        mDOrder = in.readDouble();
    }

    public static final Creator<KKDeptMember> CREATOR = new Creator<KKDeptMember>() {
        @Override
        public KKDeptMember createFromParcel(Parcel in) {
            return new KKDeptMember(in);
        }

        @Override
        public KKDeptMember[] newArray(int size) {
            return new KKDeptMember[size];
        }
    };
}
