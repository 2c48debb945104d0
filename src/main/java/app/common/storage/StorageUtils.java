package app.common.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.common.AppContext;

/**
 * The app's own folders on storage: the root (the app's external files folder, or its internal
 * files folder when no external storage is mounted) and its download and temp folders under it.
 * Each path ends with a separator, and its folder exists once the path is handed out.
 */
public class StorageUtils {

    private static String ensure(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String getRootDir() {
        Context context = AppContext.getApplication();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return ensure(root.getAbsolutePath() + File.separator);
    }

    public static String getStoragePath() {
        return getRootDir();
    }

    public static String getDownloadPath() {
        return ensure(getRootDir() + "download" + File.separator);
    }

    /** The download folder of one kind of file; an empty type gives the download folder itself. */
    public static String getDownloadDir(String type) {
        if (TextUtils.isEmpty(type)) {
            return getDownloadPath();
        }
        return ensure(getDownloadPath() + type + File.separator);
    }

    /** Where the file manager looks when no folder is given: the downloads. */
    public static String getDefaultPath() {
        return getDownloadPath();
    }

    public static String getTempDir() {
        return ensure(getRootDir() + "temp" + File.separator);
    }
}
