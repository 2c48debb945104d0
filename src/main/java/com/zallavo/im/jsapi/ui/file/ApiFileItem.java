/*
 * Parcelable value holder for one attachment, carrying its ids, name, type, data, local path, size
 * and ouid across Android components; ApiFilePreviewPresenter reads it to start downloads, save
 * rows and forward files.
 */
package com.zallavo.im.jsapi.ui.file;

import android.os.Parcel;
import android.os.Parcelable;

public class ApiFileItem implements Parcelable {
    public String fileId;//附件fileId
    public String fid;//附件fid
    public String fileName;//附件名称
    public String attachType;//附件type
    public String attachData;//附件data
    /**
     * Target path for the download; the presenter creates its parent folders and stores it as the
     * row's path.
     */
    public String localPath;
    public long fileSize;//附件大小
    public long ouid;

    /**
     * Sets every field at once; no value is checked, so null strings pass through to parcels and
     * database rows.
     */
    public ApiFileItem(String fileId, String fid, String fileName, String attachType, String attachData, String localPath, long fileSize, long ouid) {
        this.fileId = fileId;
        this.fid = fid;
        this.fileName = fileName;
        this.attachType = attachType;
        this.attachData = attachData;
        this.localPath = localPath;
        this.fileSize = fileSize;
        this.ouid = ouid;
    }

    public String getAttachData() {
        return attachData;
    }

    public String getAttachType() {
        return attachType;
    }

    public String getFid() {
        return fid;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getOuid() {
        return ouid;
    }

    public void setAttachData(String attachData) {
        this.attachData = attachData;
    }

    public void setAttachType(String attachType) {
        this.attachType = attachType;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setOuid(long ouid) {
        this.ouid = ouid;
    }

    /**
     * Android calls CREATOR to rebuild items from a Parcel and to make arrays of a given size.
     */
    public static final Creator<ApiFileItem> CREATOR = new Creator<ApiFileItem>() {
        @Override
        public ApiFileItem createFromParcel(Parcel in) {
            return new ApiFileItem(in);
        }

        @Override
        public ApiFileItem[] newArray(int size) {
            return new ApiFileItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: six strings, then
        // fileSize and ouid as longs; changing one side alone shifts every later field.
        dest.writeString(fileId);
        dest.writeString(fid);
        dest.writeString(fileName);
        dest.writeString(attachType);
        dest.writeString(attachData);
        dest.writeString(localPath);
        dest.writeLong(fileSize);
        dest.writeLong(ouid);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a string written as null
     * comes back null.
     */
    public ApiFileItem(Parcel in) {
        fileId = in.readString();
        fid = in.readString();
        fileName = in.readString();
        attachType = in.readString();
        attachData = in.readString();
        localPath = in.readString();
        fileSize = in.readLong();
        ouid = in.readLong();
    }
}
