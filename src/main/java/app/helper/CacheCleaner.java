/*
 * Clears cached data at several levels: web view cookies and cache databases, the app's internal
 * and external file and cache directories, the image pipeline's memory and disk caches, and the
 * file progress records. clearAllCaches chains these steps. It clears the file progress records
 * and the web view cache at once, then returns an Observable that runs the CacheUtils async clear.
 * Only when that emits does the map step clear the image pipeline, web view data and file
 * directories, so nothing past the first two steps happens unless the caller subscribes.
 * observeCacheSize passes the size text straight through from CacheUtils.
 */
package app.helper;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zallavo.im.jsapi.cachewebviewlib.WebViewCacheInterceptorInst;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;

import app.recall.CacheUtils;
import app.userinfo.view.progress.FileProgressManager;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class CacheCleaner {
    //公开方法
    //清除webview的数据
    public static void clearWebViewData(Context context) {
        clearWebViewCaches(context);
    }

    //清除文件数据的data目录内容以及cache目录内容
    public static void clearAppCaches(Context context) {
        clearFileCaches(context);
    }

    public static void clearFileCaches(Context context) {
        // Only directory contents are removed. The two external getters can return null when
        // shared storage is unavailable.
        CacheUtils.deleteDirContents(context.getCacheDir());
        CacheUtils.deleteDirContents(context.getFilesDir());
        CacheUtils.deleteDirContents(context.getExternalCacheDir());
        CacheUtils.deleteDirContents(context.getExternalFilesDir(null));
    }

    /**
     * 清空所有cache(图片，H5缓存等)
     */
    public static Observable<Boolean> clearAllCaches(final Context context) {
        //清除所有cache model下载文件缓存
        FileProgressManager.getInstance().clearAll();
        //清除其它缓存
        QbSdk.clearAllWebViewCache(context, true);
        // The map ignores the value emitted by clearCacheAsync and always yields true. An error
        // from the async clear skips every step in the map and goes to the subscriber instead.
        return CacheUtils.clearCacheAsync(context)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        Fresco.getImagePipeline().clearMemoryCaches();
                        Fresco.getImagePipeline().clearDiskCaches();
                        clearWebViewData(context);
                        clearAppCaches(context);
                        return true;
                    }
                });

    }

    //清除webcache webview底层的数据
    public static void clearWebViewCaches(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        // deleteDatabase returns false when the file is absent, so clearing twice in a row does no
        // harm.
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        WebViewCacheInterceptorInst.getInstance().clearCache();
    }

    public static void deleteCacheFile(String cachePath) {
        CacheUtils.ensureProtectedDir(cachePath);
    }


    public static Observable<String> observeCacheSize(Context context) {
        return CacheUtils.getCacheSizeText(context);
    }


}
