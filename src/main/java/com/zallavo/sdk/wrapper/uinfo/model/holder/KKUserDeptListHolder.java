/*
 * Reports whether a department-list request for a given transaction id succeeded. The holder
 * carries only the flag and the id, with fluent setters for building it. It travels as a
 * Parcelable that writes the flag byte first and the id second, unlike its sibling holders.
 */
package com.zallavo.sdk.wrapper.uinfo.model.holder;

import android.os.Parcel;
import android.os.Parcelable;

public class KKUserDeptListHolder implements Parcelable {

    public boolean isSucceed;
    public String transID;

    /**
     * The arguments come in the order flag then id, which is also the Parcel order below.
     */
    public KKUserDeptListHolder(boolean isSucceed, String transID) {
        this.isSucceed = isSucceed;
        this.transID = transID;
    }

    public String getTransID() {
        return transID;
    }

    public boolean isSucceed() {
        return isSucceed;
    }

    /**
     * Returns this so calls can be chained, as in new
     * KKUserDeptListHolder().setSucceed(true).setTransID(id).
     */
    public KKUserDeptListHolder setSucceed(final boolean succeed) {
        isSucceed = succeed;
        return this;
    }

    public KKUserDeptListHolder setTransID(final String transID) {
        this.transID = transID;
        return this;
    }

    @Override
    public String toString() {
        return "KKUserDeptListHolder{" +
                "isSucceed=" + isSucceed +
                ", transID='" + transID + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written before the string here, and the Parcel constructor reads it back in
        // the same order. Copying the id-first layout of other holders into only one side would
        // break decoding.
        dest.writeByte(this.isSucceed ? (byte) 1 : (byte) 0);
        dest.writeString(this.transID);
    }

    public KKUserDeptListHolder() {
    }

    public KKUserDeptListHolder(Parcel in) {
        this.isSucceed = in.readByte() != 0;
        this.transID = in.readString();
    }

    public static final Creator<KKUserDeptListHolder> CREATOR = new Creator<KKUserDeptListHolder>() {
        @Override
        public KKUserDeptListHolder createFromParcel(Parcel source) {
            return new KKUserDeptListHolder(source);
        }

        @Override
        public KKUserDeptListHolder[] newArray(int size) {
            return new KKUserDeptListHolder[size];
        }
    };
}
