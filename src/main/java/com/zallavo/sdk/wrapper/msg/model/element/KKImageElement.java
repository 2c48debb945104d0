/*
 * Image attachment that adds dimensions, an original-quality flag and a watermark flag to the
 * shared file fields. Its JSON uses "h", "w", "hd" and "wm", and it reports the EIMG attachment
 * kind. The Parcel layout appends the dimensions as ints and the two flags as bytes after the base
 * fields. URL helpers derive variants from webUrl by appending an image_type parameter, and
 * getImageUri picks which one to show.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.common.AppGlobals;

import com.quaralia.ccim.R;
import com.zallavo.sdk.api.EAttachmentType;

import org.json.JSONException;
import org.json.JSONObject;

public class KKImageElement extends KKAttachment implements Parcelable {
    public int height;
    public int width;
    public boolean isOrigin;
    public boolean waterMark;

    public KKImageElement() {
    }

    /**
     * Sets only the local path; type is already img from KKElement's constructor, so setType
     * repeats it.
     */
    public KKImageElement(String displayFile) {
        setLocalPath(displayFile);
        setType(KKElemType.img);
    }

    @Override
    public String getSummary() {
        return AppGlobals.appContext.getString(R.string.msg_summary_image);
    }

    @Override
    public KKElemType getType() {
        return KKElemType.img;
    }

    @Override
    public int getEAttachmentType() {
        return EAttachmentType.EIMG.ordinal();
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        mediaId = json.getString("mid");
        // "s" and "mid" are required here; the other keys fall back to 0, false or an empty
        // string.
        size = json.getInt("s");
        height = json.optInt("h");
        width = json.optInt("w");
        ext = json.optString("ext");
        isOrigin = json.optBoolean("hd");
        name = json.optString("n");
        md5 = json.optString("md5");
        waterMark = json.optBoolean("wm");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mid", mediaId)
                .put("s", size)
                .put("h", height)
                .put("w", width)
                .put("hd", isOrigin)
                .put("ext", ext)
                .put("n", name)
                .put("md5", md5)
                .put("wm",waterMark);
        return jsonObject;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isOrigin() {
        return isOrigin;
    }

    public void setOrigin(boolean b) {
        this.isOrigin = b;
    }

    @Override
    public void setExt(String ext) {
        super.setExt(ext);
    }

    public String getOriginal_name() {
        return getName();
    }

    /**
     * Each of these helpers appends with "&", so webUrl is expected to already carry a query
     * string; only the image_type value m, s or l differs.
     */
    public String get320ImageUrl() {
        return getWebUrl() + "&image_type=m";
    }

    public String getThumbImageUrl() {
        return getWebUrl() + "&image_type=s";
    }

    public String getNomalThumbUrl() {
        return getWebUrl() + "&image_type=l";
    }

    public boolean isGif() {
        // The check is case-sensitive: an ext of "gif" or "image/gif" matches, but "GIF" does not,
        // and an empty or null ext never counts as a GIF.
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        return ext.contains("gif");
    }

    /**
     * GIFs, and non-original images up to 524288000 bytes (500 MiB), use webUrl as is; original
     * images and anything larger get the "l" variant. Example: a 2 MB image with isOrigin true
     * returns webUrl plus "&image_type=l".
     */
    public String getImageUri() {
        if (isGif()) {
            return getWebUrl();
        } else if (!isOrigin() && size <= 524288000L) {
            return getWebUrl();
        } else return getNomalThumbUrl();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeByte(this.isOrigin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.waterMark ?(byte) 1 : (byte) 0);
    }

    public KKImageElement(Parcel in) {
        super(in);
        this.height = in.readInt();
        this.width = in.readInt();
        this.isOrigin = in.readByte() != 0;
        this.waterMark = in.readByte() != 0;
    }

    public static final Creator<KKImageElement> CREATOR = new Creator<KKImageElement>() {
        @Override
        public KKImageElement createFromParcel(Parcel source) {
            return new KKImageElement(source);
        }

        @Override
        public KKImageElement[] newArray(int size) {
            return new KKImageElement[size];
        }
    };

    public boolean hasWaterMark() {
        return waterMark;
    }

    public void setWaterMark(boolean waterMark) {
        this.waterMark = waterMark;
    }
}
