/*
 * Holds one attachment's local file state (ids, path, md5, size, name, extension, type, status
 * code, times) and moves it across Android parcels, to and from Attachment, and between instances.
 * The setters for file id, local path and status each record a flag in updateMask, and the
 * Attachment and full-argument constructors record Update_all. update() reads the incoming
 * object's mask to decide whether to copy its whole state or only the flagged fields. A sender can
 * therefore fill a fresh instance with just the changes it means to apply. The parcel constructor
 * and writeToParcel share one field order, and the mask is part of it.
 */
package com.zallavo.sdk.wrapper.msg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.Attachment;

import app.logging2.BitUtils;

import java.io.Serializable;

public class KKFileLocalStatuInfo implements Parcelable, Serializable {


    /**
     * Leaves updateMask at zero, so passing such an instance to update() changes nothing until a
     * setter adds a flag.
     */
    public KKFileLocalStatuInfo() {
    }

    /**
     * Rebuilds instances through the parcel constructor, so that constructor's read order must
     * match writeToParcel.
     */
    public static final Creator<KKFileLocalStatuInfo> CREATOR = new Creator<KKFileLocalStatuInfo>() {

        @Override
        public KKFileLocalStatuInfo createFromParcel(Parcel parcel) {
            return new KKFileLocalStatuInfo(parcel);
        }

        @Override
        public KKFileLocalStatuInfo[] newArray(int i) {
            return new KKFileLocalStatuInfo[i];
        }
    };


    //更新mask，可以根据不同的mask更新自己需要的字段数据。
    public int updateMask;

    /**
     * Each flag is a distinct power of two (1, 2, 4, 8), so several can be held in updateMask at
     * once; setting the file id and the status, for example, leaves both 2 and 4 in the mask.
     */
    public static final int Update_all = 1;
    public static final int update_fid = 2;
    public static final int update_status = 4;
    public static final int update_Path = 8;

    /**
     * Merges the flag into updateMask through BitUtils.bitOr; earlier flags stay, and no method
     * here clears them.
     */
    public void addMask(int mask){
        updateMask = BitUtils.bitOr(updateMask, mask);
    }
    /**
     * update() calls this on the incoming object to pick which fields to copy.
     */
    public boolean hasValidMask(int mask) {
        return BitUtils.bitTest(updateMask, mask);
    }




    //本地数据--id
    public int mId;
    public String mSFileId = "";
    //本地路径
    public String mSLocalPath = "";
    public int mNSubType;
    public String mSMd5 = "";
    public long mUlSize;
    public String mSName = "";
    public String mSExt = "";
    public int nType;
    public byte mNStatus;
    public long mNLastModifyTime;
    public long mLOriginalUid;


    /**
     * Reads fields in exactly the order writeToParcel writes them, ending with updateMask;
     * reordering either side shifts every later value. A null string written to the parcel comes
     * back null rather than the empty default.
     */
    public KKFileLocalStatuInfo(Parcel parcel) {
        mId = parcel.readInt();
        mSFileId = parcel.readString();
        mSLocalPath = parcel.readString();
        mNSubType = parcel.readInt();
        mSMd5 = parcel.readString();
        mUlSize = parcel.readLong();
        mSName = parcel.readString();
        mSExt = parcel.readString();
        nType = parcel.readInt();
        mNStatus = parcel.readByte();
        mNLastModifyTime = parcel.readLong();
        mLOriginalUid = parcel.readLong();
        updateMask = parcel.readInt();
    }

    /**
     * Copies every field from the attachment and marks the result Update_all, so update() takes
     * its whole state.
     */
    public KKFileLocalStatuInfo(Attachment attachment) {
        mId = attachment.getId();
        mSFileId = attachment.getSFileId();
        mSLocalPath = attachment.getSLocalPath();
        mSMd5 = attachment.getSMd5();
        mUlSize = attachment.getUlSize();
        mSName = attachment.getSName();
        mSExt = attachment.getSExt();
        nType = attachment.getNType();
        mNSubType = attachment.getNSubType();
        mNStatus = attachment.getNStatus();
        mNLastModifyTime = attachment.getNLastModifyTime();
        mLOriginalUid = attachment.getLOriginalUid();
        addMask(Update_all);
    }


    /**
     * The subtype arrives as a byte and widens into the int field; the result is marked
     * Update_all.
     */
    public KKFileLocalStatuInfo(int mId, String mSFileId, String mSLocalPath, String mSMd5, long mUlSize, String mSName, String mSExt, int nType, byte mNSubType, byte mNStatus, long mNLastModifyTime, long mLOriginalUid) {
        this.mId = mId;
        this.mSFileId = mSFileId;
        this.mSLocalPath = mSLocalPath;
        this.mSMd5 = mSMd5;
        this.mUlSize = mUlSize;
        this.mSName = mSName;
        this.mSExt = mSExt;
        this.nType = nType;
        this.mNSubType = mNSubType;
        this.mNStatus = mNStatus;
        this.mNLastModifyTime = mNLastModifyTime;
        this.mLOriginalUid = mLOriginalUid;
        addMask(Update_all);
    }

