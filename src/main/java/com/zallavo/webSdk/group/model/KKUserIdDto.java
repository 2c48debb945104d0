/*
 * Pairs a cid and a uid into a value object whose equality and hash depend only on those two
 * longs. It is written to and read from a Parcel as two longs in the order cid, uid.
 */
package com.zallavo.webSdk.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class KKUserIdDto implements Parcelable {
    public long mCid;
    public long mUid;



    @Override

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class check means a subclass instance never equals a KKUserIdDto, even when
        // both ids match.
        if (obj == null || KKUserIdDto.class != obj.getClass()) {
            return false;
        }
        KKUserIdDto other = (KKUserIdDto) obj;
        return this.mCid == other.mCid && this.mUid == other.mUid;
    }

    public KKUserIdDto(long mCid, long mUid) {
        this.mCid = mCid;
        this.mUid = mUid;
    }

    public long getmCid() {
        return mCid;
    }

    public long getmUid() {
        return mUid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mCid, mUid);
    }

    public void setmCid(long mCid) {
        this.mCid = mCid;
    }

    public void setmUid(long mUid) {
        this.mUid = mUid;
    }

    public KKUserIdDto(Parcel in) {
        mCid = in.readLong();
        mUid = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mCid);
        dest.writeLong(mUid);
    }

    public static final Creator<KKUserIdDto> CREATOR = new Creator<KKUserIdDto>() {
        @Override
        public KKUserIdDto createFromParcel(Parcel in) {
            return new KKUserIdDto(in);
        }

        @Override
        public KKUserIdDto[] newArray(int size) {
            return new KKUserIdDto[size];
        }
    };
}
