/*
 * Plain snapshot of one group's settings and profile, filled by a single 22-argument constructor
 * that copies each argument into the field of the same name. The fields are public and unchecked,
 * so anything holding the object can change them afterwards.
 */
package com.zallavo.webSdk.group.model;

/**
 * 群设置
 */

public class GroupMemento {
    public long mGroupId;
    public int mGroupType;
    public String mName;
    public String mAnnouncement;
    public String mIcon;
    public long mHostUid;
    public long mHostCid;
    public int mMemNumLimit;
    public int mHistorySetting;
    public int mInviteSetting;
    public int mValidateSetting;
    public int mStickySetting;
    public int mStickLimit;
    public long mCreateTime;
    public long mUpdateTime;
    public int mMuteNotify;

    public String mGroupNickName;
    public int mDid;
    public String mFullSpellName;
    public String mFirstLetterName;
    public int mMemberCount;
    public int mUserType;

    /**
     * Arguments are positional, and several neighbours share a type, such as mHostUid and mHostCid
     * or the run of int settings. A swapped pair therefore still compiles, so check the order
     * against the field list when calling.
     */
    public GroupMemento(long mGroupId, int mGroupType, String mName, String mAnnouncement, String mIcon, long mHostUid, long mHostCid, int mMemNumLimit, int mHistorySetting, int mInviteSetting, int mValidateSetting, int mStickySetting, int mStickLimit, long mCreateTime, long mUpdateTime, int mMuteNotify, String mGroupNickName, int mDid, String mFullSpellName, String mFirstLetterName, int mMemberCount, int mUserType) {
        this.mGroupId = mGroupId;
        this.mGroupType = mGroupType;
        this.mName = mName;
        this.mAnnouncement = mAnnouncement;
        this.mIcon = mIcon;
        this.mHostUid = mHostUid;
        this.mHostCid = mHostCid;
        this.mMemNumLimit = mMemNumLimit;
        this.mHistorySetting = mHistorySetting;
        this.mInviteSetting = mInviteSetting;
        this.mValidateSetting = mValidateSetting;
        this.mStickySetting = mStickySetting;
        this.mStickLimit = mStickLimit;
        this.mCreateTime = mCreateTime;
        this.mUpdateTime = mUpdateTime;
        this.mMuteNotify = mMuteNotify;
        this.mGroupNickName = mGroupNickName;
        this.mDid = mDid;
        this.mFullSpellName = mFullSpellName;
        this.mFirstLetterName = mFirstLetterName;
        this.mMemberCount = mMemberCount;
        this.mUserType = mUserType;
    }
}
