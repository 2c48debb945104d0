/*
 * Carries the state of one file transfer (transfer id, local path, fid, progress, size, error
 * code, result code and message) and passes it between processes as a Parcelable. Instances come
 * from a shared object pool through obtain() and are reset by clear() for reuse. The parcel format
 * depends on position, so writeToParcel and initFromParcel must list the same fields in the same
 * order. The status checks near the end read ret, and in two cases also uErrCode, to say whether a
 * transfer has ended, failed, succeeded, is still going or was cancelled.
 */
package com.zallavo.sdk.wrapper.file;

import android.os.Parcel;
import android.os.Parcelable;

import app.core2.PooledObject;

public class FileLoadHolder extends PooledObject implements Parcelable {

    /**
     * Values of ret. SUCCESS, FAIL and CANCEL are the only ones isOver treats as final; CONTINUE,
     * BEGIN and FID_CHANGED are not.
     */
    public static final int HTTP_TRANS_RET_SUCCESS = 0;
    public static final int HTTP_TRANS_RET_FAIL = 1;
    public static final int HTTP_TRANS_RET_CANCEL = 2;
    public static final int HTTP_TRANS_RET_CONTINUE = 3;
    public static final int HTTP_TRANS_RET_BEGIN = 4;
    public static final int HTTP_TRANS_RET_FID_CHANGED = 5;
    /**
     * Compared with uErrCode, not ret. isSync is true for this code, and isFail then returns false
     * even when ret is FAIL.
     */
    public static final int HTTP_FILE_SYNCHRONIZE = 10001021;
    public String sTransId;//传输业务id
    public String sLocalPath;// 本地的完整路径（包括文件名称）

    @Override
    public void initFromParcel(Parcel in) {
        sTransId = in.readString();
        sLocalPath = in.readString();
        fid = in.readString();
        uProgress = in.readInt();
        maxLen = in.readInt();
        uErrCode = in.readInt();
        ret = in.readInt();
        errMsg = in.readString();
    }

    public String fid;
    public int uProgress;//当前传输进度
    public int maxLen;//文件大小
    public int uErrCode;
    public int ret;
    public String errMsg;
    public String md5;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public static final Creator<FileLoadHolder> CREATOR = new Creator<FileLoadHolder>() {
        @Override
        public FileLoadHolder createFromParcel(Parcel in) {
            // Takes a pooled instance instead of allocating one, then fills it from the parcel;
            // the Parcel constructor below builds a fresh object instead.
            FileLoadHolder fileLoadHolder = FileLoadHolder.obtain();
            fileLoadHolder.initFromParcel(in);
            return fileLoadHolder;
        }

        @Override
        public FileLoadHolder[] newArray(int size) {
            return new FileLoadHolder[size];
        }
    };

    public FileLoadHolder() {
    }

    public static FileLoadHolder obtain() {
        return objectPool.acquire(FileLoadHolder.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void clear() {
        super.clear();
        sTransId = null;
        sLocalPath = null;
        uProgress = 0;
        maxLen = 0;
        // After clear the error code is -1, so fileNotExist and isSync are false. ret is reset to
        // 0, which equals HTTP_TRANS_RET_SUCCESS, so a cleared holder reports isSuccess() and
        // isOver() as true.
        uErrCode = -1;
        ret = 0;
        fid = null;
        errMsg = null;
        md5 = null;
    }

    public boolean fileNotExist() {
        // Matches either of these two error codes only; the -1 left by clear matches neither.
        return uErrCode == 404 || uErrCode == 10001013;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format, and any added field must take the same position
        // in initFromParcel. md5 is not written.
        dest.writeString(sTransId);
        dest.writeString(sLocalPath);
        dest.writeString(fid);
        dest.writeInt(uProgress);
        dest.writeInt(maxLen);
        dest.writeInt(uErrCode);
        dest.writeInt(ret);
        dest.writeString(errMsg);
    }

    public String getsTransId() {
        return sTransId;
    }

    public void setsTransId(String sTransId) {
        this.sTransId = sTransId;
    }

    public String getsLocalPath() {
        return sLocalPath;
    }

    public void setsLocalPath(String localPath) {
        this.sLocalPath = localPath;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public int getuProgress() {
        return uProgress;
    }

    public void setuProgress(int uProgress) {
        this.uProgress = uProgress;
    }

    public int getMaxLen() {
        return maxLen;
    }

    public void setMaxLen(int maxLen) {
        this.maxLen = maxLen;
    }

    public int getuErrCode() {
        return uErrCode;
    }

    public void setuErrCode(int uErrCode) {
        this.uErrCode = uErrCode;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public boolean isOver() {
        // Example: ret 3, 4 or 5 returns false, and ret 0, 1 or 2 returns true.
        return ret == HTTP_TRANS_RET_FAIL || ret == HTTP_TRANS_RET_SUCCESS
                || ret == HTTP_TRANS_RET_CANCEL;
    }

    public boolean isFail() {
        // A FAIL whose uErrCode is HTTP_FILE_SYNCHRONIZE does not count as a failure, though
        // isOver still returns true for it.
        return ret == HTTP_TRANS_RET_FAIL && !isSync();
    }

    public boolean isSuccess() {
        return ret == HTTP_TRANS_RET_SUCCESS;
    }

    public boolean isProgress() {
        return ret == HTTP_TRANS_RET_CONTINUE;
    }

    public boolean isSync() {
        return uErrCode == HTTP_FILE_SYNCHRONIZE;
    }

    public boolean isCancle() {
        return ret == HTTP_TRANS_RET_CANCEL;
    }

    public FileLoadHolder(Parcel in) {
        initFromParcel(in);
    }

    @Override
    public String toString() {
        // md5 is left out of the text, the same as in the parcel.
        final StringBuffer sb = new StringBuffer("FileLoadHolder{");
        sb.append("sTransId='").append(sTransId).append('\'');
        sb.append(", sLocalPath='").append(sLocalPath).append('\'');
        sb.append(", fid='").append(fid).append('\'');
        sb.append(", uProgress=").append(uProgress);
        sb.append(", maxLen=").append(maxLen);
        sb.append(", uErrCode=").append(uErrCode);
        sb.append(", ret=").append(ret);
        sb.append(", errMsg=").append(errMsg);
        sb.append('}');
        return sb.toString();
    }
}
