package com.zallavo.sdk.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of one SDK request as it comes back from the core process over MPBus: the request's
 * transId, whether it succeeded, the error code and message, and its payload.
 */
public class KKResult<T> implements Parcelable {

    public String transId;
    public boolean bSuccess;
    public int errCode;
    public String errMsg;
    public T data;
    /** A number the result carries beside data, e.g. the uid a close-friend request was about. */
    public long longTypeData;
    /** A JSON text the result carries beside data. */
    public String jsonString;

    public KKResult() {
    }

    public KKResult(String transId, boolean bSuccess) {
        this.transId = transId;
        this.bSuccess = bSuccess;
    }

    public KKResult(String transId, boolean bSuccess, T data) {
        this(transId, bSuccess);
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    protected KKResult(Parcel in) {
        transId = in.readString();
        bSuccess = in.readByte() != 0;
        errCode = in.readInt();
        errMsg = in.readString();
        data = (T) in.readValue(KKResult.class.getClassLoader());
        longTypeData = in.readLong();
        jsonString = in.readString();
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public boolean isbSuccess() {
        return bSuccess;
    }

    public void setbSuccess(boolean bSuccess) {
        this.bSuccess = bSuccess;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public long getLongTypeData() {
        return longTypeData;
    }

    public void setLongTypeData(long longTypeData) {
        this.longTypeData = longTypeData;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transId);
        dest.writeByte((byte) (bSuccess ? 1 : 0));
        dest.writeInt(errCode);
        dest.writeString(errMsg);
        dest.writeValue(data);
        dest.writeLong(longTypeData);
        dest.writeString(jsonString);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KKResult> CREATOR = new Creator<KKResult>() {
        @Override
        public KKResult createFromParcel(Parcel in) {
            return new KKResult(in);
        }

        @Override
        public KKResult[] newArray(int size) {
            return new KKResult[size];
        }
    };

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{transId='" + transId + "', bSuccess=" + bSuccess
                + ", errCode=" + errCode + ", errMsg='" + errMsg + "', data=" + data + '}';
    }
}
