/*
 * Holds a contact entry (a user id, an int status and two boolean flags) and lets it cross Android
 * component or process boundaries as a Parcelable. The Parcel constructor must read fields in the
 * same order that writeToParcel writes them, because a Parcel carries no field names.
 */
package com.zallavo.sdk.wrapper.uinfo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KKContact implements Parcelable {

    public long mUid;
    public int mStatus;
    public boolean mNewContact;
    public boolean mDbNewContact;

    public KKContact(long uid, int status, boolean isNewContact, boolean isDbNewContact) {
        mUid = uid;
        mStatus = status;
        mNewContact = isNewContact;
        mDbNewContact = isDbNewContact;
    }

    public int getmStatus() {
        return mStatus;
    }

    public long getmUid() {
        return mUid;
    }

    public boolean ismDbNewContact() {
        return mDbNewContact;
    }

    public boolean ismNewContact() {
        return mNewContact;
    }

    public void setmDbNewContact(boolean mDbNewContact) {
        this.mDbNewContact = mDbNewContact;
    }

    public void setmNewContact(boolean mNewContact) {
        this.mNewContact = mNewContact;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public void setmUid(long mUid) {
        this.mUid = mUid;
    }

    /**
     * Only the uid and the status appear in this text; the two boolean flags are left out.
     */
    @Override
    public String toString() {
        return "Contact{" +
                "mUid=" + mUid +
                ",mStatus=" + mStatus +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as ints, 1 for true and 0 for false, in this order: uid, status, new flag,
     * db flag.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mUid);
        dest.writeInt(this.mStatus);
        dest.writeInt(this.mNewContact?1:0);
        dest.writeInt(this.mDbNewContact?1:0);
    }

    public KKContact(Parcel in) {
        this.mUid = in.readLong();
        this.mStatus = in.readInt();
        // Any stored int other than 1 reads back as false.
        this.mNewContact = in.readInt()==1;
        this.mDbNewContact = in.readInt()==1;
    }

    /**
     * Android calls CREATOR to rebuild single instances and arrays of them when unparceling.
     */
    public static final Parcelable.Creator<KKContact> CREATOR = new Parcelable.Creator<KKContact>() {
        @Override
        public KKContact createFromParcel(Parcel source) {
            return new KKContact(source);
        }

        @Override
        public KKContact[] newArray(int size) {
            return new KKContact[size];
        }
    };
}
