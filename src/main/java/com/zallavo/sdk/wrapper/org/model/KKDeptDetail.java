/*
 * Wraps the result of a department detail query: the department id, its sub-departments as KKDept
 * and its members as KKDeptMember. The DeptDetail constructor converts both lists element by
 * element. The Parcel constructor and writeToParcel move the id and both lists in one fixed order.
 */
package com.zallavo.sdk.wrapper.org.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.DeptDetail;
import com.zallavo.sdk.api.DeptInfo;
import com.zallavo.sdk.api.DeptMember;

import java.util.ArrayList;

public class KKDeptDetail implements Parcelable {

    /**
     * 部门Id
     */
    public int mUDeptId;

    /**
     * 子部门列表
     */
    public ArrayList<KKDept> mVSubDept;

    /**
     * 部门成员列表
     */
    public ArrayList<KKDeptMember> mVDeptMember;

    /**
     * Both transform helpers iterate their argument, so a null list from DeptDetail throws
     * NullPointerException here.
     */
    public KKDeptDetail(DeptDetail mDeptDetail) {
        this.mUDeptId = mDeptDetail.getDeptId();
        this.mVSubDept = transformKKDepts(mDeptDetail.getSubDeptInfo());
        this.mVDeptMember = transformKKDeptMembers(mDeptDetail.getDeptMember());
    }

    public int getUDeptId() {
        return mUDeptId;
    }

    public ArrayList<KKDeptMember> getVDeptMember() {
        return mVDeptMember;
    }

    public ArrayList<KKDept> getVSubDept() {
        return mVSubDept;
    }

    @Override
    public String toString() {
        return "DeptDetail{" +
                "mUDeptId=" + mUDeptId +
                ",mVSubDept=" + mVSubDept +
                ",mVDeptMember=" + mVDeptMember +
                "}";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the id, then the sub-departments, then the members, mirroring writeToParcel. Each list
     * is rebuilt through its element type's CREATOR.
     */
    public KKDeptDetail(Parcel in) {
        mUDeptId = in.readInt();
        this.mVSubDept = in.createTypedArrayList(KKDept.CREATOR);
        this.mVDeptMember = in.createTypedArrayList(KKDeptMember.CREATOR);

    }

    public static final Creator<KKDeptDetail> CREATOR = new Creator<KKDeptDetail>() {
        @Override
        public KKDeptDetail createFromParcel(Parcel in) {
            return new KKDeptDetail(in);
        }

        @Override
        public KKDeptDetail[] newArray(int size) {
            return new KKDeptDetail[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedList lets each KKDept and KKDeptMember write itself, so their own parcel
        // layouts must stay in step with their Parcel constructors.
        parcel.writeInt(mUDeptId);
        parcel.writeTypedList(this.mVSubDept);
        parcel.writeTypedList(this.mVDeptMember);
    }

    /**
     * Builds a new list with one KKDeptMember per input member, keeping input order; an empty
     * input gives an empty list.
     */
    public ArrayList<KKDeptMember> transformKKDeptMembers(ArrayList<DeptMember> vDeptMember) {
        ArrayList<KKDeptMember> mKKDeptMembers = new ArrayList<>();
        for (DeptMember deptMember : vDeptMember) {
            KKDeptMember mKKDeptMember = new KKDeptMember(deptMember);
            mKKDeptMembers.add(mKKDeptMember);
        }
        return mKKDeptMembers;
    }

    /**
     * Same conversion for sub-departments, one KKDept per DeptInfo in input order.
     */
    public ArrayList<KKDept> transformKKDepts(ArrayList<DeptInfo> deptInfos) {
        ArrayList<KKDept> mKKDepts = new ArrayList<>();
        for (DeptInfo deptInfo : deptInfos) {
            KKDept mKKDept = new KKDept(deptInfo);
            mKKDepts.add(mKKDept);
        }
        return mKKDepts;
    }


}
