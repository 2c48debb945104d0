/*
 * Builds and holds the on-disk folder layout for the signed-in user. init(uid) fixes a per-user
 * root under StoragePaths.rootDir with voice, image, avatar, video, others, cache and ad folders,
 * and the other methods build file paths from those roots. One shared instance, reached through
 * getInstance(), gives every caller the same paths. init takes effect once until clear() resets
 * it, and the per-user folder getters return null before the first init. Cache keys are also
 * spread by hash over 100 bucket folders under a versioned image cache folder, with any
 * access_token removed from the key first.
 */
package com.zallavo.sdk.wrapper.file;

import androidx.annotation.Keep;

import com.zallavo.sdk.api.EConvType;

import app.recall.CacheUtils;
import app.recall.StoragePaths;
import app.common.IoUtil;
import app.common.Logger;
import app.file.transfer2.FileCallback;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Pattern;

@Keep
public class UserFile {
    public static final String DEFAULT_DISK_STORAGE_VERSION_PREFIX = "v2";
    public static final String TEMP_FILE_EXTENSION = ".tmp";
    public static final String CONTENT_FILE_EXTENSION = ".cnt";
    public static final String VIDEO_FILE_EXTENSION = ".mp4";
    public static final String VOICE_FILE_EXTENSION = ".amr";

    public static final String PHOTO_FRESCO = "frescocache";
    /**
     * Number of hash buckets for cache keys; getVersionSubdirectoryName also writes it into the
     * versioned folder name.
     */
    public static final int SHARDING_BUCKET_COUNT = 100;
    public static String SAVE_IMAGE_PATH = StoragePaths.rootDir+"images/";
    /**
     * 文件下载目录
     */
    public static String FILE_DOWNLOAD_PATH = StoragePaths.rootDir+"download/";

    public int frescoVersion = 1;

    /**
     * Default root before init. init replaces it with a per-user folder and clear sets it to null.
     */
    public String rootFilePath = StoragePaths.rootDir+"cache/image";
    public String voicePath = null;
    public String videoPath = null;
    public String imagePath = null;
    public String avatarPath = null;
    public String othersFilePath = null;
    public String cacheFilePath = null;
    public String adPath = null;
    public String apk_path = StoragePaths.rootDir+"apk/";
    public boolean isInit = false;
    public static String RESOURCEDIR = StoragePaths.rootDir+"resourceDir" + File.separator;

    /**
     * Set by init to <root>/frescocache/v2.ols100.<frescoVersion>. getSubdirectoryPath builds on
     * it, so init must run first.
     */
    public File frescoVersionDirectory;

    public FileCallback rootFileInitListener;
    public static UserFile instance = new UserFile();

    public static final String token = "access_token=.*(&/?)";
    public static Pattern pattern = Pattern.compile("access_token=.*(&/?)");

    /** 去掉http地址中的access_token参数，保留其后的参数 */
    public static String filterUrl(String requestUrl){
        String returnUrl = requestUrl;
        if(requestUrl.startsWith("http") && requestUrl.contains("access_token")){
            String[] urlList = requestUrl.split("access_token");
            String indexKey = urlList[1];
            String after = "";
            if(indexKey.contains("&")){
                after = indexKey.substring(indexKey.indexOf("&"),indexKey.length());
            }
            String before = urlList[0];
            returnUrl = before + after;
        }
        return returnUrl;
    }

    public static UserFile getInstance() {
        return instance;
    }

    public void clear() {
        // Resets only the init flag and the root, voice, image and avatar paths. The video,
        // others, cache and ad paths and the versioned cache folder keep their values until the
        // next init overwrites them.
        isInit = false;
        this.rootFilePath = null;
        this.voicePath = null;
        this.imagePath = null;
        this.avatarPath = null;
    }

    public String getApk_path() {
        return apk_path;
    }

    public String getAdPath() {
        return adPath;
    }

    public String getShareVideoPath(){
        return StoragePaths.rootDir + "/Video";
    }

