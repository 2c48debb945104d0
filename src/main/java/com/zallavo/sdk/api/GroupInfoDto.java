/*
 * Immutable record of one group's data, filled entirely by a 22-argument constructor and only read
 * after that. Every field is public final, so each getter returns the same value its field already
 * exposes, and toString prints all of them in declaration order. No validation or defaults are
 * applied: whatever the caller passes, including null Strings, is stored as given.
 */
package com.zallavo.sdk.api;

final public class GroupInfoDto {
    final public long mGroupId;
    final public int mGroupType;
    final public String mName;
    final public String mAnnouncement;
    final public String mIcon;
    final public long mHostUid;
    final public long mHostCid;
    final public int mMemNumLimit;
    final public int mHistorySetting;
    final public int mInviteSetting;
    final public int mValidateSetting;
    final public int mStickLimit;
    final public int mStickySetting;
    final public long mCreateTime;
    final public long mUpdateTime;

    final public int mMuteNotify;
    final public String mGroupNickName;
    final public int mDid;
    final public String mFullSpellName;
    final public String mFirstLetterName;
    final public int mMemberCount;
    /**
     * The modifiers are written in the other order, but the field is equally public and final. It
     * is filled from the constructor's last parameter, usertype.
     */
    public final int mUserType;

    /**
     * Arguments are positional and many share a type. There are six consecutive ints from
     * mem_num_limit to sticky_setting, and the longs come in pairs (host_uid and host_cid,
     * create_time and update_time). Swapping two of them still compiles and silently stores the
     * wrong values.
     */
    public GroupInfoDto(
        long group_id,

        int group_type,

        String name,

        String announcement,

        String icon,

        long host_uid,

        long host_cid,

        int mem_num_limit,

        int history_setting,

        int invite_setting,

        int validate_setting,

        int stick_limit,

        int sticky_setting,

        long create_time,

        long update_time,

        int mute_notify,

        String group_nick_name,

        int did,

        String full_spell_name,

        String first_letter_name,

        int member_count,
        int usertype)
    {
        // Each parameter is copied into its matching field with no checks, so null Strings and
        // negative counts or limits are kept as passed.
        this.mGroupId = group_id;

        this.mGroupType = group_type;

        this.mName = name;

        this.mAnnouncement = announcement;

        this.mIcon = icon;

        this.mHostUid = host_uid;

        this.mHostCid = host_cid;

        this.mMemNumLimit = mem_num_limit;

        this.mHistorySetting = history_setting;

        this.mInviteSetting = invite_setting;

        this.mValidateSetting = validate_setting;

        this.mStickLimit = stick_limit;

        this.mStickySetting = sticky_setting;

        this.mCreateTime = create_time;

        this.mUpdateTime = update_time;

        this.mMuteNotify = mute_notify;

        this.mGroupNickName = group_nick_name;

        this.mDid = did;

        this.mFullSpellName = full_spell_name;

        this.mFirstLetterName = first_letter_name;

        this.mMemberCount = member_count;

        this.mUserType = usertype;
    }

    /**
     * The getters add no logic; each returns exactly what the public field of the same name holds.
     */
    public String getAnnouncement() {
        return mAnnouncement;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public int getDid() {
        return mDid;
    }

    public String getFirstLetterName() {
        return mFirstLetterName;
    }

    public String getFullSpellName() {
        return mFullSpellName;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public String getGroupNickName() {
        return mGroupNickName;
    }

    public int getGroupType() {
        return mGroupType;
    }

    public int getHistorySetting() {
        return mHistorySetting;
    }

    public long getHostCid() {
        return mHostCid;
    }

    public long getHostUid() {
        return mHostUid;
    }

    public String getIcon() {
        return mIcon;
    }

    public int getInviteSetting() {
        return mInviteSetting;
    }

    public int getMemNumLimit() {
        return mMemNumLimit;
    }

    public int getMemberCount() {
        return mMemberCount;
    }

    public int getMuteNotify() {
        return mMuteNotify;
    }

    public String getName() {
        return mName;
    }

    public int getStickLimit() {
        return mStickLimit;
    }

    public int getStickySetting() {
        return mStickySetting;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public int getUserType() {
        return mUserType;
    }

    public int getValidateSetting() {
        return mValidateSetting;
    }


    @Override
    public String toString() {
        // A null String field prints as the text null, because Java string concatenation converts
        // a null reference that way. Values are not quoted, so a name or announcement containing a
        // comma makes the output ambiguous to split.
        return "GroupInfoDto{" +
                "mGroupId=" + mGroupId +
                "," + "mGroupType=" + mGroupType +
                "," + "mName=" + mName +
                "," + "mAnnouncement=" + mAnnouncement +
                "," + "mIcon=" + mIcon +
                "," + "mHostUid=" + mHostUid +
                "," + "mHostCid=" + mHostCid +
                "," + "mMemNumLimit=" + mMemNumLimit +
                "," + "mHistorySetting=" + mHistorySetting +
                "," + "mInviteSetting=" + mInviteSetting +
                "," + "mValidateSetting=" + mValidateSetting +
                "," + "mStickLimit=" + mStickLimit +
                "," + "mStickySetting=" + mStickySetting +
                "," + "mCreateTime=" + mCreateTime +
                "," + "mUpdateTime=" + mUpdateTime +


                "," + "mMuteNotify=" + mMuteNotify +
                "," + "mGroupNickName=" + mGroupNickName +
                "," + "mDid=" + mDid +
                "," + "mFullSpellName=" + mFullSpellName +
                "," + "mFirstLetterName=" + mFirstLetterName +
                "," + "mMemberCount=" + mMemberCount +
                "," + "mUserType=" + mUserType +

                "}";
    }
}
