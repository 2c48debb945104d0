/*
 * Holds one user's profile as a mutable record: numeric ids, a status, names and their pinyin
 * forms, contact details, address parts, and several int bitmasks. Instances are built from the
 * SDK's UserInfo, from a Parcel, as an empty placeholder keyed only by uid, or field by field
 * through setters that return this so calls can be chained. toUserInfo converts back, and update
 * overwrites every field from another instance. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order, and equals and hashCode cover the same full set of
 * fields.
 */
package com.zallavo.sdk.wrapper.uinfo.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zallavo.sdk.api.UserInfo;
import com.zallavo.sdk.wrapper.KKClient;

import app.common.DefaultValueUtils;
import app.cloud.service.CloudService;
import app.logging2.ContactStatusUtil;

/**
 * Every field is public and also has a chained setter, so callers may write state either way; both
 * routes change the same fields, and no method here checks or normalizes the values.
 */
public class KKUserInfo implements Parcelable {

    /**
     * Each nonzero constant is a single distinct bit, so several can be OR-ed together into
     * mShowMask; eShowMaskNone (0) stands for no bit set. The setShowMask* methods turn one bit on
     * or off, and the isShowMask* methods test one bit.
     */
    public class ShowMask {
        public static final int eShowMaskNone = 0;
        public static final int eShowMaskTel = 4;
        public static final int eShowMaskMobile = 2;
        public static final int eShowMaskEmail = 16;
        public static final int eShowMaskPost = 8;
        public static final int eShowMaskAddr = 32;
        /**
         * This is bit 25 (33554432), which is still positive, so the "> 0" tests in isShowMask*
         * work; a flag placed at bit 31 would make the AND result negative and those tests would
         * return false.
         */
        public static final int eShowMaskStaffId = 0x02000000;
    }

    // 用户信息有效掩码参数说明
    public static final int eUserInfoMaskNone = 1;                // 无效掩码(1 : 0x00)
    /**
     * Starting from eUserInfoMaskNone (1), each constant through eUserInfoMaskShowMask doubles the
     * previous one, from 1<<0 up to 1<<21 = 2097152, so no two share a bit and any set of them can
     * be OR-ed into one int without clashing.
     */
    public static final int eUserInfoMaskUid = 2;                 // 是否有uid信息(2 : 0x01)
    public static final int eUserInfoMaskGender = 4;            // 是否有性别信息(4 : 0x02)
    public static final int eUserInfoMaskStatus = 8;                // 是否有帐号状态信息(8 : 0x03)
    public static final int eUserInfoMaskName = 16;            // 是否有联系人名称信息(16 : 0x04)
    public static final int eUserInfoMaskNameOfShortPy = 32;    // 是否有联系人简拼信息(32 : 0x05)
    public static final int eUserInfoMaskNameOfFullPy = 64;        // 是否有联系人全拼信息(64 : 0x06)
    public static final int eUserInfoMaskAvatar = 128;                // 是否有头像信息(128 : 0x07)
    public static final int eUserInfoMaskMobile = 256;                // 是否有手机号信息(256 : 0x08)
    public static final int eUserInfoMaskBirth = 512;                // 是否有生日信息(512 : 0x09)
    public static final int eUserInfoMaskEnName = 1024;            // 是否有英文名信息(1024 : 0x0a)
    public static final int eUserInfoMaskEmail = 2048;                // 是否有邮箱信息(2048 : 0x0b)
    public static final int eUserInfoMaskTel = 4096;                // 是否有电话号码信息(4096 : 0x0c)
    public static final int eUserInfoMaskSign = 8192;                // 是否有个性签名信息(8192 : 0x0d)
    public static final int eUserInfoMaskDesp = 16384;                // 是否有简介信息(16384 : 0x0e)
    public static final int eUserInfoMaskNation = 32768;            // 是否有国家信息(32768 : 0x0f)
    public static final int eUserInfoMaskProvince = 65536;            // 是否有省份信息(65536 : 0x10)
    public static final int eUserInfoMaskCity = 131072;                // 是否有市信息(131072 : 0x11)
    public static final int eUserInfoMaskCounty = 262144;            // 是否有县信息(262144 : 0x12)
    public static final int eUserInfoMaskAddr = 524288;            // 是否有地址信息(524288 : 0x13)
    public static final int eUserInfoMaskAccount = 1048576;            // 是否有帐号信息(1048576 : 0x14)
    public static final int eUserInfoMaskShowMask = 2097152;        // 是否有人员信息分享掩码信息(2097152 : 0x15)
    /**
     * 1<<22 = 4194304 continues the doubling sequence. In this list, bits 23 and 24 are left
     * unused before the chat flag at 1<<25 = 33554432.
     */
    public static final int eManageAuthCreateReminder = 1 << 22;    //是否能创建备忘录、提醒
    public static final int eUserInfoMaskChatFlag = 1 << 25;    // 是否有人员通用掩码信息(33554432 : 0x19)

