/*
 * Keeps a static map from int keys to stored path strings, shared by every caller in the process.
 * A lookup returns the stored string only while the file it names still exists, and otherwise
 * returns the caller's default.
 */
package app.media2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public class PathCache {
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, String> pathCache = new HashMap();

    public static void clearCache() {
        pathCache.clear();
    }

    /**
     * Missing keys, empty values, values too short for substring(7) and files that do not exist
     * all return defaultPath. An exception thrown here is caught and also leads to defaultPath.
     */
    public static String getCachedPath(int key, String defaultPath) {
        if (pathCache != null && pathCache.containsKey(key)) {
            try {
                String cachedPath = pathCache.get(key);
                if (TextUtils.isEmpty(cachedPath)) {
                    return defaultPath;
                } else {
                    // skip the 7-character prefix in front of the file path
                    String filePath = cachedPath.substring(7);
                    return (new File(filePath)).exists() ? cachedPath : defaultPath;
                }
            } catch (Exception ignored) {
            }
        }

        return defaultPath;
    }

    public static void putPath(Integer key, String path) {
        pathCache.put(key, path);
    }
}
