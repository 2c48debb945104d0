/*
 * Serializable record of one picked media item: paths, size, dimensions, duration, an
 * image-or-video type code, and selection state made of a flag, an order index and a timestamp.
 * setChoose keeps that state consistent by stamping the time on selection and clearing the index
 * on deselection. compareTo orders by that timestamp, so sorting chosen items gives the order they
 * were picked. equals treats items as the same when imageId matches, and clone returns the result
 * of SerialUtil.deepCopy.
 */
package com.zallavo.view.bottomPhotoView.model;

import android.net.Uri;
import android.text.TextUtils;

import app.common.SerialUtil;

import java.io.File;
import java.io.Serializable;

public class PhotoInfo implements Serializable, Comparable<PhotoInfo>, Cloneable {
    public static final long serialVersionUID = 1L;

    /**
     * Read through isChoose; set it via setChoose so selectedTime and selectedIndex follow.
     */
    public boolean choose = false;
    public String thumbPath;

    /**
     * 选择的序号
     */
    public int selectedIndex;

    /**
     * Milliseconds from System.currentTimeMillis taken when the item is chosen; it is the only key
     * compareTo uses.
     */
    public long selectedTime;

    public final static int TYPE_IMAGE = 0;
    /**
     * Defaults to TYPE_IMAGE; isVideo is true only for TYPE_VIDEO, so any other code counts as not
     * video.
     */
    public int type = TYPE_IMAGE;

    public int duration;
    public int width;
    public int height;

    public long createTime;
    public long size;
    public String filePath;
    public String absolutePath;

    public int imageId;

    /**
     * Sets only these four fields; type stays TYPE_IMAGE, the item is unchosen, and dimensions,
     * duration and times stay 0.
     */
    public PhotoInfo(int imageId, String filePath, long size, String absolutePath) {
        this.imageId = imageId;
        this.filePath = filePath;
        this.size = size;
        this.absolutePath = absolutePath;
    }

    public PhotoInfo() {
    }

    /**
     * 是否选中
     */
    public boolean isChoose() {
        return choose;
    }

    /**
     * 对象是同一个的判断条件
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof PhotoInfo)) {
            return false;
        }
        // Only imageId is compared, so items from the no-arg constructor that never get an id all
        // equal each other at id 0.
        return ((PhotoInfo) obj).imageId == imageId;
    }

    /**
     * 根据absolutePath返回Uri
     */
    public Uri getImageUri() {
        // Wraps absolutePath as a file Uri; new File throws NullPointerException when absolutePath
        // is null.
        return Uri.fromFile(new File(getAbsolutePath()));
    }

    /**
     * 根据ThumbPath返回Uri
     */
    public Uri getThumbImageUri() {
        if (TextUtils.isEmpty(thumbPath)) {
            return null;
        } else {
            // The string is parsed as-is, so thumbPath must already be a Uri string; a bare path
            // yields a Uri with no scheme.
            return Uri.parse(thumbPath);
        }
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    public final static int TYPE_VIDEO = 1;

    public String getThumbPath() {
        return thumbPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSelectedTime() {
        return selectedTime;
    }

    public void setSelectedTime(long selectedTime) {
        this.selectedTime = selectedTime;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
        // Choosing again later restamps the time and moves the item to the end of the sort order;
        // unchoosing zeroes the index but keeps the old time.
        if (choose) {
            selectedTime = System.currentTimeMillis();
        } else {
            selectedIndex = 0;
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDuration() {
        return duration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }


    public int getImageId() {
        return imageId;
    }

    @Override
    public PhotoInfo clone() {
        return SerialUtil.deepCopy(this);
    }

    @Override
    public int compareTo(PhotoInfo o) {
        // Later selection sorts after earlier: 1000 vs 2000 gives -1. Equal times give 0.
        if (getSelectedTime() - o.getSelectedTime() > 0) {
            return 1;
        }
        return getSelectedTime() == o.getSelectedTime() ? 0 : -1;
    }
}
