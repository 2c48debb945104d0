/*
 * KKCorpInfo is a corporation profile: a numeric id, a type and a uc value, plus a set of text
 * fields. It is filled either from an SDK CorpInfo, from an id and name pair, or from a Parcel.
 * writeToParcel and KKCorpInfo(Parcel) share one fixed field order, which CREATOR relies on.
 * isEmpty treats an id of 0 as no corporation.
 */
package com.zallavo.sdk.wrapper.corp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.CorpInfo;

public class KKCorpInfo implements Parcelable {

    /**
     * Held as a long, but both the int constructor and setmUCid take an int, which is widened.
     * Values outside the int range can only be stored by assigning the field directly or through
     * the CorpInfo and Parcel constructors.
     */
    public long   mUCid;
    public int    mUCorpType;
    public int    mUCorpUc;
    public String mSName;
    /**
     * The CorpInfo constructor does not copy this field, so it stays null unless it is set, or
     * read from a parcel that carried it.
     */
    public String mSCnName;
    public String mSEnName;
    public String mSLogo;
    public String mSNation;
    public String mSProvince;
    public String mSCity;
    public String mSCounty;
    public String mSAddr;
    public String mSDesp;
    public String mSZipCode;
    public String mSTel;
    public String mSFax;
    public String mSEmail;
    public String mSWebsite;
    public String mSSlogan;

    /**
     * Only the id and name are set. The int fields stay 0 and every other string stays null. For
     * example, new KKCorpInfo(0, "x") reports isEmpty() as true.
     */
    public KKCorpInfo(int cid,String name){
        this.mUCid = cid;
        this.mSName = name;
    }


    public long getmUCid() {
        return mUCid;
    }

    public void setmUCid(int mUCid) {
        this.mUCid = mUCid;
    }

    public int getmUCorpType() {
        return mUCorpType;
    }

    public void setmUCorpType(int mUCorpType) {
        this.mUCorpType = mUCorpType;
    }

    public int getmUCorpUc() {
        return mUCorpUc;
    }

    public void setmUCorpUc(int mUCorpUc) {
        this.mUCorpUc = mUCorpUc;
    }

    public String getmSName() {
        return mSName;
    }

    public void setmSName(String mSName) {
        this.mSName = mSName;
    }

    public String getmSCnName() {
        return mSCnName;
    }

    public void setmSCnName(String mSCnName) {
        this.mSCnName = mSCnName;
    }

    public String getmSEnName() {
        return mSEnName;
    }

    public void setmSEnName(String mSEnName) {
        this.mSEnName = mSEnName;
    }

    public String getmSLogo() {
        return mSLogo;
    }

    public void setmSLogo(String mSLogo) {
        this.mSLogo = mSLogo;
    }

    public String getmSNation() {
        return mSNation;
    }

    public void setmSNation(String mSNation) {
        this.mSNation = mSNation;
    }

    public String getmSProvince() {
        return mSProvince;
    }

    public void setmSProvince(String mSProvince) {
        this.mSProvince = mSProvince;
    }

    public String getmSCity() {
        return mSCity;
    }

    public void setmSCity(String mSCity) {
        this.mSCity = mSCity;
    }

    public String getmSCounty() {
        return mSCounty;
    }

    public void setmSCounty(String mSCounty) {
        this.mSCounty = mSCounty;
    }

    public String getmSAddr() {
        return mSAddr;
    }

    public void setmSAddr(String mSAddr) {
        this.mSAddr = mSAddr;
    }

    public String getmSDesp() {
        return mSDesp;
    }

    public void setmSDesp(String mSDesp) {
        this.mSDesp = mSDesp;
    }

    public String getmSZipCode() {
        return mSZipCode;
    }

    public void setmSZipCode(String mSZipCode) {
        this.mSZipCode = mSZipCode;
    }

    public String getmSTel() {
        return mSTel;
    }

    public void setmSTel(String mSTel) {
        this.mSTel = mSTel;
    }

    public String getmSFax() {
        return mSFax;
    }

    public void setmSFax(String mSFax) {
        this.mSFax = mSFax;
    }

