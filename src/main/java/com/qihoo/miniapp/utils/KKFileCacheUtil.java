package com.qihoo.miniapp.utils;

import java.io.File;
import java.io.IOException;

/**
 * Cache folders of the mini-app runtime.
 */
public class KKFileCacheUtil {

    /**
     * Makes the folder if needed and puts a .nomedia file in it, so that the gallery and the media
     * scanner leave the cached pictures and videos alone.
     */
    public static void createProtect(String path) {
        if (path == null) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File noMedia = new File(dir, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException ignored) {
                // the folder stays usable without the marker
            }
        }
    }
}
