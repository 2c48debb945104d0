package com.zallavo.sdk.wrapper.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The key the web requests of the session are encrypted with (OnWebKeyNotify), and its type.
 */
public class AesKeyInfo implements Parcelable {

    public String aesKey;
    public int type;

    public AesKeyInfo() {
    }

    protected AesKeyInfo(Parcel in) {
        aesKey = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aesKey);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AesKeyInfo> CREATOR = new Creator<AesKeyInfo>() {
        @Override
        public AesKeyInfo createFromParcel(Parcel in) {
            return new AesKeyInfo(in);
        }

        @Override
        public AesKeyInfo[] newArray(int size) {
            return new AesKeyInfo[size];
        }
    };

    /**
     * The key itself is not printed.
     */
    @Override
    public String toString() {
        return "AesKeyInfo{aesKey=" + (aesKey == null || aesKey.isEmpty() ? "<none>" : "***") + ", type=" + type + '}';
    }
}
