/*
 * Converts picked MediaItem lists into ImageImpl lists and back; the reverse direction keeps only
 * images that have a non-empty local path, so the two directions are not symmetric.
 */
package com.zallavo.friendcircle.model;

import android.text.TextUtils;

import com.zallavo.kkbizbase.model.ImageImpl;

import app.feed.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class PicUtils {
    public static List<ImageImpl> getImages(List<MediaItem> data) {
        List<ImageImpl> images = new ArrayList<>();
        for (MediaItem item : data) {
            images.add(ImageImpl.createImage(item));
        }

        return images;
    }

    public static List<MediaItem> getFileInfos(List<ImageImpl> data) {
        List<MediaItem> files = new ArrayList<>();
        for (ImageImpl item : data) {
            // Images with no local path, null or empty, are skipped.
            if (!TextUtils.isEmpty(item.getLocalPath())) {
                files.add(MediaItem.createImage(item.getLocalPath()));
            }
        }

        return files;
    }
}
