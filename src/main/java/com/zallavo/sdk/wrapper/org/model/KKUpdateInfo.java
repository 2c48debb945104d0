/*
 * Reports progress of an incremental address book update: whether it succeeded, the percent done,
 * whether the department tree changed, and two Integer lists for changed department and member
 * info. Values come in through the constructor or the setters and are read back through the
 * getters. A Parcel round trip carries the two flags and the percent.
 */
package com.zallavo.sdk.wrapper.org.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 增量更新
 */
public class KKUpdateInfo implements Parcelable {

    /**
     * 更新是否成功
     */
    public boolean bSuccess;

    /**
     * 更新百分比，取值范围：[0, 100]
     */
    public int uPercent;

    /**
     * 已拉取的部门信息，详见{@link KKDept}
     */
    public ArrayList<Integer> vDeptInfoChanged;

    /**
     * 已拉取的部门成员信息，详见{@link KKDeptMember}
     */
    public ArrayList<Integer> vDeptMemberChanged;

    /**
     * 部门树是否发生变化
     */
    public boolean bDeptTreeChanged;

    /**
     * Keeps the given list references as they are, so later changes by the caller show through.
     */
    public KKUpdateInfo(boolean bSuccess, int uPercent, boolean bDeptTreeChanged, ArrayList<Integer> vDeptInfoChanged, ArrayList<Integer> vDeptMemberChanged) {
        this.bSuccess = bSuccess;
        this.uPercent = uPercent;
        this.bDeptTreeChanged = bDeptTreeChanged;
        this.vDeptInfoChanged = vDeptInfoChanged;
        this.vDeptMemberChanged = vDeptMemberChanged;
    }

    public int getuPercent() {
        return uPercent;
    }

    public ArrayList<Integer> getvDeptInfoChanged() {
        return vDeptInfoChanged;
    }

    public ArrayList<Integer> getvDeptMemberChanged() {
        return vDeptMemberChanged;
    }

    public boolean isbDeptTreeChanged() {
        return bDeptTreeChanged;
    }

    public boolean isbSuccess() {
        return bSuccess;
    }

    public void setbDeptTreeChanged(boolean bDeptTreeChanged) {
        this.bDeptTreeChanged = bDeptTreeChanged;
    }

    public void setbSuccess(boolean bSuccess) {
        this.bSuccess = bSuccess;
    }

    public void setuPercent(int uPercent) {
        this.uPercent = uPercent;
    }

    /**
     * Replaces the list reference; no copy is made.
     */
    public void setvDeptInfoChanged(ArrayList<Integer> vDeptInfoChanged) {
        this.vDeptInfoChanged = vDeptInfoChanged;
    }

    public void setvDeptMemberChanged(ArrayList<Integer> vDeptMemberChanged) {
        this.vDeptMemberChanged = vDeptMemberChanged;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each boolean is written as one byte, 1 or 0, with the percent as an int between them.
        parcel.writeByte((byte) (this.bSuccess ? 1 : 0));
        parcel.writeInt(this.uPercent);
        parcel.writeByte((byte) (this.bDeptTreeChanged ? 1 : 0));
    }

    /**
     * Reads the success flag, the percent and the tree flag in the order writeToParcel writes
     * them.
     */
    public KKUpdateInfo(Parcel in) {
        this.bSuccess = (in.readByte() != 0);
        this.uPercent = in.readInt();
        this.bDeptTreeChanged = (in.readByte() != 0);
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<KKUpdateInfo> CREATOR = new Creator<KKUpdateInfo>() {
        @Override
        public KKUpdateInfo createFromParcel(Parcel in) {
            return new KKUpdateInfo(in);
        }

        @Override
        public KKUpdateInfo[] newArray(int size) {
            return new KKUpdateInfo[size];
        }
    };
}
