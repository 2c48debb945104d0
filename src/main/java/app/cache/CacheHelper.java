package app.cache;

import android.content.Context;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.io.File;

import app.common.AppContext;
import app.provider.ServiceLocator;

/**
 * 登出时清理当前用户留下的缓存：头像地址缓存和应用缓存目录（图片、网页等）下的文件。
 */
public final class CacheHelper {
    private static volatile CacheHelper instance;

    private CacheHelper() {
    }

    public static CacheHelper getInstance() {
        if (instance == null) {
            synchronized (CacheHelper.class) {
                if (instance == null) {
                    instance = new CacheHelper();
                }
            }
        }
        return instance;
    }

    public void clearAll() {
        ICommonInfoProvider provider = ServiceLocator.getService(ICommonInfoProvider.class);
        if (provider != null && provider.getPhotoUrlCache() != null) {
            provider.getPhotoUrlCache().clear();
        }
        Context context = AppContext.getContext();
        if (context != null) {
            deleteContents(context.getCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
