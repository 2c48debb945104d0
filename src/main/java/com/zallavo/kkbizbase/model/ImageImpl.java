/*
 * Mutable Image implementation built in one of three ways: from a file id (with the web URL
 * derived from it), from a plain URL, or from a local media file. In the last case the size,
 * dimensions, digest and watermark flag are measured when the object is created. Thumbnail and
 * preview URLs are webUrl with one query parameter appended. Parcelling writes and reads the
 * fields in one fixed order.
 */
package com.zallavo.kkbizbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.watermark.WaterMarkHelper;
import app.file.transfer.FileUrls;
import app.feed.model.MediaItem;
import app.common.FileCopier;
import app.hash.Md5Util;
import app.common.image.ImageSizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageImpl implements Image {

    /**
     * web url,正常的图片url [通过fid生成]
     */
    public String webUrl;

    /**
     * 图片fid
     */
    public String fid;

    /**
     * 图片宽度
     */
    public int width;
    /**
     * 图片高度
     */
    public int height;
    /**
     * 图片尺寸
     */
    public int size;
    /**
     * md5
     */
    public String md5;
    /**
     * 图片后缀名
     */
    public String ext;

    /**
     * 本地图片地址[本地图片时需要设置]
     */
    public String localPath;

    /**
     * Watermark flag returned by both getWatermark and getWm.
     */
    public boolean wm;

    public ImageImpl(String fid, String webUrl) {
        this.fid = fid;
        this.webUrl = webUrl;
    }

    /**
     * Only fid and the web URL built from it are set; every other field keeps its default (0, null
     * or false).
     */
    public static ImageImpl createImage(String fid) {
        return new ImageImpl(fid, FileUrls.buildFileUrl(fid));
    }

    /**
     * A null list gives an empty list, not null; fids are mapped in order, duplicates included.
     */
    public static List<ImageImpl> createImages(List<String> fids) {
        List<ImageImpl> list = new ArrayList<>();
        if (fids == null) {
            return list;
        }
        for (String fid : fids) {
            list.add(ImageImpl.createImage(fid));
        }
        return list;
    }

    /**
     * Each image gets an empty-string fid and the URL as its webUrl; a null list gives an empty
     * list.
     */
    public static List<ImageImpl> createImagesFromUrl(List<String> urls) {
        List<ImageImpl> list = new ArrayList<>();
        if (urls == null) {
            return list;
        }
        for (String url : urls) {
            list.add(new ImageImpl("", url));
        }
        return list;
    }

    @Override
    public String getExt() {
        return ext;
    }

    @Override
    public String getFid() {
        return fid;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getNomalThumbUrl() {
        // String concatenation, e.g. webUrl "u?a=1" gives "u?a=1&image_type=m"; a null webUrl
        // gives "null&image_type=m".
        return getWebUrl() + "&image_type=m";
    }

    @Override
    public String getPreviewUrl() {
        // Same scheme as the thumbnail URLs, with preview=1 appended.
        return getWebUrl() + "&preview=1";
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public String getThumbImageUrl() {
        // Small variant of getNomalThumbUrl, using image_type=s instead of m.
        return getWebUrl() + "&image_type=s";
    }

    @Override
    public boolean getWatermark() {
        return this.wm;
    }

    @Override
    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Returns the same value as getWatermark.
     */
    public boolean getWm() {
        return wm;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setWm(boolean wm) {
        this.wm = wm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the read order in ImageImpl(Parcel) exactly; a new field has to be
        // added at the same position in both.
        dest.writeString(this.webUrl);
        dest.writeString(this.fid);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.size);
        dest.writeString(this.md5);
        dest.writeString(this.ext);
        dest.writeString(this.localPath);
        dest.writeBoolean(this.wm);
    }

    /**
     * Leaves all fields at their defaults so they can be filled in through the setters.
     */
    public ImageImpl() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public ImageImpl(Parcel in) {
        this.webUrl = in.readString();
        this.fid = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.size = in.readInt();
        this.md5 = in.readString();
        this.ext = in.readString();
        this.localPath = in.readString();
        this.wm = in.readBoolean();
    }

    /**
     * Used by PhotoBrowseInfo to rebuild its image list from a Parcel.
     */
    public static final Parcelable.Creator<ImageImpl> CREATOR = new Parcelable.Creator<ImageImpl>() {
        @Override
        public ImageImpl createFromParcel(Parcel source) {
            return new ImageImpl(source);
        }

        @Override
        public ImageImpl[] newArray(int size) {
            return new ImageImpl[size];
        }
    };

    /**
     * The item's cover is used as the fid and to build webUrl, while size, dimensions and md5 are
     * read from the local file at item.getPath().
     */
    public static ImageImpl createImage(MediaItem item) {
        String imageUrl = FileUrls.buildFileUrl(item.getCover());
        ImageImpl imageImpl = new ImageImpl(item.getCover(), imageUrl);
        imageImpl.setExt(item.getExtension());
        imageImpl.setLocalPath(item.getPath());
        File file = new File(item.getPath());

        // File.length gives 0 for a missing file; the long is cast to int, so e.g. a
        // 3,000,000,000-byte file becomes a negative size.
        imageImpl.setSize((int) file.length());
        if (item.isVideo()) {
            // index 1 is the width, index 2 the height
            String[] info = FileCopier.getVideoSize(item.getPath());
            // Integer.valueOf throws NumberFormatException if these entries are not numeric text.
            Integer width = Integer.valueOf(info[1]);
            Integer height = Integer.valueOf(info[2]);
            imageImpl.setWidth(width);
            imageImpl.setHeight(height);
        } else {
            // Index 0 holds the width and index 1 the height.
            int[] size = ImageSizeUtil.getImageSize(file);
            imageImpl.setWidth(size[0]);
            imageImpl.setHeight(size[1]);
        }
        imageImpl.setMd5(Md5Util.fileMd5(file));
        // The flag comes from the helper called with null, not from the media item.
        imageImpl.setWm(WaterMarkHelper.INSTANCE.applyWaterMarkOptionThree(null));
        return imageImpl;
    }
}