    public String getmSEmail() {
        return mSEmail;
    }

    public void setmSEmail(String mSEmail) {
        this.mSEmail = mSEmail;
    }

    public String getmSWebsite() {
        return mSWebsite;
    }

    public void setmSWebsite(String mSWebsite) {
        this.mSWebsite = mSWebsite;
    }

    public String getmSSlogan() {
        return mSSlogan;
    }

    public void setmSSlogan(String mSSlogan) {
        this.mSSlogan = mSSlogan;
    }

    /**
     * Only the id is checked, so a record with a name but a cid of 0 still counts as empty.
     */
    public boolean isEmpty() {
        return this.mUCid == 0;
    }

    @Override
    public String toString() {
        // Prints just the id and name, leaving out the other seventeen fields.
        return "KKCorpInfo{" +
                "mUCid=" + mUCid +
                ", mSName='" + mSName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match KKCorpInfo(Parcel) field by field: one long, two ints, then
        // sixteen strings. Inserting a field in one place only shifts every later value.
        dest.writeLong(this.mUCid);
        dest.writeInt(this.mUCorpType);
        dest.writeInt(this.mUCorpUc);
        dest.writeString(this.mSName);
        dest.writeString(this.mSCnName);
        dest.writeString(this.mSEnName);
        dest.writeString(this.mSLogo);
        dest.writeString(this.mSNation);
        dest.writeString(this.mSProvince);
        dest.writeString(this.mSCity);
        dest.writeString(this.mSCounty);
        dest.writeString(this.mSAddr);
        dest.writeString(this.mSDesp);
        dest.writeString(this.mSZipCode);
        dest.writeString(this.mSTel);
        dest.writeString(this.mSFax);
        dest.writeString(this.mSEmail);
        dest.writeString(this.mSWebsite);
        dest.writeString(this.mSSlogan);
    }

    /**
     * info must be non-null. mSCnName is the only field this constructor skips.
     */
    public KKCorpInfo(CorpInfo info){

        this.mUCid = info.getCid();
        this.mUCorpType = info.getCorpType();
        this.mUCorpUc = info.getCorpUc();
        this.mSName = info.getName();
        this.mSEnName = info.getEnName();
        this.mSLogo = info.getLogo();
        this.mSNation = info.getNation();
        this.mSProvince = info.getProvince();
        this.mSCity = info.getCity();
        this.mSCounty = info.getCounty();
        this.mSAddr = info.getAddr();
        this.mSDesp = info.getDesp();
        this.mSZipCode = info.getZipCode();
        this.mSTel = info.getTel();
        this.mSFax = info.getFax();
        this.mSEmail = info.getEmail();
        this.mSWebsite = info.getWebsite();
        this.mSSlogan = info.getSlogan();
    }

    /**
     * Reads the long, then the two ints, then the sixteen strings, all in writeToParcel's order.
     */
    public KKCorpInfo(Parcel in) {
        this.mUCid = in.readLong();
        this.mUCorpType = in.readInt();
        this.mUCorpUc = in.readInt();
        this.mSName = in.readString();
        this.mSCnName = in.readString();
        this.mSEnName = in.readString();
        this.mSLogo = in.readString();
        this.mSNation = in.readString();
        this.mSProvince = in.readString();
        this.mSCity = in.readString();
        this.mSCounty = in.readString();
        this.mSAddr = in.readString();
        this.mSDesp = in.readString();
        this.mSZipCode = in.readString();
        this.mSTel = in.readString();
        this.mSFax = in.readString();
        this.mSEmail = in.readString();
        this.mSWebsite = in.readString();
        this.mSSlogan = in.readString();
    }

    /**
     * Public static and named CREATOR, so that Parcel and Bundle can rebuild KKCorpInfo objects
     * and arrays of them.
     */
    public static final Creator<KKCorpInfo> CREATOR = new Creator<KKCorpInfo>() {
        @Override
        public KKCorpInfo createFromParcel(Parcel source) {
            return new KKCorpInfo(source);
        }

        @Override
        public KKCorpInfo[] newArray(int size) {
            return new KKCorpInfo[size];
        }
    };
}
