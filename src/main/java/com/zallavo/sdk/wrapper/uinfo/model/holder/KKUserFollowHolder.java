/*
 * Wraps the answer to a follow action: the transaction id, a success flag, a result string and an
 * error code. It is filled through setters and passed as a Parcelable. Its write and read sides
 * keep the order id, flag byte, result, error code.
 */
package com.zallavo.sdk.wrapper.uinfo.model.holder;

import android.os.Parcel;
import android.os.Parcelable;

public class KKUserFollowHolder implements Parcelable {

    /**
     * Starts as an empty string instead of null until a setter or the Parcel constructor sets it.
     */
    public String transId = "";
    public boolean success;
    public String result;
    public int errCode;

    public KKUserFollowHolder() {
    }

    public int getErrCode() {
        return errCode;
    }

    public String getResult() {
        return result;
    }

    public String getTransId() {
        return transId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is read back in exactly this sequence. The error code is a full int written
        // last, so appended fields must go after it on both sides.
        dest.writeString(this.transId);
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.result);
        dest.writeInt(this.errCode);
    }

    public KKUserFollowHolder(Parcel in) {
        this.transId = in.readString();
        this.success = in.readByte() != 0;
        this.result = in.readString();
        this.errCode = in.readInt();
    }

    public static final Creator<KKUserFollowHolder> CREATOR = new Creator<KKUserFollowHolder>() {
        @Override
        public KKUserFollowHolder createFromParcel(Parcel source) {
            return new KKUserFollowHolder(source);
        }

        @Override
        public KKUserFollowHolder[] newArray(int size) {
            return new KKUserFollowHolder[size];
        }
    };
}
