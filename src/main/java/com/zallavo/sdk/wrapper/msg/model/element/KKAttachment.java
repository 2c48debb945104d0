/*
 * Base for elements backed by a file. It keeps the shared file fields, maps them to compact JSON
 * keys, and writes them to a Parcel in a fixed order that subclasses extend. It also builds an
 * AttachmentToSend for files that have no server id yet. Subclasses override the JSON methods and
 * getEAttachmentType, and append their own Parcel fields after calling super.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zallavo.sdk.api.AttachmentToSend;
import com.zallavo.sdk.api.EAttachmentType;
import com.zallavo.sdk.wrapper.msg.model.KKFileLocalStatuInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class KKAttachment extends KKElement implements Parcelable {
    public String localPath = "";
    public String webUrl = "";
    public String fullWebUrl = "";
    /**
     * Server-side file id. When it is empty, toAttachment builds an upload request; update is what
     * fills it in.
     */
    public String mediaId = "";//SFileId
    public String fileGuid = "";
    public String md5 = "";
    public String ext = "";
    public long size;
    public String name = "";

    public KKAttachment() {
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        // "mid" and "md5" are required and throw JSONException when absent; the other keys fall
        // back to 0 or an empty string.
        mediaId = json.getString("mid");
        size = json.optInt("s");
        md5 = json.getString("md5");
        ext = json.optString("ext");
        name = json.optString("n");
    }


    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mid", mediaId).put("ext",ext).put("s",size).put("md5",md5).put("n",name);
        return jsonObject;
    }

    @Override
    public AttachmentToSend toAttachment() {
        // An element that already has a mediaId returns null, so only files without a server id
        // produce an AttachmentToSend.
        if (!TextUtils.isEmpty(mediaId)) {
            return null;
        }
        return new AttachmentToSend(fileGuid,localPath, getEAttachmentType(), md5, ext);
    }

    /**
     * Subclasses override this to report their own kind; the base reports the ordinal of EFILE.
     */
    public int getEAttachmentType() {
        return EAttachmentType.EFILE.ordinal();
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getFullWebUrl() {
        return fullWebUrl;
    }

    public void setFullWebUrl(String fullWebUrl) {
        this.fullWebUrl = fullWebUrl;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.localPath);
        dest.writeString(this.webUrl);
        dest.writeString(this.fullWebUrl);
        dest.writeString(this.mediaId);
        dest.writeString(this.md5);
        dest.writeString(this.ext);
        dest.writeString(this.name);
        dest.writeString(this.fileGuid);
        dest.writeLong(this.size);
    }

    public KKAttachment(Parcel in) {
        this.localPath =in.readString();
        this.webUrl =in.readString();
        this.fullWebUrl=in.readString();
        this.mediaId =in.readString();
        this.md5 =in.readString();
        this.ext =in.readString();
        this.name =in.readString();
        this.fileGuid =in.readString();
        this.size =in.readLong();
    }



    /**
     * Copies the SFileId into mediaId when mask 1 is valid, or otherwise when mask 2 is valid; a
     * null info, or neither mask, leaves mediaId untouched.
     */
    public void update(KKFileLocalStatuInfo kkFileLocalStatuInfo) {
        if (kkFileLocalStatuInfo == null) {
            return;
        }
        if (kkFileLocalStatuInfo.hasValidMask(1)) {
            this.mediaId = kkFileLocalStatuInfo.getSFileId();
        }else{
            if(kkFileLocalStatuInfo.hasValidMask(2)){
                this.mediaId = kkFileLocalStatuInfo.getSFileId();
            }
        }
    }
}
