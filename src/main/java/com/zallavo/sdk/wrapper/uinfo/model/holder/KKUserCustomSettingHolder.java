/*
 * Wraps the answer to a custom-setting request: the transaction id, a success flag and a result
 * string. It is filled through setters and passed as a Parcelable. Both Parcel sides keep the
 * order id, flag byte, result.
 */
package com.zallavo.sdk.wrapper.uinfo.model.holder;

import android.os.Parcel;
import android.os.Parcelable;

public class KKUserCustomSettingHolder implements Parcelable{
    /**
     * Starts as an empty string rather than null until a setter or the Parcel constructor replaces
     * it.
     */
    public String transId = "";
    public boolean success;
    public String result;

    public KKUserCustomSettingHolder() {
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
        // The read side takes the fields in this same sequence, so adding a field means appending
        // it at the same position in both methods.
        dest.writeString(this.transId);
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.result);
    }

    public KKUserCustomSettingHolder(Parcel in) {
        this.transId = in.readString();
        this.success = in.readByte() != 0;
        this.result = in.readString();
    }

    public static final Creator<KKUserCustomSettingHolder> CREATOR = new Creator<KKUserCustomSettingHolder>() {
        @Override
        public KKUserCustomSettingHolder createFromParcel(Parcel source) {
            return new KKUserCustomSettingHolder(source);
        }

        @Override
        public KKUserCustomSettingHolder[] newArray(int size) {
            return new KKUserCustomSettingHolder[size];
        }
    };
}
