/*
 * Holds a result as a Parcelable record keyed by a string transaction id, with a success flag, a
 * result string and an integer error code. It has no no-argument constructor, so it is built
 * either from values or, through CREATOR, from a Parcel.
 */
package com.zallavo.sdk.wrapper.http;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultStrHolder implements Parcelable {

    public String transId;
    public boolean success;
    public String result;

    public int errCode;

    /**
     * errCode stays 0 with this constructor. No setter exists for it, so apart from the public
     * field it is set only by the four-argument constructor or the Parcel.
     */
    public ResultStrHolder(String transId, boolean success, String result) {
        this.transId = transId;
        this.success = success;
        this.result = result;
    }

    public ResultStrHolder(String transId, boolean success, String result, int errCode) {
        this.transId = transId;
        this.success = success;
        this.result = result;
        this.errCode = errCode;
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
        // Order must match the Parcel constructor: transId, the success byte, result, then
        // errCode.
        dest.writeString(this.transId);
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.result);
        dest.writeInt(this.errCode);
    }

    public ResultStrHolder(Parcel in) {
        this.transId = in.readString();
        this.success = in.readByte() != 0;
        this.result = in.readString();
        this.errCode = in.readInt();
    }

    public static final Creator<ResultStrHolder> CREATOR = new Creator<ResultStrHolder>() {
        @Override
        public ResultStrHolder createFromParcel(Parcel source) {
            return new ResultStrHolder(source);
        }

        @Override
        public ResultStrHolder[] newArray(int size) {
            return new ResultStrHolder[size];
        }
    };
}
