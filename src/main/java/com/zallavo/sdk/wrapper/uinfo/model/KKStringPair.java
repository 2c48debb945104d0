package com.zallavo.sdk.wrapper.uinfo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A key and its value of a user's profile or custom fields.
 */
public class KKStringPair implements Parcelable {

    public String key;
    public String value;

    public KKStringPair() {
    }

    public KKStringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    protected KKStringPair(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KKStringPair> CREATOR = new Creator<KKStringPair>() {
        @Override
        public KKStringPair createFromParcel(Parcel in) {
            return new KKStringPair(in);
        }

        @Override
        public KKStringPair[] newArray(int size) {
            return new KKStringPair[size];
        }
    };

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
