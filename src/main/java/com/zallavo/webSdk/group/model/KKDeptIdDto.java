/*
 * Parcelable pair of an enterprise cid and a department id, so it can be placed in Intents and
 * Bundles. writeToParcel and the Parcel constructor must keep the same order, long cid then int
 * did, or every later read shifts.
 */
package com.zallavo.webSdk.group.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 部门Id
 */
public class KKDeptIdDto implements Parcelable {
    public long mCid;//部门所属企业的cid
    public int mDid;//部门id

    public KKDeptIdDto(long pCid, int pDid) {
        mCid = pCid;
        mDid = pDid;
    }

    public long getCid() {
        return mCid;
    }

    public int getDid() {
        return mDid;
    }

    public void setmCid(long mCid) {
        this.mCid = mCid;
    }

    public void setmDid(int mDid) {
        this.mDid = mDid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mCid);
        dest.writeInt(this.mDid);
    }

    public KKDeptIdDto(Parcel in) {
        this.mCid = in.readLong();
        this.mDid = in.readInt();
    }

    /**
     * Android looks up CREATOR by this exact name when unparcelling, and createFromParcel hands
     * the Parcel to the Parcel constructor.
     */
    public static final Creator<KKDeptIdDto> CREATOR = new Creator<KKDeptIdDto>() {
        @Override
        public KKDeptIdDto createFromParcel(Parcel source) {
            return new KKDeptIdDto(source);
        }

        @Override
        public KKDeptIdDto[] newArray(int size) {
            return new KKDeptIdDto[size];
        }
    };
}
