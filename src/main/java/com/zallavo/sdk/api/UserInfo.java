package com.zallavo.sdk.api;

/**
 * A user's profile as the core keeps it.
 */
public final class UserInfo {
    public final long mCid;
    public final long mUid;
    public final int mGender;
    public final int mStatus;
    public final String mName;
    public final String mNameOfShortPy;
    public final String mNameOfFullPy;
    public final String mAvatar;
    public final String mMobile;
    public final int mBirth;
    public final String mEnName;
    public final String mEmail;
    public final String mTel;
    public final String mSign;
    public final String mDesp;
    public final String mNation;
    public final String mProvince;
    public final String mCity;
    public final String mCounty;
    public final String mAddr;
    public final String mAccount;
    public final int mShowMask;
    public final String mFullInfo;
    public final String mFieldShowControl;
    public final int mLabel;
    public final int mChatFlag;
    public final int mContactStatus;
    public final int mMask;

    public UserInfo(long cid, long uid, int gender, int status, String name, String nameOfShortPy, String nameOfFullPy, String avatar, String mobile, int birth, String enName, String email, String tel, String sign, String desp, String nation, String province, String city, String county, String addr, String account, int showMask, String fullInfo, String fieldShowControl, int label, int chatFlag, int contactStatus, int mask) {
        this.mCid = cid;
        this.mUid = uid;
        this.mGender = gender;
        this.mStatus = status;
        this.mName = name;
        this.mNameOfShortPy = nameOfShortPy;
        this.mNameOfFullPy = nameOfFullPy;
        this.mAvatar = avatar;
        this.mMobile = mobile;
        this.mBirth = birth;
        this.mEnName = enName;
        this.mEmail = email;
        this.mTel = tel;
        this.mSign = sign;
        this.mDesp = desp;
        this.mNation = nation;
        this.mProvince = province;
        this.mCity = city;
        this.mCounty = county;
        this.mAddr = addr;
        this.mAccount = account;
        this.mShowMask = showMask;
        this.mFullInfo = fullInfo;
        this.mFieldShowControl = fieldShowControl;
        this.mLabel = label;
        this.mChatFlag = chatFlag;
        this.mContactStatus = contactStatus;
        this.mMask = mask;
    }

    public long getCid() {
        return mCid;
    }

    public long getUid() {
        return mUid;
    }

    public int getGender() {
        return mGender;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getName() {
        return mName;
    }

    public String getNameOfShortPy() {
        return mNameOfShortPy;
    }

    public String getNameOfFullPy() {
        return mNameOfFullPy;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getMobile() {
        return mMobile;
    }

    public int getBirth() {
        return mBirth;
    }

    public String getEnName() {
        return mEnName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getTel() {
        return mTel;
    }

    public String getSign() {
        return mSign;
    }

    public String getDesp() {
        return mDesp;
    }

    public String getNation() {
        return mNation;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getCounty() {
        return mCounty;
    }

    public String getAddr() {
        return mAddr;
    }

    public String getAccount() {
        return mAccount;
    }

    public int getShowMask() {
        return mShowMask;
    }

    public String getFullInfo() {
        return mFullInfo;
    }

    public String getFieldShowControl() {
        return mFieldShowControl;
    }

    public int getLabel() {
        return mLabel;
    }

    public int getChatFlag() {
        return mChatFlag;
    }

    public int getContactStatus() {
        return mContactStatus;
    }

    public int getMask() {
        return mMask;
    }

    @Override
    public String toString() {
        return "UserInfo{" + "mCid=" + mCid + ",mUid=" + mUid + ",mGender=" + mGender + ",mStatus=" + mStatus + ",mName=" + mName + ",mNameOfShortPy=" + mNameOfShortPy + ",mNameOfFullPy=" + mNameOfFullPy + ",mAvatar=" + mAvatar + ",mMobile=" + mMobile + ",mBirth=" + mBirth + ",mEnName=" + mEnName + ",mEmail=" + mEmail + ",mTel=" + mTel + ",mSign=" + mSign + ",mDesp=" + mDesp + ",mNation=" + mNation + ",mProvince=" + mProvince + ",mCity=" + mCity + ",mCounty=" + mCounty + ",mAddr=" + mAddr + ",mAccount=" + mAccount + ",mShowMask=" + mShowMask + ",mFullInfo=" + mFullInfo + ",mFieldShowControl=" + mFieldShowControl + ",mLabel=" + mLabel + ",mChatFlag=" + mChatFlag + ",mContactStatus=" + mContactStatus + ",mMask=" + mMask + "}";
    }
}
