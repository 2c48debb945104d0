/*
 * Holds one group's profile, its settings, the current user's role in it and an error code, and
 * moves that state between a GroupInfoDto, an Android Parcel and a GroupMemento snapshot. An
 * instance comes from a GroupInfoDto, from a Parcel through CREATOR, or from an id, name and error
 * code. The is* predicates then read errCode, mUserType, mGroupType and mMuteNotify to classify
 * it. update merges a newer instance in, keeping current text when the incoming text is empty,
 * while saveToMemento and restoreFromMemento copy the profile fields out and back. writeToParcel
 * and the Parcel constructor must share one field order.
 */
package com.zallavo.webSdk.group.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zallavo.sdk.api.GroupInfoDto;
import com.zallavo.sdk.wrapper.KKClient;

import app.cloud.service.CloudService;

import java.util.ArrayList;
import java.util.List;

public class KKGroupInfo implements Parcelable {


    public static final int DB_FROM = -100000;

    /**
     * Stored in errCode to mark details that have not been loaded, and tested by isNotLoad; being
     * negative, it cannot match the positive codes the other predicates compare against.
     */
    public static final int ISNOTLOAD = -2;

    /**
     * Equals errCode's initial value, so an instance that has never had an error code set reads as
     * this value.
     */
    public static final int NORMAL = 0;

    /**
     * Key passed to CloudService by isCrossCloud; update overwrites it unconditionally with the
     * incoming id.
     */
    public long mGroupId;
    /**
     * Compared with 105, 100 and 101 by isInternalGroup, isDeptGroup and isExternalGroup; any
     * other value makes all three false.
     */
    public int mGroupType;
    public String mName;
    /** 群公告 */
    public String mAnnouncement;
    /** 群icon */
    public String mIcon;
    public long mHostUid;
    public long mHostCid;
    /** 群人数上限 */
    public int mMemNumLimit;
    /** 是否可查看历史 */
    public int mHistorySetting;
    /** 客人是否可被邀请 */
    public int mInviteSetting;
    /** 是否开启进群验证 */
    public int mValidateSetting;
    /** 是否开启群置顶 */
    public int mStickySetting;

    /**
     * Written by SettingUpdateBuild.updateStickMsg, which sets the stick-limit bit of the update
     * mask.
     */
    public int mStickLimit;
    /** 群详情创建时间 */
    public long mCreateTime;
    /** 群详情更新时间 */
    public long mUpdateTime;
    /** 是否消息免打扰 */
    public int mMuteNotify;
    /** 本群的群名片 */
    public String mGroupNickName;
    /** 部门id **/
    public int mDid;
    /** 全拼 */
    public String mFullSpellName;
    /** 首字母 */
    public String mFirstLetterName;
    /** 群成员个数 */
    public int mMemberCount;
    /**
     * 当前用户的身份
     */
    public int mUserType;

    /**
     * update, saveToMemento and restoreFromMemento never touch this field, so its value survives
     * those calls. It is the first value in the parcel layout.
     */
    public int errCode = 0;

    /**
     * Like mMuteSpecial and mMuteList, carried only through the Parcel and the setters: the DTO
     * constructor, update and the memento methods leave it as it was.
     */
    public boolean mMuteAll;

    public boolean mMuteSpecial;

    /**
     * Stays null after the DTO and id/name constructors until setmMuteList is called. The Parcel
     * constructor always gives it a new list.
     */
    public List<Long> mMuteList;

    /**
     * Each error predicate matches exactly one errCode value, and the values differ, so at most
     * one of isNull, isInFrozen, isLeaveGroup, isExtDisable and isNotLoad is true at a time.
     */
    public boolean isNull() {
        return errCode == 10005001;
    }

    public boolean isInFrozen() {
        return errCode == 10021003;
    }

    public boolean isLeaveGroup() {
        return errCode == 10005004;
    }

    public boolean isExtDisable() {
        return errCode == 10009323;
    }

    /**
     * When isInFrozen holds, the || skips the CloudService lookup. Otherwise only the exact string
     * "1" counts as true, and "1".equals also gives false for a null flag instead of throwing.
     */
    public boolean isCrossCloud() {
        String cloudFlag = KKClient.getService(CloudService.class).IsCloudGroup(mGroupId);
        return isInFrozen() || "1".equals(cloudFlag);
    }

    /**
     * True only when mMuteNotify is 0; any nonzero value reads as muted.
     */
    public boolean isNotice() {
        return mMuteNotify == 0;
    }