    /**
     * Android rebuilds parcelled instances through this public static CREATOR field;
     * createFromParcel delegates to the Parcel constructor, and newArray supplies typed arrays of
     * the requested size.
     */
    public static final Creator<KKUserInfo> CREATOR = new Creator<KKUserInfo>() {
        @Override
        public KKUserInfo createFromParcel(Parcel source) {
            return new KKUserInfo(source);
        }

        @Override
        public KKUserInfo[] newArray(int size) {
            return new KKUserInfo[size];
        }
    };

    /**
     * getFullName uses this format: the first %s gets mSName and the one in parentheses gets the
     * trimmed mSEnName, so "Li" and "Lee" give "Li(Lee)".
     */
    public static final String FULL_NAME = "%s(%s)";

    public long mUCid;
    public long mUlUid;
    public int mUGender;
    /**
     * Defaults to 1, so an instance built without a status is not matched by isDisable (0),
     * isNotExist (10000) or isExtDisable (10001).
     */
    public int mUStatus = 0x01;
    public String mSName = ""; // 用户昵称
    public String mSNameOfShortPy = "";
    public String mSNameOfFullPy = "";
    public String mSAvatar = "";
    public String mSMobile = "";
    public int mUBirth; // 用户生日
    public String mSEnName = ""; // 用户昵称（英文）
    public String mSEmail = ""; // 用户邮箱
    public String mSTel = ""; // 用户座机
    public String mSSign = ""; // 用户个性签名
    public String mSDesp = ""; // 用户描述
    public String mSNation = ""; // 用户国籍
    public String mSProvince = ""; // 用户省份
    public String mSCity = ""; // 用户城市
    public String mSCounty = ""; // 用户县
    public String mSAddress = ""; // 用户地址
    public String mSAccount = ""; // 用户帐号
    /**
     * Copied through the UserInfo conversions, update, the Parcel and equals/hashCode; no method
     * in this class tests individual bits of it.
     */
    public int mUMask;

    /**
     * Bit set made of ShowMask constants; changed one bit at a time by the setShowMask* methods,
     * or replaced as a whole by setmShowMask.
     */
    public int mShowMask;
    /**
     * This value, whether the default 100 or one copied in, is what every ContactStatusUtil check
     * below receives.
     */
    public int mContactStatus = 100;
    public String fullInfo = "";// 全信息
    /**
     * isBot reads this field: any value above zero counts, so 0 and negative values do not.
     */
    public int label; // 角色 0 普通用户，大于0 机器人
    public int mChatFlag; //群聊特殊信息
    /**
     * 标示对象是否为空
     */
    public boolean isNull;
    /**
     * Carried unchanged through the UserInfo conversions, update, the Parcel and equality; nothing
     * in this class interprets its contents.
     */
    public String mFieldShowControl = "";//通讯录字段显示规则

