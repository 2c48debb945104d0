/*
 * An immutable pair of a cid and a uid that can be passed through an Android Parcel.
 */
package com.zallavo.sdk.wrapper.uinfo.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class KKFollow implements Parcelable {
    /**
     * Both fields are final, so an instance never changes after construction.
     */
    public final long mCid;
    public final long mUid;

    public KKFollow(long cid, long uid) {
        mCid = cid;
        mUid = uid;
    }

    public long getCid() {
        return mCid;
    }

    public long getUid() {
        return mUid;
    }

    @Override
    public String toString() {
        return "Follow{" +
                "mCid=" + mCid +
                ",mUid=" + mUid +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * cid is written before uid, and the Parcel constructor reads them in that same order;
     * changing the order on only one side would silently swap the two ids.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mCid);
        dest.writeLong(this.mUid);
    }

    public KKFollow(Parcel in) {
        this.mCid = in.readLong();
        this.mUid = in.readLong();
    }

    public static final Parcelable.Creator<KKFollow> CREATOR = new Parcelable.Creator<KKFollow>() {
        @Override
        public KKFollow createFromParcel(Parcel source) {
            return new KKFollow(source);
        }

        @Override
        public KKFollow[] newArray(int size) {
            return new KKFollow[size];
        }
    };
}
