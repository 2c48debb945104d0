/*
 * Identifies a user by uid, with an optional cid and display name, and can travel as Gson JSON, by
 * Java serialization or in an Android Parcel. Equality and hashing use uid alone, so two instances
 * with the same uid but different names or cids count as one user in sets and contains checks.
 */
package com.zallavo.sdk.wrapper.msg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KKIdUser implements Parcelable, Serializable {

    @SerializedName("uid")
    public long uid;
    //用户名字
    @SerializedName("name")
    public String name;
    /**
     * Stays 0 when the constructor used does not take a cid.
     */
    @SerializedName("cid")
    public long cid;

    public KKIdUser(long uid) {
        this.uid = uid;
    }

    public KKIdUser(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public KKIdUser(long uid, long cid, String name) {
        this.uid = uid;
        this.name = name;
        this.cid = cid;
    }

    public KKIdUser(long uid, long cid) {
        this.uid = uid;
        this.cid = cid;
    }

    /**
     * Reads fields in the order writeToParcel writes them: uid, cid, then name. Changing one order
     * without the other scrambles every unparcelled value.
     */
    public KKIdUser(Parcel in) {
        uid = in.readLong();
        cid = in.readLong();
        name = in.readString();
    }

    public static final Creator<KKIdUser> CREATOR = new Creator<KKIdUser>() {
        @Override
        public KKIdUser createFromParcel(Parcel in) {
            return new KKIdUser(in);
        }

        @Override
        public KKIdUser[] newArray(int size) {
            return new KKIdUser[size];
        }
    };

    public long getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares uid only; any object that is not a KKIdUser falls back to identity comparison.
        if (obj instanceof KKIdUser) {
            return this.uid == ((KKIdUser) obj).getUid();
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into 32 bits: uid 2^32 + 5 hashes to 5 ^ 1 = 4. Equal uids always
        // give equal hashes, which matches equals.
        return (int) (uid ^ (uid >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeLong(cid);
        dest.writeString(name);
    }
}
