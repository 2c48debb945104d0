/*
 * Immutable snapshot of one transfer: a return value, an error code and message, total and
 * transferred sizes, and a file name, fid and md5 string. All eight values come from the
 * constructor and are only read afterwards, through public final fields or getters.
 */
package com.zallavo.sdk.api;

final public class HttpTransInfo {
    final public int mURet;
    final public int mNErrCode;
    final public String mSErrMsg;
    final public long mUlTotalSize;
    final public long mUlTransSize;
    final public String mSFilename;
    final public String mSFid;
    final public String mSMd5;

    /**
     * Parameters are positional. The three trailing Strings, sFilename, sFid and sMd5, share a
     * type, so passing them in the wrong order compiles without error.
     */
    public HttpTransInfo(
        int uRet,
        int nErrCode,
        String sErrMsg,
        long ulTotalSize,
        long ulTransSize,
        String sFilename,
        String sFid,
        String sMd5)
    {
        this.mURet = uRet;

        this.mNErrCode = nErrCode;

        this.mSErrMsg = sErrMsg;

        this.mUlTotalSize = ulTotalSize;

        this.mUlTransSize = ulTransSize;

        this.mSFilename = sFilename;

        this.mSFid = sFid;

        this.mSMd5 = sMd5;
    }

    public int getNErrCode() {
        return mNErrCode;
    }

    public String getSErrMsg() {
        return mSErrMsg;
    }

    public String getSFid() {
        return mSFid;
    }

    public String getSFilename() {
        return mSFilename;
    }

    public String getSMd5() {
        return mSMd5;
    }

    public int getURet() {
        return mURet;
    }

    public long getUlTotalSize() {
        return mUlTotalSize;
    }

    public long getUlTransSize() {
        return mUlTransSize;
    }


    @Override
    public String toString() {
        // Sizes print as raw numbers; no ratio of transferred to total is computed here. A null
        // String prints as the text null.
        return "HttpTransInfo{" +
                "mURet=" + mURet +
                "," + "mNErrCode=" + mNErrCode +
                "," + "mSErrMsg=" + mSErrMsg +
                "," + "mUlTotalSize=" + mUlTotalSize +
                "," + "mUlTransSize=" + mUlTransSize +
                "," + "mSFilename=" + mSFilename +
                "," + "mSFid=" + mSFid +
                "," + "mSMd5=" + mSMd5 +
        "}";
    }
}
