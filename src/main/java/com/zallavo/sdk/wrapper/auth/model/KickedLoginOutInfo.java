package com.zallavo.sdk.wrapper.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Why the session was ended by the server (OnBeKickedNotice): the device type that caused it and the
 * event (1 password changed, 2 account stopped, ...).
 */
public class KickedLoginOutInfo implements Parcelable {

    public int dev_type;
    public int event;

    public KickedLoginOutInfo(int devType, int event) {
        this.dev_type = devType;
        this.event = event;
    }

    protected KickedLoginOutInfo(Parcel in) {
        dev_type = in.readInt();
        event = in.readInt();
    }

    public int getDev_type() {
        return dev_type;
    }

    public int getEvent() {
        return event;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dev_type);
        dest.writeInt(event);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KickedLoginOutInfo> CREATOR = new Creator<KickedLoginOutInfo>() {
        @Override
        public KickedLoginOutInfo createFromParcel(Parcel in) {
            return new KickedLoginOutInfo(in);
        }

        @Override
        public KickedLoginOutInfo[] newArray(int size) {
            return new KickedLoginOutInfo[size];
        }
    };

    @Override
    public String toString() {
        return "KickedLoginOutInfo{dev_type=" + dev_type + ", event=" + event + '}';
    }
}
