/*
 * Immutable description of an outgoing attachment: a temporary id, the local path, an int type, an
 * MD5 and an extension, all set once by the constructor.
 */
package com.zallavo.sdk.api;

public final class AttachmentToSend {
    public final String mTmpId;
    public final String mSLocalPath;
    public final int mNType;
    public final String mSMd5;
    public final String mSExt;

    /**
     * Values are stored as given with no checks. Four of the five parameters are Strings, so only
     * their order maps each value to its field.
     */
    public AttachmentToSend(String tmpId, String sLocalPath, int nType, String sMd5, String sExt) {
        this.mTmpId = tmpId;
        this.mSLocalPath = sLocalPath;
        this.mNType = nType;
        this.mSMd5 = sMd5;
        this.mSExt = sExt;
    }

    public int getNType() {
        return mNType;
    }

    public String getSExt() {
        return mSExt;
    }

    public String getSLocalPath() {
        return mSLocalPath;
    }

    public String getSMd5() {
        return mSMd5;
    }

    public String getTmpId() {
        return mTmpId;
    }

    @Override
    public String toString() {
        return "AttachmentToSend{" +
                "mTmpId=" + mTmpId +
                ",mSLocalPath=" + mSLocalPath +
                ",mNType=" + mNType +
                ",mSMd5=" + mSMd5 +
                ",mSExt=" + mSExt +
                "}";
    }
}
