/*
 * Picks, once at class load, the root directory for the app's files and a log directory inside it,
 * and holds a shared list of cached paths. On Android Q and later the root is the app's external
 * cache directory. Earlier versions use a folder on shared external storage whose last segment
 * depends on whether the build is a private IM build. Both directories end with a file separator,
 * so names can be appended directly.
 */
package app.recall;

import android.os.Build;
import android.os.Environment;

import com.zallavo.config.KKVersionConfig;

import app.common.AppGlobals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoragePaths {

    /**
     * Public and mutable; getCachedPaths returns this same list, so all callers read and change
     * one shared instance.
     */
    public static List<String> cachedPaths;

    static {
        cachedPaths = new ArrayList<>();
    }

    public static String rootDir;

    public static String logDir;

    static {
        // Runs once when the class loads. On Q and later it reads AppGlobals.appContext, which must
        // already be set by then. Below Q, private and public builds get separate subfolders.
        if (KKVersionConfig.isPrivateIm()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                rootDir = AppGlobals.appContext.getExternalCacheDir().getAbsolutePath() + File.separator;
            } else {
                String privateDir = "kook" + File.separator + "im_private" + File.separator;
                rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + privateDir;
                // The resulting root is the external storage directory, then com.zallavo.sdk, then
                // kook/im_private/.
                rootDir = Environment.getExternalStorageDirectory() + File.separator + "com.zallavo.sdk" + File.separator + privateDir;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                rootDir = AppGlobals.appContext.getExternalCacheDir().getAbsolutePath() + File.separator;
            } else {
                String publicDir = "kook" + File.separator + "im_public" + File.separator;
                rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + publicDir;
                // The resulting root is the external storage directory, then com.zallavo.sdk, then
                // kook/im_public/.
                rootDir = Environment.getExternalStorageDirectory() + File.separator + "com.zallavo.sdk" + File.separator + publicDir;
            }
        }
        // Example: with root /x/cache/ the log directory is /x/cache/log/.
        logDir = rootDir + "log" + File.separator;
    }

    public static List<String> getCachedPaths() {
        return cachedPaths;
    }

}
