/*
 * Reports the outcome of a reset request: the transaction id, a success flag and an error code.
 * The holder is built through the three-argument constructor or the Parcel constructor. Its Parcel
 * sides keep the order id, flag byte, error code.
 */
package com.zallavo.sdk.wrapper.uinfo.model.holder;

import android.os.Parcel;
import android.os.Parcelable;

public class KResetHolder implements Parcelable {
    public String transID;
    public boolean succeed;
    public int errcode;

    /**
     * The arguments run id, flag, code, and the fields are set independently, so the assignment
     * order inside has no effect.
     */
    public KResetHolder(String transID, boolean succeed, int errcode) {
        this.errcode = errcode;
        this.transID = transID;
        this.succeed = succeed;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getTransID() {
        return transID;
    }

    public boolean isSucceed() {
        return succeed;
    }

    /**
     * Only this setter returns the holder for chaining. setSucceed and setTransID return nothing,
     * so a chain must end with them or start fresh.
     */
    public KResetHolder setErrcode(final int errcode) {
        this.errcode = errcode;
        return this;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public void setTransID(String transID) {
        this.transID = transID;
    }

    @Override public String toString() {
        return "KResetHolder{" + "transID='" + transID + '\'' + ", succeed=" + succeed + ", errcode=" + errcode + '}';
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order id, success as 1 or 0, then the error code as an int. The
     * Parcel constructor reads them back in the same order.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.transID);
        dest.writeByte(this.succeed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.errcode);
    }

    public KResetHolder(Parcel in) {
        this.transID = in.readString();
        this.succeed = in.readByte() != 0;
        this.errcode = in.readInt();
    }

    public static final Creator<KResetHolder> CREATOR = new Creator<KResetHolder>() {
        @Override public KResetHolder createFromParcel(Parcel source) {
            return new KResetHolder(source);
        }

        @Override public KResetHolder[] newArray(int size) {
            return new KResetHolder[size];
        }
    };
}
