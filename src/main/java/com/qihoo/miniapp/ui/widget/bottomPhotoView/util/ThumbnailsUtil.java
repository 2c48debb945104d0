/*
 * Keeps a process-wide static map from image id to a thumbnail path string, filled by put and
 * emptied by clear. getThumbnailWithImageID returns the stored string only while the file it names
 * still exists. Otherwise it returns the caller's default.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * ThumbnailsUtil
 * <br />缩略图工具类
 */
public class ThumbnailsUtil {

    /**
     * 缩略图列表
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, String> hash = new HashMap<Integer, String>();

    /**
     * 清除缩略图资源
     */
    public static void clear() {

        hash.clear();
    }

    public static String getThumbnailWithImageID(final int id, final String def) {

        // The field is public and not final, so it could be set to null elsewhere.
        if (hash == null) {

            return def;
        }

        if (!hash.containsKey(id)) {

            return def;
        }

        // 永远不要有存在表中的key value是null的情况
        String path = hash.get(id);

        try {
            if (TextUtils.isEmpty(path)) {
                return def;
            }

            path = path.substring("file://".length());
            File f = new File(path);
            if (f.exists()) {
                // Returns the stored string, with its prefix, not the stripped path.
                return hash.get(id);
            }

        } catch (Exception e) {
        }

        return def;
    }

    public static void put(Integer key, String value) {

        // A later put for the same id replaces the earlier path.
        hash.put(key, value);
    }

}
