/*
 * Reports whether a request to kick another client session of the user succeeded, keyed by the
 * transaction id. It travels as a Parcelable written as the id string followed by one flag byte,
 * read back in the same order.
 */
package com.zallavo.sdk.wrapper.uinfo.model.holder;

import android.os.Parcel;
import android.os.Parcelable;

public class KickOtherClientUserHolder implements Parcelable {
    public String transId;
    public boolean success;

    /**
     * This class has no setters, so this constructor and the Parcel constructor are the only ways
     * to set the fields besides direct access to the public fields.
     */
    public KickOtherClientUserHolder(String transId, boolean success) {
        this.transId = transId;
        this.success = success;
    }

    public String getTransId() {
        return transId;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.transId);
        // The flag is written as 1 or 0 and read back by treating any nonzero byte as true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves transId null and success false.
     */
    public KickOtherClientUserHolder() {
    }

    public KickOtherClientUserHolder(Parcel in) {
        this.transId = in.readString();
        this.success = in.readByte() != 0;
    }

    public static final Creator<KickOtherClientUserHolder> CREATOR = new Creator<KickOtherClientUserHolder>() {
        @Override
        public KickOtherClientUserHolder createFromParcel(Parcel source) {
            return new KickOtherClientUserHolder(source);
        }

        @Override
        public KickOtherClientUserHolder[] newArray(int size) {
            return new KickOtherClientUserHolder[size];
        }
    };
}
