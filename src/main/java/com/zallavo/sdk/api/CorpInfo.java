/*
 * Immutable company profile holding numeric identifiers, type, names, logo, split address parts
 * and contact details. The constructor fixes all 18 public final fields, and the getters and
 * toString only read them. No field is validated, trimmed or combined.
 */
package com.zallavo.sdk.api;

/**
 * 公司信息
 *
 */
public final class CorpInfo {

    /**
     * 公司UC
     */
    public final long mCid;

    /**
     * 公司类型
     */
    public final int mCorpType;

    /**
     * 公司UC号
     */
    public final int mCorpUc;

    /**
     * 公司名称
     */
    public final String mName;

    /**
     * 公司英文名称
     */
    public final String mEnName;

    /**
     * 公司logo
     */
    public final String mLogo;

    /**
     * 国家
     */
    public final String mNation;

    /**
     * 省
     */
    public final String mProvince;

    /**
     * 市
     */
    public final String mCity;

    /**
     * 区
     */
    public final String mCounty;

    /**
     * 详细地址
     */
    public final String mAddr;

    /**
     * 描述
     */
    public final String mDesp;

    /**
     * 邮政编码
     */
    public final String mZipCode;

    /**
     * 电话
     */
    public final String mTel;

    /**
     * 传真
     */
    public final String mFax;

    /**
     * 邮箱
     */
    public final String mEmail;

    /**
     * 网站
     */
    public final String mWebsite;

    /**
     * 标语
     */
    public final String mSlogan;

    /**
     * Parameter names repeat the field names, so the this. prefix is what assigns the fields;
     * without it each parameter would be assigned to itself, and the final fields would stay
     * unassigned, which fails to compile. The fifteen String parameters from mName to mSlogan are
     * positional, so a swapped pair such as mTel and mFax compiles and stores wrong values.
     */
    public CorpInfo(long mCid, int mCorpType, int mCorpUc, String mName, String mEnName, String mLogo, String mNation,
                    String mProvince, String mCity, String mCounty, String mAddr, String mDesp, String mZipCode, String mTel,
                    String mFax, String mEmail, String mWebsite, String mSlogan) {
        this.mCid = mCid;
        this.mCorpType = mCorpType;
        this.mCorpUc = mCorpUc;
        this.mName = mName;
        this.mEnName = mEnName;
        this.mLogo = mLogo;
        this.mNation = mNation;
        this.mProvince = mProvince;
        this.mCity = mCity;
        this.mCounty = mCounty;
        this.mAddr = mAddr;
        this.mDesp = mDesp;
        this.mZipCode = mZipCode;
        this.mTel = mTel;
        this.mFax = mFax;
        this.mEmail = mEmail;
        this.mWebsite = mWebsite;
        this.mSlogan = mSlogan;
    }

    /**
     * Only the detailed part of the address; nation, province, city and county are kept apart, and
     * nothing here joins them into one line.
     */
    public String getAddr() {
        return mAddr;
    }

    /**
     * The long company ID, separate from the int returned by getCorpUc; the two are set
     * independently and not kept in step.
     */
    public long getCid() {
        return mCid;
    }

    public String getCity() {
        return mCity;
    }

    public int getCorpType() {
        return mCorpType;
    }

    /**
     * An int, narrower than the long cid, so the two cannot be used in place of each other without
     * a cast.
     */
    public int getCorpUc() {
        return mCorpUc;
    }

    public String getCounty() {
        return mCounty;
    }

    public String getDesp() {
        return mDesp;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getEnName() {
        return mEnName;
    }

    public String getFax() {
        return mFax;
    }

    public String getLogo() {
        return mLogo;
    }

    public String getName() {
        return mName;
    }

    public String getNation() {
        return mNation;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getSlogan() {
        return mSlogan;
    }

    public String getTel() {
        return mTel;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public String getZipCode() {
        return mZipCode;
    }

    /**
     * Builds one string of every field in declaration order; null strings show as null.
     */
    @Override
    public String toString() {
        return "CorpInfo{" + "mCid=" + mCid + ",mCorpType=" + mCorpType + ",mCorpUc=" + mCorpUc + ",mName=" + mName + ",mEnName=" + mEnName + ",mLogo=" + mLogo + ",mNation=" + mNation + ",mProvince=" + mProvince + ",mCity=" + mCity + ",mCounty=" + mCounty + ",mAddr=" + mAddr + ",mDesp=" + mDesp + ",mZipCode=" + mZipCode + ",mTel=" + mTel + ",mFax=" + mFax + ",mEmail=" + mEmail + ",mWebsite=" + mWebsite + ",mSlogan=" + mSlogan + "}";
    }
}
