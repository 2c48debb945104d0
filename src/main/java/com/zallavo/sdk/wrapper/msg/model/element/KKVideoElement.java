/*
 * Describes a video attachment: dimensions, duration, a name and a local thumbnail path, added to
 * the KKAttachment fields. create builds an outgoing element from a local file, and fromJson and
 * toJson map the short keys h, w, n and d. The Parcel constructor and writeToParcel carry the same
 * fields plus thumbPath, after the superclass's own data.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;

import app.hash.Md5Util;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class KKVideoElement extends KKAttachment {

    public String name;
    public long duration;
    public int height;
    public int width;


    /**
     * Local cover image path; it travels through the parcel but is neither read from nor written
     * to JSON.
     */
    public String thumbPath;


    public KKVideoElement() {

    }

    /**
     * 创建外发的KKVideo
     *
     * @param fullPath     源文件路径
     * @param duration     时长
     * @param videoWidth   视频的宽
     * @param videoHeight  视频的高
     * @param coverPageUrl 名称
     * @return
     */
    public static KKVideoElement create(String fullPath, long duration, int videoWidth, int videoHeight, String coverPageUrl) {
        KKVideoElement videoElement = new KKVideoElement();
        videoElement.height = videoHeight;
        videoElement.width = videoWidth;
        videoElement.duration = duration;
        // The coverPageUrl argument is stored as name, which getName returns and toJson writes
        // under "n".
        videoElement.name = coverPageUrl;
        // The extension is always .mp4, whatever the source file, and the MD5 comes from
        // Md5Util.fileMd5 of the file at fullPath.
        videoElement.setExt(".mp4");
        videoElement.setMd5(Md5Util.fileMd5(new File(fullPath)));
        return videoElement;
    }

    public KKVideoElement(Parcel in) {
        // Superclass data comes first, and the reads below must follow writeToParcel's order:
        // height, width, name, duration, thumbPath.
        super(in);
        height = in.readInt();
        width = in.readInt();
        name = in.readString();
        duration = in.readLong();
        thumbPath = in.readString();
    }

    public static final Creator<KKVideoElement> CREATOR = new Creator<KKVideoElement>() {
        @Override
        public KKVideoElement createFromParcel(Parcel in) {
            return new KKVideoElement(in);
        }

        @Override
        public KKVideoElement[] newArray(int size) {
            return new KKVideoElement[size];
        }
    };

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public KKElemType getType() {
        return KKElemType.video;
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    /**
     * 获取本地封面路径
     */
    public String getLocalThumb() {
        return thumbPath;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        // Builds the preview address by appending preview=1 as a further query parameter to
        // getWebUrl().
        return getWebUrl() + "&preview=1";
    }

    public int getWidth() {
        return width;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }


    @Override
    public void fromJson(JSONObject rootObj) throws JSONException {
        super.fromJson(rootObj);

        // All four keys are optional; missing values become 0, or an empty string for the name.
        height = rootObj.optInt("h");
        width = rootObj.optInt("w");
        name = rootObj.optString("n");
        duration = rootObj.optLong("d");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // tip gets a fixed marker string next to the video fields.
        return super.toJson().put("h", height)
                .put("w", width).put("n", name)
                .put("d", duration).put("tip", "<LOW_VER>");
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(height);
        out.writeInt(width);
        out.writeString(name);
        out.writeLong(duration);
        out.writeString(thumbPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
