/*
 * Holds one user's pair of reminder permissions, keyed by uid, and converts it to and from the
 * native ReminderAuth and a Parcel. createFromJni copies all three fields through the chained
 * setters, and createReminderAuth builds the API object from them. writeToParcel and the Parcel
 * constructor must keep the same order: uid, then getAuth, then setAuth.
 */
package com.zallavo.sdk.wrapper.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.ReminderAuth;

public class KKReminderAuth implements Parcelable {
    public long uid;//!< 用户id
    public boolean getAuth;//!< true允许获取提醒者权限，false不允许获取提醒者权限
    public boolean setAuth;//!< true允许设置提醒者权限，false不允许设置提醒者权限

    public KKReminderAuth() {
    }

    /**
     * Every field is copied, so calling createReminderAuth afterwards gives an API object with
     * equal values. The argument's getters are called directly, so a null argument throws
     * NullPointerException.
     */
    public static KKReminderAuth createFromJni(ReminderAuth reminderAuth) {
        return new KKReminderAuth()
                .setGetAuth(reminderAuth.getGetAuth())
                .setSetAuth(reminderAuth.getSetAuth())
                .setUid(reminderAuth.getUid());
    }

    public ReminderAuth createReminderAuth() {
        // The two boolean permissions share a type, so swapping them here would still compile;
        // keep the uid, get, set order.
        ReminderAuth reminderAuth = new ReminderAuth(uid, getAuth, setAuth);

        return reminderAuth;
    }

    public long getUid() {
        return uid;
    }

    public boolean isGetAuth() {
        return getAuth;
    }

    public boolean isSetAuth() {
        return setAuth;
    }

    public KKReminderAuth setGetAuth(boolean getAuth) {
        this.getAuth = getAuth;
        return this;
    }

    public KKReminderAuth setSetAuth(boolean setAuth) {
        this.setAuth = setAuth;
        return this;
    }

    public KKReminderAuth setUid(long uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        // Each boolean is written as a single byte, 1 or 0, and is read back with nonzero meaning
        // true.
        dest.writeByte(this.getAuth ? (byte) 1 : (byte) 0);
        dest.writeByte(this.setAuth ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in writeToParcel's order; a mismatch would swap the two flags or misread the uid.
     */
    public KKReminderAuth(Parcel in) {
        this.uid = in.readLong();
        this.getAuth = in.readByte() != 0;
        this.setAuth = in.readByte() != 0;
    }

    public static final Creator<KKReminderAuth> CREATOR = new Creator<KKReminderAuth>() {
        public KKReminderAuth createFromParcel(Parcel source) {
            return new KKReminderAuth(source);
        }

        public KKReminderAuth[] newArray(int size) {
            return new KKReminderAuth[size];
        }
    };
}
