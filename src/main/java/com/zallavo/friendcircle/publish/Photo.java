/*
 * Represents one entry of the publish grid: a media path plus flags marking it as a video or as
 * the add-more placeholder, with an optional thumbnail path and size. It implements Parcelable so
 * lists of entries can travel in Intent extras.
 */
package com.zallavo.friendcircle.publish;

import android.os.Parcel;
import android.os.Parcelable;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;

public class Photo implements MultiItemEntity,Parcelable{
    public String path;
    public boolean isAddLabel;
    public boolean isVideo;
    public String thumbPath;

    public int width;
    public int height;


    public Photo(String path) {
        this.path = path;
    }
    public Photo(String path,boolean isVideo) {
        this.path = path;
        this.isVideo = isVideo;
    }

    @Override
    public int getItemType() {
        // Every entry reports the same view type, 0.
        return 0;
    }
    public int getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getWidth() {
        return width;
    }


    public boolean isAddLabel() {
        return isAddLabel;
    }


    public boolean isVideo() {
        return isVideo;
    }


    public void setAddLabel(boolean addLabel) {
        isAddLabel = addLabel;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }


    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; the booleans are stored as
     * bytes 1 and 0. Changing one order without the other corrupts every field read after the
     * change.
     */
    public Photo(Parcel in) {
        path = in.readString();
        isAddLabel = in.readByte() != 0;
        isVideo = in.readByte() != 0;
        thumbPath = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte((byte) (isAddLabel ? 1 : 0));
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeString(thumbPath);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * Required by Parcelable so that getParcelableArrayListExtra can rebuild Photo lists.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
