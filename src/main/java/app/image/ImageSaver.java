/*
 * Works out where an image should be saved and returns that path, without reading or copying src.
 * The name comes from originName or else src's name, is cut to its last path segment and given a
 * .jpg suffix, and gets a millisecond prefix if a file of that name already exists. The parent
 * directory is created along the way.
 */
package app.image;

import com.zallavo.sdk.wrapper.file.UserFile;

import app.hash.TransIdGenerator;

import java.io.File;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * app 图片保存功能相关
 */
public final class ImageSaver {


    /**
     * 返回图片保存目录下的目标文件，源文件不存在时返回 null
     */
    @Nullable
    public static final File saveImage(@NotNull File src, @NotNull String originName) {
        if(!src.exists()){
            return null;
        }
        var srcFileName = src.getName();
        var dstFileName = TransIdGenerator.isEmpty(originName) ? srcFileName : originName; //默认原始名称
        if (!TransIdGenerator.isEmpty(dstFileName)) {
            dstFileName = new File(dstFileName).getName();
        }
        if (TransIdGenerator.isEmpty(dstFileName)) {
            dstFileName = UUID.randomUUID().toString();
        }
        // The check is case-sensitive, so "a.JPG" becomes "a.JPG.jpg".
        if (!dstFileName.endsWith(".jpg")) {
            dstFileName += ".jpg";
        }
        // SAVE_IMAGE_PATH is joined by plain string concatenation, with no separator added.
        File dstFile = new File(UserFile.SAVE_IMAGE_PATH + dstFileName);
        if (dstFile .exists()) {
            // Example: an existing "photo.jpg" gives "<current millis>-photo.jpg".
            dstFileName = String.valueOf(System.currentTimeMillis()) + "-" + dstFileName;
        }
        File parentFile = dstFile .getParentFile();
        if(null!=parentFile && !parentFile.exists())
            dstFile.getParentFile().mkdirs();
        var result =  new File(UserFile.SAVE_IMAGE_PATH + dstFileName);
        return result;
    }

}