    /**
     * Writes updateMask last, so a parceled partial update keeps its flags on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(mId);
        dest.writeString(mSFileId);
        dest.writeString(mSLocalPath);
        dest.writeInt(mNSubType);
        dest.writeString(mSMd5);
        dest.writeLong(mUlSize);
        dest.writeString(mSName);
        dest.writeString(mSExt);
        dest.writeInt(nType);
        dest.writeByte(mNStatus);
        dest.writeLong(mNLastModifyTime);
        dest.writeLong(mLOriginalUid);
        dest.writeInt(updateMask);
    }


    public long getNLastModifyTime() {
        return mNLastModifyTime;
    }

    public long getmNLastModifyTime() {
        return mNLastModifyTime;
    }

    public void setmNLastModifyTime(long mNLastModifyTime) {
        this.mNLastModifyTime = mNLastModifyTime;
    }

    public long getmLOriginalUid() {
        return mLOriginalUid;
    }

    public void setmLOriginalUid(long mLOriginalUid) {
        this.mLOriginalUid = mLOriginalUid;
    }

    public byte getmNStatus() {
        return mNStatus;
    }

    /**
     * Also flags update_status, so update() copies the new status even without Update_all.
     */
    public void setmNStatus(byte mNStatus) {
        this.mNStatus = mNStatus;
        addMask(update_status);
    }

    public int getId() {
        return mId;
    }

    public String getSExt() {
        return mSExt;
    }

    public String getSFileId() {
        return mSFileId;
    }

    public String getSLocalPath() {
        return mSLocalPath;
    }

    public String getSMd5() {
        return mSMd5;
    }

    public String getSName() {
        return mSName;
    }

    public int getType() {
        return nType;
    }

    public long getUlSize() {
        return mUlSize;
    }

    public int getmId() {
        return mId;
    }

    public String getmSExt() {
        return mSExt;
    }

    public String getmSFileId() {
        return mSFileId;
    }

    public String getmSLocalPath() {
        return mSLocalPath;
    }

    public String getmSMd5() {
        return mSMd5;
    }

    public String getmSName() {
        return mSName;
    }

    public long getmUlSize() {
        return mUlSize;
    }

    /**
     * The setters for extension, md5, name, size, type, time and uid add no flag, so without
     * Update_all, update() does not copy those fields.
     */
    public void setmSExt(String mSExt) {
        this.mSExt = mSExt;
    }

    public void setmSFileId(String mSFileId) {
        this.mSFileId = mSFileId;
        addMask(update_fid);
    }

    public void setmSLocalPath(String mSLocalPath) {
        this.mSLocalPath = mSLocalPath;
        addMask(update_Path);
    }

    public void setmSMd5(String mSMd5) {
        this.mSMd5 = mSMd5;
    }

    public void setmSName(String mSName) {
        this.mSName = mSName;
    }

    public void setmUlSize(long mUlSize) {
        this.mUlSize = mUlSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setType(int nType) {
        this.nType = nType;
    }

    /**
     * These predicates compare mNStatus with fixed codes, and each code matches one predicate;
     * codes not listed here, such as 4, make all of them false.
     */
    public boolean isLoading() {
        return mNStatus == 1;
    }

    public boolean isNetDelete() {
        return mNStatus == 5;
    }

    public boolean isDone() {
        return mNStatus == 2;
    }

    public boolean isUnLoad() {
        return mNStatus == 0;
    }

    public boolean isFail() {
        return mNStatus == 3;
    }


    public boolean isDownLoad() {
        return mNStatus == 13;
    }


    public boolean isFileNotExist() {
        return mNStatus == 10;
    }

    public boolean isPause() {
        return mNStatus == 12;
    }


    /**
     * Builds a new Attachment from the current fields, passing a fixed zero byte in the argument
     * after the status.
     */
    public Attachment toAttachment() {

        return new Attachment(mId, mSFileId, nType, mNSubType, mSLocalPath, mSMd5, mUlSize, mSName, mSExt, mNStatus, (byte) 0, mNLastModifyTime, mLOriginalUid);

    }


    /**
     * A null argument is ignored. When newBean carries Update_all, its values replace this
     * object's, though mNSubType is not among the copied fields; otherwise only flagged fields are
     * copied. For example, a no-arg instance after setmNStatus((byte) 2) carries mask 4, so only
     * mNStatus changes here. This object's own updateMask is left as it was.
     */
    public void update(KKFileLocalStatuInfo newBean) {
        if (null == newBean) {
            return;
        }

        if (newBean.hasValidMask(KKFileLocalStatuInfo.Update_all)) {
            this.mId = newBean.getId();
            this.mSFileId = newBean.getSFileId();
            this.mSLocalPath = newBean.getSLocalPath();
            this.mSMd5 = newBean.getSMd5();
            this.mUlSize = newBean.getUlSize();
            this.mSName = newBean.getSName();
            this.mSExt = newBean.getSExt();
            this.nType = newBean.getType();
            this.mNStatus = newBean.getmNStatus();
            this.mNLastModifyTime = newBean.getNLastModifyTime();
            this.mLOriginalUid = newBean.getmLOriginalUid();
        } else {


            // Each flag is checked on its own, so a mask holding 2 and 8 copies both the file id
            // and the local path.
            if (newBean.hasValidMask(KKFileLocalStatuInfo.update_fid)) {
                this.mSFileId = newBean.getSFileId();
            }


            if (newBean.hasValidMask(KKFileLocalStatuInfo.update_Path)) {
                this.mSLocalPath = newBean.getSLocalPath();
            }

            if (newBean.hasValidMask(KKFileLocalStatuInfo.update_status)) {
                this.mNStatus = newBean.getmNStatus();
            }

        }


    }
}
