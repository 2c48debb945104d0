/*
 * Immutable triple of a group id, a user type and a uid. All three are set once by the constructor
 * and exposed through public final fields, getters and toString.
 */
package com.zallavo.sdk.api;

final public class GroupMemberDto {
    final public long mGroupId;
    final public int mUserType;
    final public long mUid;

    /**
     * Arguments are positional in the order group_id, user_type, uid. The two longs sit at either
     * end, so swapping group_id and uid compiles silently.
     */
    public GroupMemberDto(
        long group_id,
        int user_type,
        long uid)
    {
        this.mGroupId = group_id;

        this.mUserType = user_type;

        this.mUid = uid;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public long getUid() {
        return mUid;
    }

    public int getUserType() {
        return mUserType;
    }


    @Override
    public String toString() {
        return "GroupMemberDto{" +
                "mGroupId=" + mGroupId +
                "," + "mUserType=" + mUserType +
                "," + "mUid=" + mUid +
        "}";
    }
}
