/*
 * Parcelable bundle passed to a photo browser. It holds the images, the on-screen rects of their
 * source views, the selected index, animation and key flags, and watermark text settings. The list
 * constructor copies both lists and sets watermark if any image reports one. isValided checks
 * whether the lists and index can be used together. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.zallavo.kkbizbase.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import app.common.SerialUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoBrowseInfo implements Parcelable {

    /**
     * 图片数据
     */
    public List<ImageImpl> photoUrls;

    /**
     * 获取view的rect集合
     */
    public List<Rect> viewLocalRects;

    /**
     * 是否需要用户动画
     */
    public boolean userAnim = false;

    /**
     * 从图片墙加载，只有单击的进去情况下显示
     */
    public boolean hideImageLandKey = true;

    /**
     * 当前图片位置
     */
    public int currentPhotoPosition = -1;
    /**
     * 消息水印需要
     */
    public String waterMarkColor = "";
    public String waterMarkName = "";
    public String waterMarkAccount = "";

    /**
     * Set by the constructor when any source image has getWatermark true; setWatermark can
     * override it afterwards.
     */
    public boolean watermark;

    /**
     * Both lists are copied, so later changes to the caller's lists do not reach this object; a
     * null list leaves its field null. The position is stored without any range check.
     */
    public PhotoBrowseInfo(List<ImageImpl> source, List<Rect> rects, int currentPosition) {
        if (source != null)
            this.photoUrls = new ArrayList<>(source);
        if (rects != null)
            this.viewLocalRects = new ArrayList<>(rects);
        this.currentPhotoPosition = currentPosition;
        // Stops at the first watermarked image; a null or empty source leaves watermark false.
        if (source != null) {
            for (Image image : source) {
                if (image.getWatermark()) {
                    watermark = true;
                    break;
                }
            }
        }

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

    /**
     * A null list counts as zero photos.
     */
    public int getPhotosCount() {
        return photoUrls == null ? 0 : photoUrls.size();
    }

    public List<Rect> getViewLocalRects() {
        return viewLocalRects;
    }

    /**
     * Out-of-range positions fall back to the first rect, e.g. with 3 rects, position 5 or -1
     * returns rect 0. A non-empty list is needed for that fallback; an empty list throws
     * IndexOutOfBoundsException.
     */
    public Rect getViewRect(int position) {
        if (viewLocalRects == null) {
            return null;
        }
        if (position > -1 && position <= viewLocalRects.size() - 1)
            return viewLocalRects.get(position);
        else
            return viewLocalRects.get(0);
    }

    public boolean hasWatermark() {
        return watermark;
    }

    public boolean hideImageLandKey() {
        return hideImageLandKey;
    }

    public boolean isUserAnim() {
        return userAnim;
    }

    /**
     * True only when both lists are non-empty, equal in size, and a position has been set. The
     * position is not checked against the size, so 3 images, 3 rects and position 7 still pass.
     */
    public boolean isValided() {
        return !SerialUtil.isNullOrEmpty(photoUrls) && !SerialUtil.isNullOrEmpty(viewLocalRects) &&
                currentPhotoPosition != -1 && photoUrls.size() == viewLocalRects.size();
    }

    public void setCurrentPhotoPosition(int currentPhotoPosition) {
        this.currentPhotoPosition = currentPhotoPosition;
    }

    public void setHideImageLandKey(boolean hideImageLandKey) {
        this.hideImageLandKey = hideImageLandKey;
    }

    /**
     * Stores the given list itself, unlike the constructor, and does not recompute watermark.
     */
    public void setPhotoUrls(List<ImageImpl> photoUrls) {
        this.photoUrls = photoUrls;
    }

    public void setUserAnim(boolean userAnim) {
        this.userAnim = userAnim;
    }

    public void setViewLocalRects(List<Rect> viewLocalRects) {
        this.viewLocalRects = viewLocalRects;
    }

    public void setWaterMarkAccount(String waterMarkAccount) {
        this.waterMarkAccount = waterMarkAccount;
    }

    public void setWaterMarkColor(String waterMarkColor) {
        this.waterMarkColor = waterMarkColor;
    }

    public void setWaterMarkName(String waterMarkName) {
        this.waterMarkName = waterMarkName;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    public String waterMarkAccount() {
        return waterMarkAccount;
    }

    public String waterMarkColor() {
        return waterMarkColor;
    }

    public String waterMarkName() {
        return waterMarkName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as single bytes, and the order must mirror PhotoBrowseInfo(Parcel).
        dest.writeTypedList(this.photoUrls);
        dest.writeTypedList(this.viewLocalRects);
        dest.writeByte(this.userAnim ? (byte) 1 : (byte) 0);
        dest.writeInt(this.currentPhotoPosition);
        dest.writeString(this.waterMarkColor);
        dest.writeString(this.waterMarkName);
        dest.writeString(this.waterMarkAccount);
        dest.writeByte(this.hideImageLandKey ? (byte) 1 : (byte) 0);
        dest.writeByte(this.watermark ? (byte) 1 : (byte) 0);
    }

    public PhotoBrowseInfo(Parcel in) {
        // A list written as null comes back as null from createTypedArrayList.
        this.photoUrls = in.createTypedArrayList(ImageImpl.CREATOR);
        this.viewLocalRects = in.createTypedArrayList(Rect.CREATOR);
        this.userAnim = in.readByte() != 0;
        this.currentPhotoPosition = in.readInt();
        this.waterMarkColor = in.readString();
        this.waterMarkName = in.readString();
        this.waterMarkAccount = in.readString();
        this.hideImageLandKey = in.readByte() != 0;
        this.watermark = in.readByte() != 0;
    }

    /**
     * Lets Android recreate this object from a Parcel, e.g. when it travels in Intent extras.
     */
    public static final Creator<PhotoBrowseInfo> CREATOR = new Creator<PhotoBrowseInfo>() {
        @Override
        public PhotoBrowseInfo createFromParcel(Parcel source) {
            return new PhotoBrowseInfo(source);
        }

        @Override
        public PhotoBrowseInfo[] newArray(int size) {
            return new PhotoBrowseInfo[size];
        }
    };
}
