/*
 * Holds one immutable attachment record: ids, type and subtype, local path, MD5, size, name,
 * extension, two status bytes, a modification time and an originating uid. The constructor sets
 * each final field once, and the getters return them as stored.
 */
package com.zallavo.sdk.api;

public final class Attachment {
    public final int mId;
    public final String mSFileId;
    public final int mNType;
    public final int mNSubType;
    public final String mSLocalPath;
    public final String mSMd5;
    public final long mUlSize;
    public final String mSName;
    public final String mSExt;
    /**
     * The two status fields are bytes, so only values from -128 to 127 fit. Callers holding int
     * values must cast them, and the cast keeps only the low 8 bits.
     */
    public final byte mNStatus;
    public final byte mNPlayStaus;
    public final long mNLastModifyTime;
    public final long mLOriginalUid;

    /**
     * Nothing is checked. Adjacent arguments of the same type (int nType and nSubType, the String
     * runs, the trailing longs) can be swapped without a compile error.
     */
    public Attachment(int id, String sFileId, int nType, int nSubType, String sLocalPath, String sMd5, long ulSize, String sName, String sExt, byte nStatus, byte nPlayStaus, long nLastModifyTime, long lOriginalUid) {
        this.mId = id;
        this.mSFileId = sFileId;
        this.mNType = nType;
        this.mNSubType = nSubType;
        this.mSLocalPath = sLocalPath;
        this.mSMd5 = sMd5;
        this.mUlSize = ulSize;
        this.mSName = sName;
        this.mSExt = sExt;
        this.mNStatus = nStatus;
        this.mNPlayStaus = nPlayStaus;
        this.mNLastModifyTime = nLastModifyTime;
        this.mLOriginalUid = lOriginalUid;
    }

    public int getId() {
        return mId;
    }

    public long getLOriginalUid() {
        return mLOriginalUid;
    }

    public long getNLastModifyTime() {
        return mNLastModifyTime;
    }

    public byte getNPlayStaus() {
        return mNPlayStaus;
    }

    public byte getNStatus() {
        return mNStatus;
    }

    public int getNSubType() {
        return mNSubType;
    }

    public int getNType() {
        return mNType;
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

    public long getUlSize() {
        return mUlSize;
    }

    /**
     * The byte fields print as signed decimal numbers, and null Strings print as "null".
     */
    @Override
    public String toString() {
        return "Attachment{" +
                "mId=" + mId +
                ",mSFileId=" + mSFileId +
                ",mNType=" + mNType +
                ",mNSubType=" + mNSubType +
                ",mSLocalPath=" + mSLocalPath +
                ",mSMd5=" + mSMd5 +
                ",mUlSize=" + mUlSize +
                ",mSName=" + mSName +
                ",mSExt=" + mSExt +
                ",mNStatus=" + mNStatus +
                ",mNPlayStaus=" + mNPlayStaus +
                ",mNLastModifyTime=" + mNLastModifyTime +
                ",mLOriginalUid=" + mLOriginalUid +
                "}";
    }
}
