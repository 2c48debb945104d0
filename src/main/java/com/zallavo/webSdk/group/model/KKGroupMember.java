/*
 * Holds one group membership (group id, the member's user type and user id), built from a
 * GroupMemberDto or rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel
 * constructor must keep the same order: long, int, long.
 */
package com.zallavo.webSdk.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.GroupMemberDto;

public final class KKGroupMember implements Parcelable {
    public long mGroupId;
    public int mUserType;
    public long mUid;

    public long getUid() {
        return mUid;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public int getUserType() {
        return mUserType;
    }

    @Override
    public String toString() {
        // The label printed is "GroupMemberDto" as written, not this class's name.
        return "GroupMemberDto{" +
                "mGroupId=" + mGroupId +
                ",mUserType=" + mUserType +
                ",mUid=" + mUid +
                '}';
    }

    public KKGroupMember(GroupMemberDto dto) {
        this.mGroupId = dto.getGroupId();
        this.mUserType = dto.getUserType();
        this.mUid = dto.getUid();
    }

    /**
     * Reads group id, user type, then uid, matching writeToParcel; reordering either side would
     * mix up the values.
     */
    public KKGroupMember(Parcel in) {
        mGroupId = in.readLong();
        mUserType = in.readInt();
        mUid = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mGroupId);
        dest.writeInt(mUserType);
        dest.writeLong(mUid);
    }

    public static final Creator<KKGroupMember> CREATOR = new Creator<KKGroupMember>() {
        @Override
        public KKGroupMember createFromParcel(Parcel in) {
            return new KKGroupMember(in);
        }

        @Override
        public KKGroupMember[] newArray(int size) {
            return new KKGroupMember[size];
        }
    };
}
