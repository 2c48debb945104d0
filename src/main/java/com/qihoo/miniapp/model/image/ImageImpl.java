/*
 * Describes one image by fid and download URL, with optional size, type, hash and local path, and
 * can travel through a Parcel. The factory methods build an image either from a fid, whose URL
 * comes from MiniAppUtil.getDownloadFileUrl, or directly from a URL with an empty fid. The list
 * versions convert each entry in turn. The thumbnail and preview URLs are derived by appending
 * query parameters to webUrl.
 */
package com.qihoo.miniapp.model.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo.miniapp.manager.MiniAppUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageImpl implements Image {

    public String md5;
    public String ext;
    public String fid;
    public String webUrl;
    public int width;
    public int height;
    public int size;
    public String localPath;

    public ImageImpl(String fid, String webUrl) {
        this.fid = fid;
        this.webUrl = webUrl;
    }

    /**
     * Only fid and webUrl are set. The other fields keep null or zero until setters fill them.
     */
    public static ImageImpl createImage(String fid) {
        return new ImageImpl(fid, MiniAppUtil.getDownloadFileUrl(fid));

    }

    public static ImageImpl createImageFromUrl(String url) {
        // fid is set to an empty string, not null, so images made here return "" from getFid.
        return new ImageImpl("", url);

    }

    public static List<ImageImpl> createImages(List<String> imageFidList) {
        List<ImageImpl> imageList = new ArrayList<>();
        // Null input yields an empty mutable list rather than null, so callers can iterate the
        // result directly.
        if (imageFidList == null) return imageList;

        for (String fid : imageFidList) {
            imageList.add(createImage(fid));
        }
        return imageList;
    }

    public static List<ImageImpl> createImagesFromUrl(List<String> imageUrlList) {
        List<ImageImpl> imageList = new ArrayList<>();
        if (imageUrlList == null) return imageList;

        for (String url : imageUrlList) {
            imageList.add(createImageFromUrl(url));
        }
        return imageList;
    }

    @Override
    public String getMd5() {
        return md5;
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
    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public String getThumbImageUrl() {
        // Appends with &, so webUrl is expected to already carry a query string. For example, a
        // URL ending in ?fid=a becomes ?fid=a&image_type=s.
        return getWebUrl() + "&image_type=s";
    }

    @Override
    public String getNomalThumbUrl() {
        // Same pattern as the small thumbnail, but with image_type=m for the medium size.
        return getWebUrl() + "&image_type=m";
    }

    @Override
    public String getPreviewUrl() {
        return getWebUrl() + "&preview=1";
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the contract with the Parcel constructor: webUrl, fid, width,
        // height, size, md5, ext, localPath.
        dest.writeString(this.webUrl);
        dest.writeString(this.fid);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.size);
        dest.writeString(this.md5);
        dest.writeString(this.ext);
        dest.writeString(this.localPath);
    }

    /**
     * Leaves every field null or zero so that setters can fill them later.
     */
    public ImageImpl() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Changing one side without the other shifts
     * every later field.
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
    }

    /**
     * The Android framework uses this to rebuild ImageImpl objects and arrays from a Parcel.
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
}
