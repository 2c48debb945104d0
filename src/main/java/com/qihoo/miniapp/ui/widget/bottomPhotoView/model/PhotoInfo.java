/*
 * Holds one local image or video from the media store, with its paths, size, dimensions, duration
 * and selection state. setChoose stamps selectedTime when an item is chosen, compareTo orders
 * items by that stamp, and equals matches items by imageId alone. The fields are public and are
 * also reachable through getters and setters, so both styles change the same state.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView.model;

import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.miniapp.utils.BeanUtil;

import java.io.File;
import java.io.Serializable;

/**
 * 手机照片实体信息
 *
 */
public class PhotoInfo implements Serializable,Comparable<PhotoInfo>, Cloneable{
    /**
     * These are the values for the type field; isVideo checks only for TYPE_VIDEO, so any other
     * value makes it false.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final long serialVersionUID = 1L;

    public int imageId;
    public String filePath;
    public String absolutePath;
    public String thumbPath;
    public boolean choose = false;
    public long size;
    public int type = TYPE_IMAGE; // 图片或视频


    /**
     * 被选中的时间戳
     */
    public long selectedTime;

    public int duration;

    /**
     * Position within the current selection; setChoose(false) resets it to 0, and setSelectedIndex
     * assigns it.
     */
    public int selectedIndex;

    public int width;
    public int height;
    /**
     * 创建时间
     */
    public long createTime;

    public PhotoInfo() {

    }

    public PhotoInfo(int imageId, String filePath, long size, String absolutePath) {
        this.imageId = imageId;
        this.filePath = filePath;
        this.size = size;
        this.absolutePath = absolutePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getHeight() {
        return height;
    }

    public int getImageId() {
        return imageId;
    }

    public Uri getImageUri() {
        // Builds a file Uri from absolutePath; a null absolutePath makes the File constructor
        // throw NullPointerException.
        return Uri.fromFile(new File(getAbsolutePath()));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public long getSelectedTime() {
        return selectedTime;
    }

    public long getSize() {
        return size;
    }

    public Uri getThumbImageUri() {
        // A null or empty thumbPath yields null; otherwise thumbPath is parsed as a Uri string,
        // not wrapped as a file path as in getImageUri.
        if (TextUtils.isEmpty(thumbPath)) {
            return null;
        }
        return Uri.parse(thumbPath);
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public boolean isChoose() {
        return choose;
    }

    public boolean isVideo() {
        return this.type == PhotoInfo.TYPE_VIDEO;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
        // Choosing stamps the current time for ordering by compareTo; unchoosing keeps the old
        // selectedTime but clears selectedIndex.
        if (choose) {
            selectedTime = System.currentTimeMillis();
        } else {
            selectedIndex = 0;
        }
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedTime(long selectedTime) {
        this.selectedTime = selectedTime;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public PhotoInfo clone() {
        // Copies through BeanUtil.cloneTo instead of Object.clone.
        return BeanUtil.cloneTo(this);
    }

    @Override
    public int compareTo(PhotoInfo photoInfo) {
        // Ascending by selectedTime, so sorting puts the earliest chosen first: 100 compared with
        // 200 gives -1.
        if (this.getSelectedTime() > photoInfo.getSelectedTime()) {
            return 1;
        } else if (this.getSelectedTime() == photoInfo.getSelectedTime()) {
            return 0;
        } else {
            return -1;
        }

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof PhotoInfo) {
            PhotoInfo photoInfo = (PhotoInfo) obj;
            // Only imageId is compared, so two items with the same id are equal even when their
            // paths or selection state differ; list lookups such as contains and remove rely on
            // this.
            return imageId == photoInfo.imageId;
        }
        return false;
    }
}