    /**
     * Either of two mUserType values counts; every other role returns false.
     */
    public boolean isManager() {
        return mUserType == 109 || mUserType == 104;
    }

    public boolean isNotLoad() {
        return errCode == ISNOTLOAD;
    }

    public boolean isInternalGroup() {
        return mGroupType == 105;
    }

    public boolean isDeptGroup() {
        return mGroupType == 100;
    }

    public boolean isExternalGroup() {
        return mGroupType == 101;
    }

    /**
     * Every field not passed in keeps its Java default (0, null or false). For example, passing
     * ISNOTLOAD gives an instance whose isNotLoad is true and whose other fields are empty.
     */
    public KKGroupInfo(long groupId, String name, int errCode) {
        this.mGroupId = groupId;
        this.mName = name;
        this.errCode = errCode;
    }

    /**
     * Merges groupInfo into this instance; a null argument changes nothing. The six text fields
     * keep their current value when the incoming one is null or "", but numbers are always
     * overwritten. For example, a current name "A" survives an incoming "", while an incoming
     * member count of 0 replaces 12 with 0. errCode and the mute fields are not touched.
     */
    public void update(KKGroupInfo groupInfo) {
        if (groupInfo == null) return;
        mName = TextUtils.isEmpty(groupInfo.getmName()) ? mName : groupInfo.getmName();
        mGroupId = groupInfo.getmGroupId();
        mGroupType = groupInfo.getmGroupType();
        mAnnouncement = TextUtils.isEmpty(groupInfo.getmAnnouncement()) ? mAnnouncement : groupInfo.getmAnnouncement();
        mIcon = TextUtils.isEmpty(groupInfo.getmIcon()) ? mIcon : groupInfo.getmIcon();
        mHostUid = groupInfo.getmHostUid();
        mHostCid = groupInfo.getmHostCid();
        mMemNumLimit = groupInfo.getmMemNumLimit();
        mHistorySetting = groupInfo.getmHistorySetting();
        mInviteSetting = groupInfo.getmInviteSetting();
        mValidateSetting = groupInfo.getmValidateSetting();
        mStickySetting = groupInfo.getmStickySetting();
        mStickLimit = groupInfo.getmStickLimit();
        mCreateTime = groupInfo.getmCreateTime();
        mUpdateTime = groupInfo.getmUpdateTime();
        mMuteNotify = groupInfo.getmMuteNotify();
        mGroupNickName = TextUtils.isEmpty(groupInfo.getmGroupNickName()) ? mGroupNickName : groupInfo.getmGroupNickName();
        mDid = groupInfo.getmDid();
        mFullSpellName = TextUtils.isEmpty(groupInfo.getmFullSpellName()) ? mFullSpellName : groupInfo.getmFullSpellName();
        mFirstLetterName = TextUtils.isEmpty(groupInfo.getmFirstLetterName()) ? mFirstLetterName : groupInfo.getmFirstLetterName();
        mMemberCount = groupInfo.getmMemberCount();
        mUserType = groupInfo.getmUserType();
    }

    /**
     * Unlike update, this copies every profile field as stored, including null strings. errCode
     * and the mute fields stay as they were.
     */
    public void restoreFromMemento(@NonNull GroupMemento memento) {
        mName = memento.mName;
        mGroupId = memento.mGroupId;
        mGroupType = memento.mGroupType;
        mAnnouncement = memento.mAnnouncement;
        mIcon = memento.mIcon;
        mHostUid = memento.mHostUid;
        mHostCid = memento.mHostCid;
        mMemNumLimit = memento.mMemNumLimit;
        mHistorySetting = memento.mHistorySetting;
        mInviteSetting = memento.mInviteSetting;
        mValidateSetting = memento.mValidateSetting;
        mStickySetting = memento.mStickySetting;
        mStickLimit = memento.mStickLimit;
        mCreateTime = memento.mCreateTime;
        mUpdateTime = memento.mUpdateTime;
        mMuteNotify = memento.mMuteNotify;
        mGroupNickName = memento.mGroupNickName;
        mDid = memento.mDid;
        mFullSpellName = memento.mFullSpellName;
        mFirstLetterName = memento.mFirstLetterName;
        mMemberCount = memento.mMemberCount;
        mUserType = memento.mUserType;
    }

    public List<Long> getMuteList() {
        return mMuteList;
    }

    public int getErrCode() {
        return errCode;
    }

