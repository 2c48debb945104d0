/*
 * KKCorpRole is a corporation role: its ids, its name, five integer authority values, and a range
 * type with a department list. It is copied from an SDK CorpRole, left empty by the no-argument
 * constructor, or rebuilt from a Parcel. writeToParcel and KKCorpRole(Parcel) must keep one shared
 * field order. The class does not override toString, so printing it shows Object's default form.
 */
package com.zallavo.sdk.wrapper.corp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.CorpRole;

public class KKCorpRole implements Parcelable {
    /**
     * The id of the corporation that owns the role. It is the first value in the parcel layout,
     * written as a long.
     */
    public long   mCid;
    //角色ID
    public int    mRoleId;
    //角色名称
    public String mName;
    //普通权限
    public int    mRegularAuthority;
    //管理权限
    public int    mManageAuthority;
    //即时通讯权限
    public int    mImAuthority;
    //增值服务权限
    public int    mVasAuthority;
    //云空间权限
    public int    mCloudAuthority;
    //范围标识
    public int    mRangeType;
    //范围部门
    public String mRangeDepts;

    /**
     * role must be non-null. All ten values are copied without any checks or conversion, so any
     * meaning packed into the authority ints is kept as it is.
     */
    public KKCorpRole(CorpRole role){
        mCid       = role.getCid();
        mRoleId    = role.getRoleId();
        mName      = role.getName();
        mRegularAuthority = role.getRegularAuthority();
        mManageAuthority  = role.getManageAuthority();
        mImAuthority      = role.getImAuthority();
        mVasAuthority     = role.getVasAuthority();
        mCloudAuthority   = role.getCloudAuthority();
        mRangeType        = role.getRangeType();
        mRangeDepts       = role.getRangeDepts();
    }

    public long getmCid() {
        return mCid;
    }

    public int getmCloudAuthority() {
        return mCloudAuthority;
    }

    public int getmImAuthority() {
        return mImAuthority;
    }

    public int getmManageAuthority() {
        return mManageAuthority;
    }

    public String getmName() {
        return mName;
    }

    public String getmRangeDepts() {
        return mRangeDepts;
    }

    public int getmRangeType() {
        return mRangeType;
    }

    public int getmRegularAuthority() {
        return mRegularAuthority;
    }

    public int getmRoleId() {
        return mRoleId;
    }

    public int getmVasAuthority() {
        return mVasAuthority;
    }

    public void setmCid(long mCid) {
        this.mCid = mCid;
    }

    public void setmCloudAuthority(int mCloudAuthority) {
        this.mCloudAuthority = mCloudAuthority;
    }

    public void setmImAuthority(int mImAuthority) {
        this.mImAuthority = mImAuthority;
    }

    public void setmManageAuthority(int mManageAuthority) {
        this.mManageAuthority = mManageAuthority;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmRangeDepts(String mRangeDepts) {
        this.mRangeDepts = mRangeDepts;
    }

    public void setmRangeType(int mRangeType) {
        this.mRangeType = mRangeType;
    }

    public void setmRegularAuthority(int mRegularAuthority) {
        this.mRegularAuthority = mRegularAuthority;
    }

    public void setmRoleId(int mRoleId) {
        this.mRoleId = mRoleId;
    }

    public void setmVasAuthority(int mVasAuthority) {
        this.mVasAuthority = mVasAuthority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is one long, the id and name, six ints, then a final string.
        // KKCorpRole(Parcel) reads the same sequence, so the two must change together.
        dest.writeLong(this.mCid);
        dest.writeInt(this.mRoleId);
        dest.writeString(this.mName);
        dest.writeInt(this.mRegularAuthority);
        dest.writeInt(this.mManageAuthority);
        dest.writeInt(this.mImAuthority);
        dest.writeInt(this.mVasAuthority);
        dest.writeInt(this.mCloudAuthority);
        dest.writeInt(this.mRangeType);
        dest.writeString(this.mRangeDepts);
    }

    /**
     * Leaves every int at 0 and both strings null, until the setters fill them.
     */
    public KKCorpRole() {
    }

    /**
     * Reads the values in writeToParcel's order. Reordering either method alone would put
     * authority values into the wrong fields.
     */
    public KKCorpRole(Parcel in) {
        this.mCid = in.readLong();
        this.mRoleId = in.readInt();
        this.mName = in.readString();
        this.mRegularAuthority = in.readInt();
        this.mManageAuthority = in.readInt();
        this.mImAuthority = in.readInt();
        this.mVasAuthority = in.readInt();
        this.mCloudAuthority = in.readInt();
        this.mRangeType = in.readInt();
        this.mRangeDepts = in.readString();
    }

    /**
     * Parcel looks this field up by name to rebuild roles and role arrays.
     */
    public static final Creator<KKCorpRole> CREATOR = new Creator<KKCorpRole>() {
        @Override
        public KKCorpRole createFromParcel(Parcel source) {
            return new KKCorpRole(source);
        }

        @Override
        public KKCorpRole[] newArray(int size) {
            return new KKCorpRole[size];
        }
    };
}