    public String getUserRootPath() {
        return rootFilePath;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getOthersFilePath() {
        return othersFilePath;
    }

    public String getCacheFilePath() {
        return cacheFilePath;
    }
    /**获取当前的语音缓存文件*/
    public String getLocalAudioPath(EConvType convType, long targetId, String msgId) {
        // Example: a single chat with targetId 42 and msgId "m1" gives <voicePath>s42/m1.amr.
        return getVoicePath() + getPrefix(convType) + targetId + "/" + msgId + VOICE_FILE_EXTENSION;
    }
    /**获取当前图片文件目录+获取指定文件名的图片*/
    public String getLocalImagePath(EConvType convType, long targetId, String imageName) {
        // Adds the .cnt extension to the name, inside the per-conversation image folder from the
        // two-argument overload.
        return getLocalImagePath(convType, targetId) + imageName + CONTENT_FILE_EXTENSION;
    }

    public String getAdPath(String fileName) {
        return getAdPath() + fileName + CONTENT_FILE_EXTENSION;
    }

    public String getLocalVideoPath() {
        return videoPath;
    }

    public String getFrescoImageDirectoryName() {
        return PHOTO_FRESCO;
    }

    public String getImagePath(String fileName) {
        return imagePath + fileName;
    }

    public String getAvatarPath(String fileName) {
        return avatarPath + fileName ;
    }

    /**返回当前目录*/
    public String getLocalImagePath(EConvType convType, long targetId) {
        return getImagePath() + getPrefix(convType) + targetId + "/";
    }
    /**返回当前目录*/
    public String getLocalAudioPath(EConvType convType, long targetId) {
        return getVoicePath() + getPrefix(convType) + targetId + "/";
    }
    public String getLocalFilePath() {
        CacheUtils.ensureProtectedDir(FILE_DOWNLOAD_PATH);
        return FILE_DOWNLOAD_PATH;
    }

    public String getPrefix(EConvType convType) {
        // Any other conversation type, including null, gets no prefix, so its folder is named by
        // the targetId alone.
        return convType == EConvType.ECONV_TYPE_SINGLE ? "s"
                : convType == EConvType.ECONV_TYPE_GROUP ? "g" : "";
    }

    public String getSubdirectoryPath(String key) {
        // Hashes the key with its token removed, so one resource with different tokens lands in
        // the same bucket. Taking the remainder before Math.abs keeps the result in 0..99, even
        // for negative hashes.
        String bucketName = String.valueOf(Math.abs(UserFile.filterUrl(key).hashCode() % SHARDING_BUCKET_COUNT));
        return frescoVersionDirectory + File.separator + bucketName;
    }
    private File getSubdirectory(String key) {
        return new File(getSubdirectoryPath(key));
    }

    public int getFrescoVersion() {
        return frescoVersion;
    }

    public String getVersionSubdirectoryName(int version) {
        // A null Locale means no localisation. With version 1 this gives "v2.ols100.1".
        return String.format(
                (Locale) null,
                "%s.ols%d.%d",
                DEFAULT_DISK_STORAGE_VERSION_PREFIX,
                SHARDING_BUCKET_COUNT,
                version);
    }

    public String getlocalAttachMentFilePath(EConvType convType, int type, long targetId, String msgId) {
        // msgId becomes the file name for both handled types; any other type returns null.
        switch (type) {
            case 4://图片
                return getLocalImagePath(convType, targetId, msgId);
            case 5://音频消息
                return getLocalAudioPath(convType, targetId, msgId);
            default:
                return null;
        }
    }

    public void init(long uid) {
        Logger.debugWithTag("UserFile", " uid = " + uid + " rootFilePath =" + rootFilePath + " isInit = " + isInit);
        // Only the first call after start or after clear() takes effect, so switching to another
        // uid needs clear() first.
        if (isInit) {
            return;
        }
        this.rootFilePath = StoragePaths.rootDir + uid + "/";
        this.voicePath = rootFilePath + "Voice/";
        this.imagePath = rootFilePath + "Image/";
        this.avatarPath = rootFilePath + "Avator/";
        this.videoPath = rootFilePath + "Video/";
        this.othersFilePath = rootFilePath + "others/";
        this.cacheFilePath = rootFilePath + "caches/";
        this.adPath = rootFilePath + "ad_path/";
        File frescoDirectory = new File(rootFilePath, getFrescoImageDirectoryName());
        this.frescoVersionDirectory = new File(frescoDirectory, getVersionSubdirectoryName(frescoVersion));
        isInit = true;
        // The listener is called after isInit is set and receives the root folder as a File.
        if (rootFileInitListener != null) {
            rootFileInitListener.onFileReceived(new File(rootFilePath));
        }
        // 视频目录下放置.nomedia，避免被媒体库扫描
        File noMedia = new File(videoPath, ".nomedia");
        // Creates the parent folders and an empty .nomedia file. An IOException is printed, init
        // still completes, and the writer is closed in every case.
        if (!noMedia.exists()) {
            noMedia.getParentFile().mkdirs();
            FileWriter fileWriter = null;
            try {
                noMedia.createNewFile();
                fileWriter = new FileWriter(noMedia);
                fileWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtil.closeQuietly(fileWriter);
            }
        }
    }

    public boolean isInit() {
        return isInit;
    }

    public void setRootFileInitListener(FileCallback rootFileInitListener) {
        this.rootFileInitListener = rootFileInitListener;
    }

}
