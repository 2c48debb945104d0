/*
 * Bundles a user's KKUserInfo, company record and department list into one Parcelable so they can
 * be passed together; the setters return this for chaining.
 */
package com.zallavo.sdk.wrapper.uinfo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class KKUserDetailInfo implements Parcelable {

    public KKUserInfo info;
    public KKUserCorp userCorp;
    public List<KKUserDept> deptList;

    public KKUserDetailInfo(){}

    public List<KKUserDept> getDeptList() {
        return deptList;
    }

    public KKUserInfo getInfo() {
        return info;
    }

    public KKUserCorp getUserCorp() {
        return userCorp;
    }

    public KKUserDetailInfo setDeptList(List<KKUserDept> deptList) {
        this.deptList = deptList;
        return this;
    }

    public KKUserDetailInfo setInfo(KKUserInfo info) {
        this.info = info;
        return this;
    }

    public KKUserDetailInfo setUserCorp(KKUserCorp userCorp) {
        this.userCorp = userCorp;
        return this;
    }

    @Override
    public String toString() {
        return "KKUserDetailInfo{" +
                "info=" + info +
                ", userCorp=" + userCorp +
                ", deptList=" + deptList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes each nested object with its class name, so a null info or
        // userCorp is allowed and reads back as null.
        dest.writeParcelable(this.info, flags);
        dest.writeParcelable(this.userCorp, flags);
        // writeTypedList writes -1 for a null list, which createTypedArrayList turns back into
        // null. Otherwise each KKUserDept is written without its class name, so the reader must
        // use KKUserDept.CREATOR.
        dest.writeTypedList(this.deptList);
    }

    public KKUserDetailInfo(Parcel in) {
        // Reads must follow the write order: info, then userCorp, then the department list.
        this.info = in.readParcelable(KKUserInfo.class.getClassLoader());
        this.userCorp = in.readParcelable(KKUserCorp.class.getClassLoader());
        this.deptList = in.createTypedArrayList(KKUserDept.CREATOR);
    }

    public static final Parcelable.Creator<KKUserDetailInfo> CREATOR = new Parcelable.Creator<KKUserDetailInfo>() {
        @Override
        public KKUserDetailInfo createFromParcel(Parcel source) {
            return new KKUserDetailInfo(source);
        }

        @Override
        public KKUserDetailInfo[] newArray(int size) {
            return new KKUserDetailInfo[size];
        }
    };
}
