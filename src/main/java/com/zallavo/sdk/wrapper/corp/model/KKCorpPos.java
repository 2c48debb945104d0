/*
 * KKCorpPos is a job position within a corporation: the corporation id, the position id and the
 * position name. It is built from an SDK CorpPos or from a Parcel. writeToParcel and
 * KKCorpPos(Parcel) use the same order of long, int, string.
 */
package com.zallavo.sdk.wrapper.corp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.CorpPos;

public class KKCorpPos implements Parcelable {
    //企业所属ID
    public long   mUCid;
    //职位ID
    public int    mUPosId;
    //职位名称
    public String mSName;

    /**
     * pos must be non-null. The three values are copied as they are.
     */
    public KKCorpPos(CorpPos pos){

        mUCid   = pos.getCid();
        mUPosId = pos.getPosId();
        mSName  = pos.getName();
    }

    public String getmSName() {
        return mSName;
    }

    public long getmUCid() {
        return mUCid;
    }

    public int getmUPosId() {
        return mUPosId;
    }

    public void setmSName(String mSName) {
        this.mSName = mSName;
    }

    public void setmUCid(long mUCid) {
        this.mUCid = mUCid;
    }

    public void setmUPosId(int mUPosId) {
        this.mUPosId = mUPosId;
    }

    @Override
    public String toString() {
        // The label reads CorpPos rather than the class name, and the name is not quoted. A null
        // name prints as mSName=null.
        return "CorpPos{" +
                "mUCid=" + mUCid +
                "," + "mUPosId=" + mUPosId +
                "," + "mSName=" + mSName +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reads in KKCorpPos(Parcel) must follow this same long, int, string order.
        dest.writeLong(this.mUCid);
        dest.writeInt(this.mUPosId);
        dest.writeString(this.mSName);
    }

    public KKCorpPos(Parcel in) {
        this.mUCid = in.readLong();
        this.mUPosId = in.readInt();
        this.mSName = in.readString();
    }

    public static final Creator<KKCorpPos> CREATOR = new Creator<KKCorpPos>() {
        @Override
        public KKCorpPos createFromParcel(Parcel source) {
            return new KKCorpPos(source);
        }

        @Override
        public KKCorpPos[] newArray(int size) {
            return new KKCorpPos[size];
        }
    };
}
