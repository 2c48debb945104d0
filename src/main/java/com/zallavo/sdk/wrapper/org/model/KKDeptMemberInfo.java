/*
 * Bundles a list of departments and a list of member entries so that both can pass through a
 * Parcel together.
 */
package com.zallavo.sdk.wrapper.org.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 部门信息  包括部门下人员和子部门
 */
public class KKDeptMemberInfo implements Parcelable {

    public List<KKDept> depts;

    public List<KKDeptUserInfo> users;

    /**
     * Leaves both lists null until the setters are called.
     */
    public KKDeptMemberInfo() {

    }

    public List<KKDept> getDepts() {
        return depts;
    }

    public List<KKDeptUserInfo> getUsers() {
        return users;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setDepts(List<KKDept> depts) {
        this.depts = depts;
    }

    public void setUsers(List<KKDeptUserInfo> users) {
        this.users = users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Departments go first, then users, and the Parcel constructor reads them in that order. A
        // null list is written as a marker and read back as null.
        parcel.writeTypedList(this.depts);
        parcel.writeTypedList(this.users);
    }

    public KKDeptMemberInfo(Parcel in) {
        this.depts = in.createTypedArrayList(KKDept.CREATOR);
        this.users = in.createTypedArrayList(KKDeptUserInfo.CREATOR);
    }

    public static final Creator<KKDeptMemberInfo> CREATOR = new Creator<KKDeptMemberInfo>() {
        @Override
        public KKDeptMemberInfo createFromParcel(Parcel in) {
            return new KKDeptMemberInfo(in);
        }

        @Override
        public KKDeptMemberInfo[] newArray(int size) {
            return new KKDeptMemberInfo[size];
        }
    };
}