    /**
     * Null-tolerant factory: a null input gives null, whereas the constructor it calls reads the
     * argument straight away and needs it non-null.
     */
    public static KKUserInfo createFromUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        return new KKUserInfo(userInfo);
    }

    /**
     * Leaves the field initializers in effect: every string is "", the status is 1, the contact
     * status is 100, and the other numbers and isNull are 0/false.
     */
    public KKUserInfo() {

    }

    /**
     * 创建空userInfo
     */
    public static KKUserInfo createNull(long uid) {
        // Builds a placeholder that carries only the given uid with isNull set to true; every
        // other field keeps its default, so name checks see "" rather than null.
        return new KKUserInfo().setmUlUid(uid).setNull(true);
    }

    public KKUserInfo(@NonNull UserInfo userInfo) {
        // Copies 28 fields from the UserInfo getters as they are returned, so a null from a getter
        // replaces the "" default. isNull is never set here and stays false.
        this.setmUCid(userInfo.getCid())
                .setmSNameOfFullPy(userInfo.getNameOfFullPy())
                .setmSNameOfShortPy(userInfo.getNameOfShortPy())
                .setmUlUid(userInfo.getUid())
                .setmUGender(userInfo.getGender())
                .setmUStatus(userInfo.getStatus())
                .setmSName(userInfo.getName())
                .setmSAvatar(userInfo.getAvatar())
                .setmSMobile(userInfo.getMobile())
                .setmUBirth(userInfo.getBirth())
                .setmSEnName(userInfo.getEnName()).setmSEmail(userInfo.getEmail())
                .setmSTel(userInfo.getTel()).setmSSign(userInfo.getSign())
                .setmSDesp(userInfo.getDesp()).setmSNation(userInfo.getNation())
                .setmSProvince(userInfo.getProvince()).setmSCity(userInfo.getCity())
                .setmSCounty(userInfo.getCounty()).setmSAddress(userInfo.getAddr())
                .setmSAccount(userInfo.getAccount()).setmShowMask(userInfo.getShowMask())
                .setFullInfo(userInfo.getFullInfo()).setmContactStatus(userInfo.getContactStatus())
                .setLabel(userInfo.getLabel()).setmUMask(userInfo.getMask())
                .setmChatFlag(userInfo.getChatFlag()).setmFieldShowControl(userInfo.getFieldShowControl())
        ;
    }

    public UserInfo toUserInfo() {
        // Passes 28 fields by position, so the order of arguments decides which value lands in
        // which parameter. isNull is not passed, so a placeholder from createNull converts into an
        // ordinary UserInfo.
        return new UserInfo(mUCid, mUlUid, mUGender, mUStatus, mSName, mSNameOfShortPy, mSNameOfFullPy
                , mSAvatar, mSMobile, mUBirth, mSEnName, mSEmail, mSTel, mSSign, mSDesp, mSNation, mSProvince
                , mSCity, mSCounty, mSAddress, mSAccount, mShowMask, fullInfo, mFieldShowControl, label, mChatFlag, mContactStatus, mUMask);
    }

    public void update(KKUserInfo userInfo) {
        // Overwrites all 29 fields from the argument, including isNull, so afterwards this equals
        // the source. The argument is dereferenced at once and must be non-null; string references
        // are shared, not duplicated.
        this.setmUCid(userInfo.getmUCid())
                .setmSNameOfFullPy(userInfo.getmSNameOfFullPy())
                .setmSNameOfShortPy(userInfo.getmSNameOfShortPy())
                .setmUlUid(userInfo.getmUlUid())
                .setmUGender(userInfo.getmUGender())
                .setmUStatus(userInfo.getmUStatus())
                .setmSName(userInfo.getmSName())
                .setmSAvatar(userInfo.getmSAvatar())
                .setmSMobile(userInfo.getmSMobile())
                .setmUBirth(userInfo.getmUBirth())
                .setmSEnName(userInfo.getmSEnName()).setmSEmail(userInfo.getmSEmail())
                .setmSTel(userInfo.getmSTel()).setmSSign(userInfo.getmSSign())
                .setmSDesp(userInfo.getmSDesp()).setmSNation(userInfo.getmSNation())
                .setmSProvince(userInfo.getmSProvince()).setmSCity(userInfo.getmSCity())
                .setmSCounty(userInfo.getmSCounty()).setmSAddress(userInfo.getmSAddress())
                .setmSAccount(userInfo.getmSAccount()).setmShowMask(userInfo.mShowMask)
                .setFullInfo(userInfo.getFullInfo()).setmContactStatus(userInfo.getmContactStatus())
                .setLabel(userInfo.getLabel())
                .setmUMask(userInfo.getmUMask()).setmChatFlag(userInfo.getmChatFlag()).setNull(userInfo.isNull)
                .setmFieldShowControl(userInfo.getmFieldShowControl())
        ;
    }

    public KKUserInfo(Parcel in) {
        // Reads back the 29 values in exactly the order writeToParcel wrote them: two longs, the
        // ints and strings in sequence, then the isNull byte, the field-show string and the chat
        // flag. If a field is added or moved on only one side, every later read gets the wrong
        // value.
        mUCid = in.readLong();
        mUlUid = in.readLong();
        mUGender = in.readInt();
        mUStatus = in.readInt();
        mSName = in.readString();
        mSNameOfShortPy = in.readString();
        mSNameOfFullPy = in.readString();
        mSAvatar = in.readString();
        mSMobile = in.readString();
        mUBirth = in.readInt();
        mSEnName = in.readString();
        mSEmail = in.readString();
        mSTel = in.readString();
        mSSign = in.readString();
        mSDesp = in.readString();
        mSNation = in.readString();
        mSProvince = in.readString();
        mSCity = in.readString();
        mSCounty = in.readString();
        mSAddress = in.readString();
        mSAccount = in.readString();
        mShowMask = in.readInt();
        mContactStatus = in.readInt();
        mUMask = in.readInt();
        label = in.readInt();
        fullInfo = in.readString();
        isNull = in.readByte() != 0;
        mFieldShowControl = in.readString();
        mChatFlag = in.readInt();
    }

    public boolean isDisable() {
        // isDisable, isExtDisable and isNotExist compare mUStatus with 0, 10001 and 10000
        // respectively, so at most one of the three can be true for any status.
        return mUStatus == 0;
    }

    public boolean isExtDisable() {
        return mUStatus == 10001;
    }

    public boolean isNotExist() {
        return mUStatus == 10000;
    }

    public boolean isBot() {
        // A pure read of label: 0, the default, is not a bot.
        return label > 0;
    }

    /**
     * 是否联系人
     */
    public boolean isContact() {
        // Each of these six predicates passes mContactStatus to the matching ContactStatusUtil
        // method and returns its answer unchanged, without reading any other field.
        return ContactStatusUtil.isContact(mContactStatus);
    }

    /**
     * 是否内部联系人
     */
    public boolean isInternalMember() {
        return ContactStatusUtil.isInternalMember(mContactStatus);
    }

    /**
     * 是否外部联系人
     */
    public boolean isExtContact() {
        return ContactStatusUtil.isExtContact(mContactStatus);
    }


    /**
     * 是否已添加好友
     */
    public boolean isAdded() {
        return ContactStatusUtil.isAdded(mContactStatus);
    }

    /**
     * 是否已邀请
     */
    public boolean isInviting() {
        return ContactStatusUtil.isInviting(mContactStatus);
    }

    /**
     * 是否申请中
     */
    public boolean isAgreeing() {
        return ContactStatusUtil.isAgreeing(mContactStatus);
    }

    public boolean isShowMaskTel() {
        // Masks out one bit: with mShowMask = 6 (mobile 2 | tel 4), 6 & 4 = 4 > 0 gives true,
        // while isShowMaskEmail gives 6 & 16 = 0, so false.
        return (mShowMask & ShowMask.eShowMaskTel) > 0;
    }

    public boolean isShowMaskEmail() {
        return (mShowMask & ShowMask.eShowMaskEmail) > 0;
    }

    public boolean isShowMaskMobile() {
        return (mShowMask & ShowMask.eShowMaskMobile) > 0;
    }

    public boolean isShowMaskPost() {
        return (mShowMask & ShowMask.eShowMaskPost) > 0;
    }

    public boolean isShowMaskStaffId() {
        return (mShowMask & ShowMask.eShowMaskStaffId) > 0;
    }

    public boolean isShowMaskAddr() {
        return (mShowMask & ShowMask.eShowMaskAddr) > 0;
    }

    public String getAliasID() {
        // Picks the most specific non-empty region: the county if set, else the city, else the
        // province, which is returned even when it is empty or null. For example, county "" and
        // city "X" give "X". TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(mSCounty)) {
            if (TextUtils.isEmpty(mSCity)) {
                return mSProvince;
            }
            return mSCity;
        }
        return mSCounty;
    }

    /**
     * 获取用户的cloudId
     *
     * @return 云标识Id
     */
    public int getCrossCloudId() {
        // Looks up the CloudService through KKClient on every call and asks it about this record's
        // uid, so the result depends on that service's current state rather than on any field
        // besides mUlUid.
        return KKClient.getService(CloudService.class).GetLocalUserCloudId(getmUlUid());
    }

    public void setShowMaskTal(boolean show) {
        // OR sets the bit and AND with its complement clears it, leaving the other bits alone:
        // from 6, show=false gives 6 & ~4 = 2, and show=true gives 6 | 4 = 6. The same pattern
        // repeats in the setters that follow.
        if(show){
            mShowMask |= ShowMask.eShowMaskTel;
        } else {
            mShowMask &= (~ShowMask.eShowMaskTel);
        }
    }
    public void setShowMaskEmail(boolean show) {
        if(show){
            mShowMask |= ShowMask.eShowMaskEmail;
        } else {
            mShowMask &= (~ShowMask.eShowMaskEmail);
        }
    }
    public void setShowMaskMobile(boolean show) {
        if(show){
            mShowMask |= ShowMask.eShowMaskMobile;
        } else {
            mShowMask &= (~ShowMask.eShowMaskMobile);
        }
    }
    public void setShowMaskPost(boolean show) {
        if(show){
            mShowMask |= ShowMask.eShowMaskPost;
        } else {
            mShowMask &= (~ShowMask.eShowMaskPost);
        }
    }

    public void setShowMaskStaffId(boolean show) {
        // Same set/clear pattern applied to bit 25; clearing it with ~0x02000000 keeps every other
        // bit, including the low ones.
        if(show){
            mShowMask |= ShowMask.eShowMaskStaffId;
        } else {
            mShowMask &= (~ShowMask.eShowMaskStaffId);
        }
    }

    public void setShowMaskAddr(boolean show) {
        if(show){
            mShowMask |= ShowMask.eShowMaskAddr;
        } else {
            mShowMask &= (~ShowMask.eShowMaskAddr);
        }
    }

    public String getDetailAddress() {
        // Joins province, city, county and address in that order with no separators, so "P", "C",
        // "", "Rd 1" give "PCRd 1"; each part first goes through DefaultValueUtils.orEmpty.
        return DefaultValueUtils.orEmpty(mSProvince) + DefaultValueUtils.orEmpty(mSCity) + DefaultValueUtils.orEmpty(mSCounty) + DefaultValueUtils.orEmpty(mSAddress);
    }

    public boolean isNull() {
        // Reports the placeholder flag set by createNull, setNull, update or the Parcel; an
        // instance built from a UserInfo always reports false.
        return isNull;
    }

    public long getmUCid() {
        return mUCid;
    }

    public int getLabel() {
        return label;
    }

    /**
     * Setters such as this one store the value as given, with no null or range check, and return
     * this so calls can be chained as in the constructors and update.
     */
    public KKUserInfo setmUCid(long mUCid) {
        this.mUCid = mUCid;
        return this;
    }

    public long getmUlUid() {
        return mUlUid;
    }

    public KKUserInfo setmUlUid(long mUlUid) {
        this.mUlUid = mUlUid;
        return this;
    }

    public int getmUGender() {
        return mUGender;
    }

    public KKUserInfo setmUGender(int mUGender) {
        this.mUGender = mUGender;
        return this;
    }

    public int getmUStatus() {
        return mUStatus;
    }

    public KKUserInfo setmUStatus(int mUStatus) {
        this.mUStatus = mUStatus;
        return this;
    }

    public String getmSName() {
        return mSName;
    }

    public KKUserInfo setmSName(String mSName) {
        this.mSName = mSName;
        return this;
    }

    public String getmSAvatar() {
        return mSAvatar;
    }

    public KKUserInfo setmSAvatar(String mSAvatar) {
        this.mSAvatar = mSAvatar;
        return this;
    }

    public String getmSMobile() {
        return mSMobile;
    }

    public KKUserInfo setmSMobile(String mSMobile) {
        this.mSMobile = mSMobile;
        return this;
    }

    public int getmUBirth() {
        return mUBirth;
    }

    public KKUserInfo setmUBirth(int mUBirth) {
        this.mUBirth = mUBirth;
        return this;
    }

    public String getmSEnName() {
        return mSEnName;
    }

    public KKUserInfo setmSEnName(String mSEnName) {
        this.mSEnName = mSEnName;
        return this;
    }

    public String getmSEmail() {
        return mSEmail;
    }

    public KKUserInfo setmSEmail(String mSEmail) {
        this.mSEmail = mSEmail;
        return this;
    }

    public String getmSTel() {
        return mSTel;
    }

    public KKUserInfo setmSTel(String mSTel) {
        this.mSTel = mSTel;
        return this;
    }

    public String getmSSign() {
        return mSSign;
    }

    public KKUserInfo setmSSign(String mSSign) {
        this.mSSign = mSSign;
        return this;
    }

    public String getmSDesp() {
        return mSDesp;
    }

    public KKUserInfo setmSDesp(String mSDesp) {
        this.mSDesp = mSDesp;
        return this;
    }

    public String getmSNation() {
        return mSNation;
    }

    public KKUserInfo setmSNation(String mSNation) {
        this.mSNation = mSNation;
        return this;
    }

    public String getmSProvince() {
        return mSProvince;
    }

    public KKUserInfo setmSProvince(String mSProvince) {
        this.mSProvince = mSProvince;
        return this;
    }

    public String getmSCity() {
        return mSCity;
    }

    public KKUserInfo setmSCity(String mSCity) {
        this.mSCity = mSCity;
        return this;
    }

    public String getmSCounty() {
        return mSCounty;
    }

    public KKUserInfo setmSCounty(String mSCounty) {
        this.mSCounty = mSCounty;
        return this;
    }

    public String getmSAddress() {
        return mSAddress;
    }

    public KKUserInfo setmSAddress(String mSAddress) {
        this.mSAddress = mSAddress;
        return this;
    }

    public String getmSAccount() {
        return mSAccount;
    }

    public KKUserInfo setmSAccount(String mSAccount) {
        this.mSAccount = mSAccount;
        return this;
    }

    /**
     * Replaces the whole bit set, unlike the per-bit setShowMask* methods. There is no matching
     * getter, so update reads the source's field directly.
     */
    public KKUserInfo setmShowMask(int mShowMask) {
        this.mShowMask = mShowMask;
        return this;
    }

    public String getmSNameOfShortPy() {
        return mSNameOfShortPy;
    }

    public KKUserInfo setmSNameOfShortPy(String mSNameOfShortPy) {
        this.mSNameOfShortPy = mSNameOfShortPy;
        return this;
    }

    public String getFullName() {
        // Adds the English name in parentheses only when it is neither null nor "": name "Li" with
        // English name " Lee " gives "Li(Lee)". An English name of only spaces passes the check
        // and gives "Li()" after trimming.
        if (!TextUtils.isEmpty(mSEnName)) {
            return String.format(FULL_NAME, mSName, mSEnName.trim());
        }
        return mSName;
    }

    public String getmSNameOfFullPy() {
        return mSNameOfFullPy;
    }

    public KKUserInfo setmSNameOfFullPy(String mSNameOfFullPy) {
        this.mSNameOfFullPy = mSNameOfFullPy;
        return this;
    }

    public int getmContactStatus() {
        return mContactStatus;
    }

    public KKUserInfo setmContactStatus(int mContactStatus) {
        this.mContactStatus = mContactStatus;
        return this;
    }

    public KKUserInfo setLabel(int label) {
        this.label = label;
        return this;
    }

    public String getFullInfo() {
        return fullInfo;
    }

    public KKUserInfo setFullInfo(String fullInfo) {
        this.fullInfo = fullInfo;
        return this;
    }

    public int getmUMask() {
        return mUMask;
    }

    public KKUserInfo setmUMask(int mUMask) {
        this.mUMask = mUMask;
        return this;
    }

    /**
     * 设置是否为空对象
     */
    public KKUserInfo setNull(boolean isNull) {
        // Marks or unmarks the instance as a placeholder. The flag takes part in equals, hashCode
        // and the Parcel, so two records that differ only in this flag are not equal.
        this.isNull = isNull;
        return this;
    }


    public int getmChatFlag() {
        return mChatFlag;
    }

    public KKUserInfo setmChatFlag(int mChatFlag) {
        this.mChatFlag = mChatFlag;
        return this;
    }

    public String getmFieldShowControl() {
        return mFieldShowControl;
    }

    public KKUserInfo setmFieldShowControl(String mFieldShowControl) {
        this.mFieldShowControl = mFieldShowControl;
        return this;
    }

    @Override
    public String toString() {
        // Prints only ids, status, name, label and isNull; the contact and address fields are left
        // out of the text.
        return "KKUserInfo{" +
                "mUCid=" + mUCid +
                ", mUlUid=" + mUlUid +
                ", status=" + mUStatus +
                ", mSName='" + mSName + '\'' +
                ", label=" + label +
                ", isNull=" + isNull +
                '}';
    }

    /**
     * Return true if the two KKUserInfo are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        // Demands the exact class, so a subclass instance is never equal to a KKUserInfo, which
        // keeps the comparison symmetric.
        if (obj == null || KKUserInfo.class != obj.getClass()) return false;
        final KKUserInfo that = (KKUserInfo) obj;
        // Compares every instance field: first the 11 primitive ones, then the 18 strings. Any new
        // field must be added both here and in hashCode, or equal objects could hash differently.
        if (that.mUCid != this.mUCid) return false;
        if (that.mUlUid != this.mUlUid) return false;
        if (that.mUGender != this.mUGender) return false;
        if (that.mUStatus != this.mUStatus) return false;
        if (that.mUBirth != this.mUBirth) return false;
        if (that.mShowMask != this.mShowMask) return false;
        if (that.mContactStatus != this.mContactStatus) return false;
        if (that.mUMask != this.mUMask) return false;
        if (that.label != this.label) return false;
        if (that.isNull != this.isNull) return false;
        if (that.mChatFlag != this.mChatFlag) return false;
        // Null-safe string comparison: two nulls are equal, a null and "" are not, and otherwise
        // String.equals decides.
        if (this.mSName != null ? !this.mSName.equals(that.mSName) : that.mSName != null) return false;
        if (this.mSNameOfShortPy != null ? !this.mSNameOfShortPy.equals(that.mSNameOfShortPy) : that.mSNameOfShortPy != null)
            return false;
        if (this.mSNameOfFullPy != null ? !this.mSNameOfFullPy.equals(that.mSNameOfFullPy) : that.mSNameOfFullPy != null)
            return false;
        if (this.mSAvatar != null ? !this.mSAvatar.equals(that.mSAvatar) : that.mSAvatar != null) return false;
        if (this.mSMobile != null ? !this.mSMobile.equals(that.mSMobile) : that.mSMobile != null) return false;
        if (this.mSEnName != null ? !this.mSEnName.equals(that.mSEnName) : that.mSEnName != null) return false;
        if (this.mSEmail != null ? !this.mSEmail.equals(that.mSEmail) : that.mSEmail != null) return false;
        if (this.mSTel != null ? !this.mSTel.equals(that.mSTel) : that.mSTel != null) return false;
        if (this.mSSign != null ? !this.mSSign.equals(that.mSSign) : that.mSSign != null) return false;
        if (this.mSDesp != null ? !this.mSDesp.equals(that.mSDesp) : that.mSDesp != null) return false;
        if (this.mSNation != null ? !this.mSNation.equals(that.mSNation) : that.mSNation != null) return false;
        if (this.mSProvince != null ? !this.mSProvince.equals(that.mSProvince) : that.mSProvince != null)
            return false;
        if (this.mSCity != null ? !this.mSCity.equals(that.mSCity) : that.mSCity != null) return false;
        if (this.mSCounty != null ? !this.mSCounty.equals(that.mSCounty) : that.mSCounty != null) return false;
        if (this.mSAddress != null ? !this.mSAddress.equals(that.mSAddress) : that.mSAddress != null) return false;
        if (this.mSAccount != null ? !this.mSAccount.equals(that.mSAccount) : that.mSAccount != null) return false;
        if (this.fullInfo != null ? !this.fullInfo.equals(that.fullInfo) : that.fullInfo != null) return false;
        return this.mFieldShowControl != null ? this.mFieldShowControl.equals(that.mFieldShowControl) : that.mFieldShowControl == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high half into its low half, then mixes
        // in the same 29 fields that equals compares, using the usual multiply-by-31 pattern; null
        // strings contribute 0.
        int result = (int) (mUCid ^ (mUCid >>> 32));
        result = 31 * result + (int) (mUlUid ^ (mUlUid >>> 32));
        result = 31 * result + mUGender;
        result = 31 * result + mUStatus;
        result = 31 * result + (mSName != null ? mSName.hashCode() : 0);
        result = 31 * result + (mSNameOfShortPy != null ? mSNameOfShortPy.hashCode() : 0);
        result = 31 * result + (mSNameOfFullPy != null ? mSNameOfFullPy.hashCode() : 0);
        result = 31 * result + (mSAvatar != null ? mSAvatar.hashCode() : 0);
        result = 31 * result + (mSMobile != null ? mSMobile.hashCode() : 0);
        result = 31 * result + mUBirth;
        result = 31 * result + (mSEnName != null ? mSEnName.hashCode() : 0);
        result = 31 * result + (mSEmail != null ? mSEmail.hashCode() : 0);
        result = 31 * result + (mSTel != null ? mSTel.hashCode() : 0);
        result = 31 * result + (mSSign != null ? mSSign.hashCode() : 0);
        result = 31 * result + (mSDesp != null ? mSDesp.hashCode() : 0);
        result = 31 * result + (mSNation != null ? mSNation.hashCode() : 0);
        result = 31 * result + (mSProvince != null ? mSProvince.hashCode() : 0);
        result = 31 * result + (mSCity != null ? mSCity.hashCode() : 0);
        result = 31 * result + (mSCounty != null ? mSCounty.hashCode() : 0);
        result = 31 * result + (mSAddress != null ? mSAddress.hashCode() : 0);
        result = 31 * result + (mSAccount != null ? mSAccount.hashCode() : 0);
        result = 31 * result + mShowMask;
        result = 31 * result + mContactStatus;
        result = 31 * result + mUMask;
        result = 31 * result + label;
        result = 31 * result + mChatFlag;
        result = 31 * result + (fullInfo != null ? fullInfo.hashCode() : 0);
        result = 31 * result + (isNull ? 1 : 0);
        result = 31 * result + (mFieldShowControl != null ? mFieldShowControl.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here fixes the byte layout that the Parcel constructor reads back; the
        // two must stay in step field for field.
        dest.writeLong(this.mUCid);
        dest.writeLong(this.mUlUid);
        dest.writeInt(this.mUGender);
        dest.writeInt(this.mUStatus);
        dest.writeString(this.mSName);
        dest.writeString(this.mSNameOfShortPy);
        dest.writeString(this.mSNameOfFullPy);
        dest.writeString(this.mSAvatar);
        dest.writeString(this.mSMobile);
        dest.writeInt(this.mUBirth);
        dest.writeString(this.mSEnName);
        dest.writeString(this.mSEmail);
        dest.writeString(this.mSTel);
        dest.writeString(this.mSSign);
        dest.writeString(this.mSDesp);
        dest.writeString(this.mSNation);
        dest.writeString(this.mSProvince);
        dest.writeString(this.mSCity);
        dest.writeString(this.mSCounty);
        dest.writeString(this.mSAddress);
        dest.writeString(this.mSAccount);
        dest.writeInt(this.mShowMask);
        dest.writeInt(this.mContactStatus);
        dest.writeInt(this.mUMask);
        dest.writeInt(this.label);
        dest.writeString(this.fullInfo);
        // A Parcel has no boolean write here, so isNull travels as byte 1 or 0, and the reader
        // treats any nonzero byte as true.
        dest.writeByte(this.isNull ? (byte) 1 : (byte) 0);
        dest.writeString(this.mFieldShowControl);
        dest.writeInt(this.mChatFlag);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the Parcel is a file descriptor or another special
        // object.
        return 0;
    }

}
