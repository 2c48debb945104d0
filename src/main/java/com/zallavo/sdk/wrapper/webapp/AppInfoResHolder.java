/*
 * Immutable reply to an app info request: the transaction id that ties it to its request, a
 * success flag, the fetched KKAppInfo and an error message. It is Parcelable so it can travel over
 * the cross-process bus. AppInfoServiceImpl drops replies whose success is false and matches the
 * others to requests by transid.
 */
package com.zallavo.sdk.wrapper.webapp;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfoResHolder implements Parcelable {
    /**
     * getAppInfo 回执
     */
    public final String transid;
    public final boolean success;
    public final KKAppInfo kkAppInfo;
    public final String errMsg;

    public AppInfoResHolder(String transid, boolean success, KKAppInfo kkAppInfo, String errMsg) {
        this.transid = transid;
        this.success = success;
        this.kkAppInfo = kkAppInfo;
        this.errMsg = errMsg;
    }


    public String getErrMsg() {
        return errMsg;
    }


    public KKAppInfo getKkAppInfo() {
        return kkAppInfo;
    }


    public String getTransid() {
        return transid;
    }


    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AppInfoResHolder{");
        sb.append("transid='").append(transid).append('\'');
        sb.append(", success=").append(success);
        sb.append(", kkAppInfo=").append(kkAppInfo);
        sb.append(", errMsg='").append(errMsg).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.transid);
        // success is stored as one byte, 1 for true and 0 for false. The constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.kkAppInfo, flags);
        dest.writeString(this.errMsg);
    }

    /**
     * Reads the fields in the same order that writeToParcel wrote them. kkAppInfo is restored with
     * KKAppInfo's class loader so that its CREATOR can be found.
     */
    public AppInfoResHolder(Parcel in) {
        this.transid = in.readString();
        this.success = in.readByte() != 0;
        this.kkAppInfo = in.readParcelable(KKAppInfo.class.getClassLoader());
        this.errMsg = in.readString();
    }

    public static final Parcelable.Creator<AppInfoResHolder> CREATOR = new Parcelable.Creator<AppInfoResHolder>() {
        @Override
        public AppInfoResHolder createFromParcel(Parcel source) {
            return new AppInfoResHolder(source);
        }

        @Override
        public AppInfoResHolder[] newArray(int size) {
            return new AppInfoResHolder[size];
        }
    };
}
