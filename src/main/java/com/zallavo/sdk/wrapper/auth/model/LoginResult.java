/*
 * Carries the outcome of a login attempt: the user and company ids, the login type and error code,
 * the new-login and fatal-error flags, an error message, the verify type and a server time. It can
 * travel between components as a Parcelable. Setters return this so they can be chained; serTime
 * and cid have no accessors and are set directly as public fields.
 */
package com.zallavo.sdk.wrapper.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginResult implements Parcelable {
    public long uid;

    public int loginType;

    public int loginErr;

    public boolean newLogin;

    /**
     * Set only through setFataErr or directly; it is parceled as a single byte.
     */
    public boolean fataErr;
    // 登录错误信息
    public String errMsg;

    public int verifyType;

    /**
     * serTime and cid are parceled but left out of toString.
     */
    public long serTime;

    public long cid;

    public static final Parcelable.Creator<LoginResult> CREATOR = new Parcelable.Creator<LoginResult>() {
        @Override
        public LoginResult createFromParcel(Parcel source) {
            return new LoginResult(source);
        }

        @Override
        public LoginResult[] newArray(int size) {
            return new LoginResult[size];
        }
    };


    public LoginResult() {
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getLoginErr() {
        return loginErr;
    }

    public int getLoginType() {
        return loginType;
    }

    public long getUid() {
        return uid;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public boolean isFataErr() {
        return fataErr;
    }

    public boolean isNewLogin() {
        return newLogin;
    }

    public LoginResult setErrMsg(String errMsg) {
        this.errMsg = errMsg;
        return this;
    }

    public LoginResult setFataErr(boolean fataErr) {
        this.fataErr = fataErr;
        return this;
    }

    public LoginResult setLoginErr(int loginErr) {
        this.loginErr = loginErr;
        return this;
    }

    public LoginResult setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    public LoginResult setNewLogin(boolean newLogin) {
        this.newLogin = newLogin;
        return this;
    }

    public LoginResult setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public LoginResult setVerifyType(int verifyType) {
        this.verifyType = verifyType;
        return this;
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "uid=" + uid +
                ", loginType=" + loginType +
                ", loginErr=" + loginErr +
                ", newLogin=" + newLogin +
                ", fataErr=" + fataErr +
                ", errMsg=" + errMsg +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeInt(this.loginType);
        dest.writeInt(this.loginErr);
        dest.writeByte(this.newLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fataErr ? (byte) 1 : (byte) 0);
        dest.writeLong(this.serTime);
        dest.writeLong(this.cid);
        dest.writeString(this.errMsg);
        dest.writeInt(this.verifyType);
    }

    public LoginResult(Parcel in) {
        this.uid = in.readLong();
        this.loginType = in.readInt();
        this.loginErr = in.readInt();
        // Any nonzero byte reads as true, matching the 1/0 written by writeToParcel.
        this.newLogin = in.readByte() != 0;
        this.fataErr = in.readByte() != 0;
        this.serTime = in.readLong();
        this.cid = in.readLong();
        this.errMsg = in.readString();
        this.verifyType = in.readInt();
    }

}
