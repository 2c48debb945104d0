/*
 * Wraps one image message for gallery and save screens, reading every image property from the
 * message's first element. File lookups fall back through Fresco disk-cache entries to the
 * element's local path. getSrcImagePathForSave prefers the original image, while
 * getNormalImageFile prefers the display URL. isOriginImageDownload is set by callers and lets
 * getShowNormalUrl choose the original URL without a cached file.
 */
package com.zallavo.im.model.chatfile;

import android.net.Uri;
import android.text.TextUtils;

import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKAttachment;
import com.zallavo.sdk.wrapper.msg.model.element.KKImageElement;

import app.common.TimeFormatUtils;
import app.media3.FrescoUtils2;

import java.io.File;
import java.util.UUID;

public class ImageItem {

    public IMMessage message;
    public boolean isOriginImageDownload=false;

    public ImageItem(IMMessage message) {
        this.message = message;
    }

    public void setOriginImageDownload(boolean isDownload){
        this.isOriginImageDownload=isDownload;
    }

    public String getOrigiFileName() {
        return ((KKImageElement) message.getFirstElement()).getOriginal_name();
    }

    /**
     * Strips any directory part, swaps an empty, "." or ".." name for a random UUID, and appends
     * .jpg unless the name already ends with it. Example: "a/b/photo.png" becomes "photo.png.jpg";
     * a null name becomes a UUID plus ".jpg".
     */
    public String getSaveImageName() {
        String imageName = getOrigiFileName();
        if (!TextUtils.isEmpty(imageName)) {
            imageName = new File(imageName).getName();
        }
        if (TextUtils.isEmpty(imageName) || ".".equals(imageName) || "..".equals(imageName)) {
            imageName = UUID.randomUUID().toString();
        }
        if (!imageName.endsWith(".jpg")) {
            imageName += ".jpg";
        }
        return imageName;
    }

    /**
     * 生成新的图片的路径
     */
    public File buildNewImagePathForSave() {
        String imageName = getSaveImageName();
        // The name is appended to SAVE_IMAGE_PATH with no separator added. On a clash, the current
        // millis are prefixed to the name, and that path is returned without another existence
        // check.
        File file = new File(UserFile.SAVE_IMAGE_PATH + imageName);
        if (file.exists()) {
            file = new File(UserFile.SAVE_IMAGE_PATH + System.currentTimeMillis() + imageName);
        }
        return file;
    }

    /**
     * 获取要保存的图片路径
     */
    public File getSrcImagePathForSave() {
        File file = null;
        // Lookup order: the original URL's cache entry (origin images only), then the display
        // URL's cache entry, then the local path. The last fallback is returned whether or not it
        // exists.
        if (isOrigin()) {
            file = FrescoUtils2.getDiskCacheFile(getOriginImageUrl());
        }
        if (file == null || !file.exists()) {
            file = FrescoUtils2.getDiskCacheFile(getImageUrl());
        }
        if (file == null || !file.exists()) {
            file = new File(getImageLocalPath());
        }
        return file;
    }


    public long getSize() {
        return ((KKImageElement) message.getFirstElement()).getSize();
    }

    /**
     * False for non-origin images. Otherwise the local file is checked first, then the Fresco
     * cache of the original URL.
     */
    public boolean isOrigiFileExists() {
        if (!isOrigin()) {
            return false;
        }
        if (new File(getImageLocalPath()).exists()) {
            return true;
        }
        return FrescoUtils2.isCached(getOriginImageUrl());
    }

    /**
     * Checks only the cache, and unlike isOrigiFileExists it ignores isOrigin.
     */
    public boolean isOrginCached(){
        return FrescoUtils2.isCached(getOriginImageUrl());
    }


    public File getNormalImageFile() {
        // Reverse of getSrcImagePathForSave: display-URL cache first, then the original's cache
        // for origin images, then the local path, returned even if it does not exist.
        File file = FrescoUtils2.getDiskCacheFile(getImageUrl());
        if (file == null || !file.exists()) {
            if (isOrigin()) {
                file = FrescoUtils2.getDiskCacheFile(getOriginImageUrl());
            }
        }
        if (file == null || !file.exists()) {
            file = new File(getImageLocalPath());
        }
        return file;
    }

    public boolean isOrigin() {
        return ((KKImageElement) message.getFirstElement()).isOrigin();
    }


    public String getImageUrl() {
        return ((KKImageElement) message.getFirstElement()).getImageUri();
    }

    public String getFullImageUrl() {
        return ((KKImageElement) message.getFirstElement()).getFullWebUrl();
    }

    public String getOriginImageUrl() {
        return ((KKImageElement) message.getFirstElement()).getWebUrl();
    }

    public boolean isLockedMsg() {
        return message.isLockedMsg();
    }

    public boolean isMsgWithLock() {
        return message.isMsgWithLock();
    }

    public String getThumbImageUrl() {
        return ((KKImageElement) message.getFirstElement()).getThumbImageUrl();
    }


    public String getDate() {
        // The timestamp is cast to int and formatted the same way ChatFileDataUtils does for video
        // headers. ChatImageListItem rows group images by this string.
        return TimeFormatUtils.formatRelativeDateTime((int) message.getTimestamp());
    }


    public String getExt() {
        // Casts to KKAttachment rather than KKImageElement, so the first element must also be a
        // KKAttachment.
        return ((KKAttachment) message.getFirstElement()).getExt();
    }

    public int getHeight() {
        return ((KKImageElement) message.getFirstElement()).getHeight();
    }

    public int getWidth() {
        return ((KKImageElement) message.getFirstElement()).getWidth();
    }

    public boolean hasWatermark() {
        return ((KKImageElement) message.getFirstElement()).hasWaterMark();
    }

    public String getImageLocalPath() {
        return ((KKImageElement) message.getFirstElement()).getLocalPath();
    }

    public IMMessage getMessage() {
        return message;
    }


    public Uri getShowNormalUrl() {
        File file = new File(getImageLocalPath());
        Uri uri = null;
        // A local file URI is used only when this device sent the message and the file exists.
        // Otherwise the original URL is used if its file exists or the flag is set, and the
        // display URL is used if not. Example: a received, uncached image with the flag false gets
        // getImageUrl.
        if (getMessage().getMsg().isThisDevSend() && file.exists()) {
            uri = Uri.fromFile(file);
        }else{
            //查看大图的条件原图文件存在或者原图文件已经被下载了
            if(isOrigiFileExists()||isOriginImageDownload){
                uri=Uri.parse(getOriginImageUrl());
            }
            if(uri==null){
                uri=Uri.parse(getImageUrl());
            }
        }
        return uri;
    }

    public boolean isFromSelf() {
        return message.isFromSelf();
    }

    public boolean isGif() {
        return ((KKImageElement) message.getFirstElement()).isGif();
    }
}
