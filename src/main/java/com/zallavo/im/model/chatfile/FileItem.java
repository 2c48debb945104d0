/*
 * Parcelable copy of a file-attachment message's fields. The message constructor reads name, path,
 * URL, size, ext, mediaId and md5 from the first element. After that, each matching setter writes
 * both its field and that element, keeping them equal. With the no-arg constructor the message is
 * null, and setters update only the local field. writeToParcel and the Parcel constructor must use
 * the same field order.
 */
package com.zallavo.im.model.chatfile;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKAttachment;

/**
 * 聊天发送下载的文件
 */
public class FileItem implements Parcelable {

    /**
     * When present, its first element must be a KKAttachment. The constructor and setters cast it
     * without checking, so any other element type throws ClassCastException.
     */
    @Nullable
    public IMMessage message;
    /**
     * The message constructor never sets transId or attachId, so they keep these empty defaults
     * until set or read from a parcel.
     */
    public String transId = "";
    public long fuid = 0;
    public boolean showWaterMark;
    public boolean dataNoLanding;
    public String localPath = "";
    public String webUrl = "";
    public String originFileName = "";
    public long size;
    public String ext = "";
    public String mediaId = "";
    public String md5 = "";
    public String attachId = "";

    public FileItem() {
    }

    public long getFuid() {
        return fuid;
    }

    public void setFuid(long fuid) {
        this.fuid = fuid;
    }

    /**
     * Returns dataNoLanding; its setter has a different name, setIsDataNoLanding.
     */
    public boolean getDNL() {
        return dataNoLanding;
    }

    public void setIsDataNoLanding(boolean isdnl) {
        this.dataNoLanding = isdnl;
    }

    public boolean getWaterMark() {
        return showWaterMark;
    }

    public void setWaterMark(boolean showWater) {
        this.showWaterMark = showWater;
    }

    public String getTransId() {
        return this.transId;
    }

    /**
     * The only setter that returns this for chaining. transId is never mirrored into the message.
     */
    public FileItem setTransId(String transId) {
        this.transId = transId;
        return this;
    }

    /**
     * When a message is attached, the name is also written into its first element, so later reads
     * of the attachment see the same value. The setters below follow the same pattern.
     */
    public void setOriginFileName(String originFileName) {
        this.originFileName = originFileName;
        if (message != null)
            ((KKAttachment) message.getFirstElement()).setName(originFileName);
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
        if (message != null)
            ((KKAttachment) message.getFirstElement()).setMediaId(mediaId);
    }

    public void setExt(String ext) {
        this.ext = ext;
        if (message != null)
            ((KKAttachment) message.getFirstElement()).setExt(ext);
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        if (message != null)
            ((KKAttachment) message.getFirstElement()).setWebUrl(webUrl);
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
        if (message != null) {
            ((KKAttachment) message.getFirstElement()).setLocalPath(localPath);
        }
    }

    public void setSize(long size) {
        this.size = size;
        if (message != null)
            ((KKAttachment) message.getFirstElement()).setSize(size);
    }

    public void setMd5(String md5) {
        this.md5 = md5;
        if (message != null)
            ((KKAttachment) message.getFirstElement()).setMd5(md5);
    }

    public String getOriginFileName() {
        return originFileName;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public long getSize() {
        return size;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getExt() {
        return ext;
    }

    public String getMd5() {
        return md5;
    }

    public String getMediaId() {
        return mediaId;
    }

    @Nullable
    public IMMessage getMessage() {
        return message;
    }


    /**
     * Unlike the mirrored setters, this updates only the local field. The attachment never
     * receives attachId.
     */
    public void setAttachId(String attachId){
        this.attachId=attachId;
    }

    public String getAttachId(){
        return attachId;
    }

    /**
     * showWaterMark and dataNoLanding come from the caller, not the attachment. The remaining
     * attachment-backed fields are copied once here, so later changes made straight to the element
     * are not reflected.
     */
    public FileItem(@NonNull IMMessage imMessage, long fuid, boolean showWaterMark, boolean dnl) {
        this.message = imMessage;
        this.fuid = fuid;
        this.showWaterMark = showWaterMark;
        this.dataNoLanding = dnl;
        KKAttachment kkAttachment = (KKAttachment) imMessage.getFirstElement();
        localPath = kkAttachment.getLocalPath();
        webUrl = kkAttachment.getWebUrl();
        originFileName = kkAttachment.getName();
        size = kkAttachment.getSize();
        ext = kkAttachment.getExt();
        mediaId = kkAttachment.getMediaId();
        md5 = kkAttachment.getMd5();
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. The two booleans each come from
     * one byte, and any non-zero byte means true.
     */
    public FileItem(Parcel in) {
        // Passes IMMessage's class loader so the nested parcelable can be created. A null message
        // written by writeToParcel reads back as null.
        message = in.readParcelable(IMMessage.class.getClassLoader());
        transId = in.readString();
        fuid = in.readLong();
        showWaterMark = in.readByte() != 0;
        dataNoLanding = in.readByte() != 0;
        localPath = in.readString();
        webUrl = in.readString();
        originFileName = in.readString();
        size = in.readLong();
        ext = in.readString();
        mediaId = in.readString();
        md5 = in.readString();
        attachId = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The message goes first. Moving, adding or removing any write here needs the same change
        // in the Parcel constructor, or every later field reads shifted data.
        dest.writeParcelable(message, flags);
        dest.writeString(transId);
        dest.writeLong(fuid);
        dest.writeByte((byte) (showWaterMark ? 1 : 0));
        dest.writeByte((byte) (dataNoLanding ? 1 : 0));
        dest.writeString(localPath);
        dest.writeString(webUrl);
        dest.writeString(originFileName);
        dest.writeLong(size);
        dest.writeString(ext);
        dest.writeString(mediaId);
        dest.writeString(md5);
        dest.writeString(attachId);
    }

    /**
     * Required by Parcelable to recreate items; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };
}
