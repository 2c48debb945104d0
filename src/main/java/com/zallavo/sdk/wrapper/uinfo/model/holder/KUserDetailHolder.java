/*
 * Carries a user's detail record as the answer to a lookup, with the transaction id, success flag
 * and the uid the lookup was for. It is built either by the four-argument constructor or through
 * chained setters on the empty constructor. It travels as a Parcelable that writes id, flag byte,
 * the nested detail Parcelable and finally the uid as a long. The Parcel constructor must read in
 * that same order.
 */
package com.zallavo.sdk.wrapper.uinfo.model.holder;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;

public class KUserDetailHolder implements Parcelable {

    public String transID;
    public boolean bSucceed;
    public KKUserDetailInfo detailInfo;
    public long uid;

    /**
     * The parameter order (id, uid, flag, detail) differs from the field and Parcel order (id,
     * flag, detail, uid), so callers must follow this signature, not the field layout.
     */
    public KUserDetailHolder(String transID, long uId, boolean isSuccess, KKUserDetailInfo detailInfo) {
        this.transID = transID;
        this.uid = uId;
        this.bSucceed = isSuccess;
        this.detailInfo = detailInfo;
    }

    public KKUserDetailInfo getDetailInfo() {
        return detailInfo;
    }

    public String getTransID() {
        return transID;
    }

    public long getUid() {
        return uid;
    }

    public boolean isbSucceed() {
        return bSucceed;
    }

    public KUserDetailHolder setDetailInfo(final KKUserDetailInfo detailInfo) {
        this.detailInfo = detailInfo;
        return this;
    }

    public KUserDetailHolder setTransID(final String transID) {
        this.transID = transID;
        return this;
    }

    public KUserDetailHolder setUid(final long uid) {
        this.uid = uid;
        return this;
    }

    /**
     * Returns this so it can be chained with the other setters, as in new
     * KUserDetailHolder().setTransID(id).setUid(uid).setbSucceed(true).
     */
    public KUserDetailHolder setbSucceed(final boolean bSucceed) {
        this.bSucceed = bSucceed;
        return this;
    }

    @Override
    public String toString() {
        return "KUserDetailHolder{" +
                "transID='" + transID + '\'' +
                ", bSucceed=" + bSucceed +
                ", detailInfo=" + detailInfo +
                ", uid=" + uid +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.transID);
        dest.writeByte(this.bSucceed ? (byte) 1 : (byte) 0);
        // writeParcelable records the object's class name before its contents, which is why the
        // reader supplies the class loader of KKUserDetailInfo.
        dest.writeParcelable(this.detailInfo, flags);
        // The uid comes last on the wire, after the variable-length detail record, so the reader
        // reaches it only after consuming the nested object in full.
        dest.writeLong(this.uid);
    }

    public KUserDetailHolder() {
    }

    public KUserDetailHolder(Parcel in) {
        this.transID = in.readString();
        this.bSucceed = in.readByte() != 0;
        this.detailInfo = in.readParcelable(KKUserDetailInfo.class.getClassLoader());
        this.uid = in.readLong();
    }

    public static final Creator<KUserDetailHolder> CREATOR = new Creator<KUserDetailHolder>() {
        @Override
        public KUserDetailHolder createFromParcel(Parcel source) {
            return new KUserDetailHolder(source);
        }

        @Override
        public KUserDetailHolder[] newArray(int size) {
            return new KUserDetailHolder[size];
        }
    };
}
