/*
 * Reports the result of a user update as three flags under one transaction id: overall success,
 * whether the cache was updated, and whether the server was updated. The holder is built by the
 * four-argument constructor or by chaining the setters on the empty constructor. It travels as a
 * Parcelable made of the id string followed by three single bytes. The writer and the Parcel
 * constructor must list them in the same order.
 */
package com.zallavo.sdk.wrapper.uinfo.model.holder;

import android.os.Parcel;
import android.os.Parcelable;

public class KUserUpdateResHolder implements Parcelable {

    public String transID;
    public boolean succeed;
    /**
     * Kept apart from the server flag so the two update targets are reported separately, next to
     * the overall succeed flag.
     */
    public boolean bCacheUpdated;
    public boolean bSrvUpdated;

    /**
     * The arguments run id, overall success, cache flag, server flag, which matches both the field
     * order and the Parcel order.
     */
    public KUserUpdateResHolder(String transID, boolean isSucceed, boolean bCacheUpdated, boolean bSrvUpdated) {
        this.transID = transID;
        this.succeed = isSucceed;
        this.bCacheUpdated = bCacheUpdated;
        this.bSrvUpdated = bSrvUpdated;
    }

    public String getTransID() {
        return transID;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public boolean isbCacheUpdated() {
        return bCacheUpdated;
    }

    public boolean isbSrvUpdated() {
        return bSrvUpdated;
    }

    /**
     * Each setter returns this, so a holder can be filled in one chained expression, as in new
     * KUserUpdateResHolder().setTransID(id).setSucceed(true).setbSrvUpdated(false).
     */
    public KUserUpdateResHolder setSucceed(final boolean succeed) {
        this.succeed = succeed;
        return this;
    }

    public KUserUpdateResHolder setTransID(final String transID) {
        this.transID = transID;
        return this;
    }

    public KUserUpdateResHolder setbCacheUpdated(final boolean bCacheUpdated) {
        this.bCacheUpdated = bCacheUpdated;
        return this;
    }

    public KUserUpdateResHolder setbSrvUpdated(final boolean bSrvUpdated) {
        this.bSrvUpdated = bSrvUpdated;
        return this;
    }

    @Override
    public String toString() {
        return "KUserUpdateResHolder{" +
                "transID='" + transID + '\'' +
                ", succeed=" + succeed +
                ", bCacheUpdated=" + bCacheUpdated +
                ", bSrvUpdated=" + bSrvUpdated +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After the id, each flag takes one byte, 1 for true and 0 for false. With succeed true,
        // cache false and server true, the bytes are 1, 0, 1 in that order.
        dest.writeString(this.transID);
        dest.writeByte(this.succeed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bCacheUpdated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bSrvUpdated ? (byte) 1 : (byte) 0);
    }

    public KUserUpdateResHolder() {
    }

    public KUserUpdateResHolder(Parcel in) {
        this.transID = in.readString();
        // The three bytes are read in the order they were written, and any nonzero byte counts as
        // true. Swapping two of these lines would silently swap the flags.
        this.succeed = in.readByte() != 0;
        this.bCacheUpdated = in.readByte() != 0;
        this.bSrvUpdated = in.readByte() != 0;
    }

    public static final Creator<KUserUpdateResHolder> CREATOR = new Creator<KUserUpdateResHolder>() {
        @Override
        public KUserUpdateResHolder createFromParcel(Parcel source) {
            return new KUserUpdateResHolder(source);
        }

        @Override
        public KUserUpdateResHolder[] newArray(int size) {
            return new KUserUpdateResHolder[size];
        }
    };
}