    /**
     * Arguments are positional, so their order must match GroupMemento's constructor parameters.
     * Swapping two fields of the same type would still compile and would store them crossed.
     */
    public GroupMemento saveToMemento() {
        return new GroupMemento(mGroupId, mGroupType, mName, mAnnouncement, mIcon, mHostUid, mHostCid, mMemNumLimit, mHistorySetting, mInviteSetting, mValidateSetting, mStickySetting, mStickLimit, mCreateTime, mUpdateTime, mMuteNotify, mGroupNickName, mDid, mFullSpellName, mFirstLetterName, mMemberCount, mUserType);
    }

    public String getmAnnouncement() {
        return mAnnouncement;
    }

    public long getmCreateTime() {
        return mCreateTime;
    }

    public int getmDid() {
        return mDid;
    }

    public String getmFirstLetterName() {
        return mFirstLetterName;
    }

    public String getmFullSpellName() {
        return mFullSpellName;
    }

    public long getmGroupId() {
        return mGroupId;
    }

    public String getmGroupNickName() {
        return mGroupNickName;
    }

    public int getmGroupType() {
        return mGroupType;
    }

    public int getmHistorySetting() {
        return mHistorySetting;
    }

    public long getmHostCid() {
        return mHostCid;
    }

    public long getmHostUid() {
        return mHostUid;
    }

    public String getmIcon() {
        return mIcon;
    }

    public int getmInviteSetting() {
        return mInviteSetting;
    }

    public int getmMemNumLimit() {
        return mMemNumLimit;
    }

    public int getmMemberCount() {
        return mMemberCount;
    }

    public int getmMuteNotify() {
        return mMuteNotify;
    }

    public String getmName() {
        return mName;
    }

    public int getmStickLimit() {
        return mStickLimit;
    }

    public int getmStickySetting() {
        return mStickySetting;
    }

    public long getmUpdateTime() {
        return mUpdateTime;
    }

    public int getmUserType() {
        return mUserType;
    }

    public int getmValidateSetting() {
        return mValidateSetting;
    }

    public boolean getmMuteAll() {
        return mMuteAll;
    }

