package lib.common.platform.manager;

import android.content.Context;

import java.io.File;

import app.common.AppContext;
import app.recall.CacheUtils;
import app.recall.StoragePaths;

/**
 * The app's cache for the personal-centre API: its size as text (the folders that
 * {@link CacheUtils} counts and clears) and clearing it.
 */
public final class CacheManager {
    public static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public void clear() {
        CacheUtils.clearAllCache(AppContext.getApplication());
    }

    public String getCacheSize() {
        Context context = AppContext.getApplication();
        long size = CacheUtils.getDirSize(new File(StoragePaths.rootDir)) + CacheUtils.getDirSize(context.getCacheDir())
                + CacheUtils.getDirSize(context.getFilesDir()) + CacheUtils.getDirSize(context.getExternalCacheDir())
                + CacheUtils.getDirSize(context.getExternalFilesDir(null));
        return CacheUtils.formatSize(size);
    }
}
