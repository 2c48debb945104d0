package com.qihoo.miniapp.model.image;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What the mini-app photo viewer shows: the pictures, the one to open at, and the screen rects of
 * their thumbnails for the zoom animation (none: no animation).
 */
public class PhotoBrowseInfo implements Parcelable {

    public List<ImageImpl> photoUrls;
    public List<Rect> viewLocalRects;
    public int currentPhotoPosition;

    public PhotoBrowseInfo(List<ImageImpl> source, List<Rect> rects, int currentPosition) {
        this.photoUrls = source;
        this.viewLocalRects = rects;
        this.currentPhotoPosition = currentPosition;
    }

    public static PhotoBrowseInfo create(List<ImageImpl> source, List<Rect> rects, int currentPosition) {
        return new PhotoBrowseInfo(source, rects, currentPosition);
    }

    public int getCurrentPhotoPosition() {
        return currentPhotoPosition;
    }

    public List<ImageImpl> getPhotoUrls() {
        return photoUrls;
    }

    public int getPhotosCount() {
        return photoUrls == null ? 0 : photoUrls.size();
    }

    public List<Rect> getViewLocalRects() {
        return viewLocalRects;
    }

    /** The thumbnail rect of that picture; null when there is none. */
    public Rect getViewRect(int position) {
        if (viewLocalRects == null || position < 0 || position >= viewLocalRects.size()) {
            return null;
        }
        return viewLocalRects.get(position);
    }

    /** The zoom animation plays only when every picture has its thumbnail rect. */
    public boolean isUserAnim() {
        return viewLocalRects != null && viewLocalRects.size() == getPhotosCount() && getPhotosCount() > 0;
    }

    protected PhotoBrowseInfo(Parcel in) {
        photoUrls = in.createTypedArrayList(ImageImpl.CREATOR);
        viewLocalRects = in.createTypedArrayList(Rect.CREATOR);
        currentPhotoPosition = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(photoUrls);
        dest.writeTypedList(viewLocalRects);
        dest.writeInt(currentPhotoPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoBrowseInfo> CREATOR = new Creator<PhotoBrowseInfo>() {
        @Override
        public PhotoBrowseInfo createFromParcel(Parcel in) {
            return new PhotoBrowseInfo(in);
        }

        @Override
        public PhotoBrowseInfo[] newArray(int size) {
            return new PhotoBrowseInfo[size];
        }
    };
}
