/*
 * Represents a user named in a tip, a display name plus a numeric uid, which can be parcelled and
 * compared.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;

public class TipsUser implements Parcelable {

    public String name;
    public long uid;

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public static final Creator<TipsUser> CREATOR = new Creator<TipsUser>() {
        @Override
        public TipsUser createFromParcel(Parcel in) {
            return new TipsUser(in);
        }

        @Override
        public TipsUser[] newArray(int size) {
            return new TipsUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match TipsUser(Parcel): name, then uid.
        dest.writeString(name);
        dest.writeLong(uid);
    }

    public TipsUser(Parcel in) {
        name = in.readString();
        uid = in.readLong();
    }

    public TipsUser(String name, long uid) {
        this.name = name;
        this.uid = uid;
    }

    public TipsUser() {
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses uid alone, so two users with different names but the same uid are equal.
        // KKTipsContent.receiverHasSelf depends on this to find a uid with a nameless probe.
        return obj instanceof TipsUser && uid == ((TipsUser) obj).getUid() ? true : false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into an int the same way Long.hashCode does, which keeps it
        // consistent with equals.
        return (int) (uid ^ (uid >>> 32));
    }
}
