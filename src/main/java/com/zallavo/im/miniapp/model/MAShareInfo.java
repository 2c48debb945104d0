/*
 * Holds the data for sharing a mini-app: ids, name, logo, title, image, path and an extra string.
 * It implements Parcelable so it can be written to and rebuilt from a Parcel. Instances come from
 * either field constructor or from CREATOR reading a Parcel. writeToParcel and the Parcel
 * constructor must keep the same eight-field order.
 */
package com.zallavo.im.miniapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MAShareInfo implements Parcelable {
    public String miniAppId;
    public String miniFId;
    public String miniAppName;
    public String mALogoFidOrUrl;
    public String title;
    public String imageUrl;
    public String path;
    /**
     * Defaults to an empty string, so the seven-argument constructor leaves it non-null; the
     * eight-argument and Parcel constructors can still set it to null.
     */
    public String extra = "";

    /**
     * Required by Parcelable; the platform calls it to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<MAShareInfo> CREATOR = new Creator<MAShareInfo>() {
        @Override
        public MAShareInfo createFromParcel(Parcel source) {
            return new MAShareInfo(source);
        }

        @Override
        public MAShareInfo[] newArray(int size) {
            return new MAShareInfo[size];
        }
    };


    public MAShareInfo(String miniAppId, String miniFId, String miniAppName, String mALogoFidOrUrl,
                       String title, String imageUrl, String path) {
        this.miniAppId = miniAppId;
        this.miniFId = miniFId;
        this.miniAppName = miniAppName;
        this.mALogoFidOrUrl = mALogoFidOrUrl;
        this.title = title;
        this.imageUrl = imageUrl;
        this.path = path;
    }

    public MAShareInfo(String miniAppId, String miniFId, String miniAppName, String mALogoFidOrUrl,
                       String title, String imageUrl, String path, String extra) {
        this.miniAppId = miniAppId;
        this.miniFId = miniFId;
        this.miniAppName = miniAppName;
        this.mALogoFidOrUrl = mALogoFidOrUrl;
        this.title = title;
        this.imageUrl = imageUrl;
        this.path = path;
        this.extra = extra;
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Adding or moving a field
     * on only one side would shift every later value into the wrong field.
     */
    public MAShareInfo(Parcel in) {
        this.miniAppId = in.readString();
        this.miniFId = in.readString();
        this.miniAppName = in.readString();
        this.mALogoFidOrUrl = in.readString();
        this.title = in.readString();
        this.imageUrl = in.readString();
        this.path = in.readString();
        this.extra = in.readString();
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public String getMiniFId() {
        return miniFId;
    }

    public void setMiniFId(String miniFId) {
        this.miniFId = miniFId;
    }

    public String getMiniAppName() {
        return miniAppName;
    }

    public void setMiniAppName(String miniAppName) {
        this.miniAppName = miniAppName;
    }

    public String getmALogoFidOrUrl() {
        return mALogoFidOrUrl;
    }

    public void setmALogoFidOrUrl(String mALogoFidOrUrl) {
        this.mALogoFidOrUrl = mALogoFidOrUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.miniAppId);
        dest.writeString(this.miniFId);
        dest.writeString(this.miniAppName);
        dest.writeString(this.mALogoFidOrUrl);
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
        dest.writeString(this.path);
        dest.writeString(this.extra);
    }
}
