/*
 * Holds the common fields of a server JSON reply, filled by Gson through the annotations, and lets
 * the reply pass between Android components as a Parcelable. Replies may spell the error code and
 * message in two ways, and the getters merge them: the code prefers err_code unless it is still
 * -1, and the message prefers errmsg unless it is empty. Other response types extend this one with
 * a payload field.
 */
package com.qihoo.miniapp.http.respose;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BaseResponse implements Parcelable {

    @SerializedName("err_code")
    public int err_code = -1;

    @SerializedName("errcode")
    public int errcode = -1;

    @SerializedName("err_msg")
    public String err_msg;

    @SerializedName("errmsg")
    public String errmsg;

    @SerializedName("trans_id")
    public String trans_id;

    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("time_cost")
    public String timeCost;

    /* 自定义错误码 */
    public BaseResponse setErrorCode(int errorCode) {
        // Both spellings are written so that getErrorCode returns this value whichever field it
        // checks.
        this.errcode = errorCode;
        this.err_code = errorCode;
        return this;
    }

    public int getErrorCode() {
        // Example: a reply with only "errcode":0 leaves err_code at -1, so 0 is returned and
        // isSucceed is true; once err_code is set, it wins even when errcode differs.
        if (err_code == -1) {
            return errcode;
        }

        return err_code;
    }

    public BaseResponse setErrMsg(String message) {
        // Only err_msg is set, so getErrMsg still returns errmsg whenever that field is non-empty.
        err_msg = message;
        return this;
    }

    public String getErrMsg() {
        String msg = TextUtils.isEmpty(errmsg) ? err_msg : errmsg;
        return msg;
    }

    public boolean isSucceed() {
        int rc = getErrorCode();
        // Only code 0 counts as success; a reply with neither code field keeps -1 and counts as a
        // failure.
        return rc == 0;
    }

    public BaseResponse setTransId(String transId) {
        this.trans_id = transId;
        return this;
    }

    public String getTransId() {
        return trans_id;
    }

    public String getTimeCost() {
        return timeCost;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public BaseResponse() {
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "err_code=" + err_code +
                ", errcode=" + errcode +
                ", err_msg='" + err_msg + '\'' +
                ", errmsg='" + errmsg + '\'' +
                ", trans_id='" + trans_id + '\'' +
                ", timestamp=" + timestamp +
                ", timeCost='" + timeCost + '\'' +
                '}';
    }

    /**
     * Parcelable requires this creator; it builds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<BaseResponse> CREATOR = new Parcelable.Creator<BaseResponse>() {
        public BaseResponse createFromParcel(Parcel source) {
            return new BaseResponse(source);
        }

        public BaseResponse[] newArray(int size) {
            return new BaseResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor; changing one side
        // alone shifts every later field.
        dest.writeInt(this.err_code);
        dest.writeInt(this.errcode);
        dest.writeString(this.err_msg);
        dest.writeString(this.errmsg);
        dest.writeString(this.trans_id);
        dest.writeLong(this.timestamp);
        dest.writeString(this.timeCost);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    public BaseResponse(Parcel in) {
        this.err_code = in.readInt();
        this.errcode = in.readInt();
        this.err_msg = in.readString();
        this.errmsg = in.readString();
        this.trans_id = in.readString();
        this.timestamp = in.readLong();
        this.timeCost = in.readString();
    }
}