    public boolean getmMuteSpecial() {
        return mMuteSpecial;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setmAnnouncement(String mAnnouncement) {
        this.mAnnouncement = mAnnouncement;
    }

    public void setmCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public void setmDid(int mDid) {
        this.mDid = mDid;
    }

    public void setmFirstLetterName(String mFirstLetterName) {
        this.mFirstLetterName = mFirstLetterName;
    }

    public void setmFullSpellName(String mFullSpellName) {
        this.mFullSpellName = mFullSpellName;
    }

    public void setmGroupId(long mGroupId) {
        this.mGroupId = mGroupId;
    }

    public void setmGroupNickName(String mGroupNickName) {
        this.mGroupNickName = mGroupNickName;
    }

    public void setmGroupType(int mGroupType) {
        this.mGroupType = mGroupType;
    }

    public void setmHistorySetting(int mHistorySetting) {
        this.mHistorySetting = mHistorySetting;
    }

    public void setmHostCid(int mHostCid) {
        this.mHostCid = mHostCid;
    }

    public void setmHostUid(long mHostUid) {
        this.mHostUid = mHostUid;
    }

    public void setmIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public void setmInviteSetting(int mInviteSetting) {
        this.mInviteSetting = mInviteSetting;
    }

    public void setmMemNumLimit(int mMemNumLimit) {
        this.mMemNumLimit = mMemNumLimit;
    }

    public void setmMemberCount(int mMemberCount) {
        this.mMemberCount = mMemberCount;
    }

    public void setmMuteNotify(int mMuteNotify) {
        this.mMuteNotify = mMuteNotify;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmStickLimit(int mStickLimit) {
        this.mStickLimit = mStickLimit;
    }

    public void setmStickySetting(int mStickySetting) {
        this.mStickySetting = mStickySetting;
    }

    public void setmUpdateTime(long mUpdateTime) {
        this.mUpdateTime = mUpdateTime;
    }

    public void setmUserType(int mUserType) {
        this.mUserType = mUserType;
    }

    public void setmValidateSetting(int mValidateSetting) {
        this.mValidateSetting = mValidateSetting;
    }

    public void setmMuteAll(boolean mMuteAll) {
        this.mMuteAll = mMuteAll;
    }

    public void setmMuteSpecial(boolean mMuteSpecial) {
        this.mMuteSpecial = mMuteSpecial;
    }

    public void setmMuteList(List<Long> mMuteList) {
        this.mMuteList = mMuteList;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errCode);

        dest.writeLong(mGroupId);
        dest.writeInt(mGroupType);
        dest.writeString(mName);
        dest.writeString(mAnnouncement);
        dest.writeString(mIcon);
        dest.writeLong(mHostUid);
        dest.writeLong(mHostCid);
        dest.writeInt(mMemNumLimit);
        dest.writeInt(mHistorySetting);
        dest.writeInt(mInviteSetting);
        dest.writeInt(mValidateSetting);
        dest.writeInt(mStickySetting);
        dest.writeInt(mStickLimit);
        dest.writeLong(mCreateTime);
        dest.writeLong(mUpdateTime);
        dest.writeInt(mMuteNotify);
        dest.writeString(mGroupNickName);
        dest.writeInt(mDid);
        dest.writeString(mFullSpellName);
        dest.writeString(mFirstLetterName);
        dest.writeInt(mMemberCount);
        dest.writeInt(mUserType);
        // Booleans travel as ints; the reader treats only 1 as true.
        dest.writeInt(mMuteAll ? 1 : 0);
        dest.writeInt(mMuteSpecial ? 1 : 0);
        dest.writeList(mMuteList);
    }

    /**
     * errCode stays 0 and the mute fields stay false and null, because the DTO supplies only the
     * profile fields.
     */
    public KKGroupInfo(GroupInfoDto dto) {
        this.mGroupId = dto.getGroupId();
        this.mGroupType = dto.getGroupType();
        this.mName = dto.getName();
        this.mAnnouncement = dto.getAnnouncement();
        this.mIcon = dto.getIcon();
        this.mHostUid = dto.getHostUid();
        this.mHostCid = dto.getHostCid();
        this.mMemNumLimit = dto.getMemNumLimit();
        this.mHistorySetting = dto.getHistorySetting();
        this.mInviteSetting = dto.getInviteSetting();
        this.mValidateSetting = dto.getValidateSetting();
        this.mStickySetting = dto.getStickySetting();
        this.mStickLimit = dto.getStickLimit();
        this.mCreateTime = dto.getCreateTime();
        this.mUpdateTime = dto.getUpdateTime();
        this.mMuteNotify = dto.getMuteNotify();
        this.mGroupNickName = dto.getGroupNickName();
        this.mDid = dto.getDid();
        this.mFullSpellName = dto.getFullSpellName();
        this.mFirstLetterName = dto.getFirstLetterName();
        this.mMemberCount = dto.getMemberCount();
        this.mUserType = dto.getUserType();
    }

    /**
     * Reads in writeToParcel's order; any mismatch shifts every later value into the wrong field.
     */
    public KKGroupInfo(Parcel in) {
        errCode = in.readInt();
        mGroupId = in.readLong();
        mGroupType = in.readInt();
        mName = in.readString();
        mAnnouncement = in.readString();
        mIcon = in.readString();
        mHostUid = in.readLong();
        mHostCid = in.readLong();
        mMemNumLimit = in.readInt();
        mHistorySetting = in.readInt();
        mInviteSetting = in.readInt();
        mValidateSetting = in.readInt();
        mStickySetting = in.readInt();
        mStickLimit = in.readInt();
        mCreateTime = in.readLong();
        mUpdateTime = in.readLong();
        mMuteNotify = in.readInt();
        mGroupNickName = in.readString();
        mDid = in.readInt();
        mFullSpellName = in.readString();
        mFirstLetterName = in.readString();
        mMemberCount = in.readInt();
        mUserType = in.readInt();
        mMuteAll = in.readInt() == 1;
        mMuteSpecial = in.readInt() == 1;
        // readList appends into the list it is given, so a fresh list is created first. Long's
        // class loader is passed for the elements.
        mMuteList = new ArrayList<>();
        in.readList(mMuteList, Long.class.getClassLoader());
    }

    /**
     * Required by Parcelable to rebuild instances. newArray returns an array of nulls for the
     * framework to fill.
     */
    public static final Creator<KKGroupInfo> CREATOR = new Creator<KKGroupInfo>() {
        @Override
        public KKGroupInfo createFromParcel(Parcel in) {
            return new KKGroupInfo(in);
        }

        @Override
        public KKGroupInfo[] newArray(int size) {
            return new KKGroupInfo[size];
        }
    };


}
