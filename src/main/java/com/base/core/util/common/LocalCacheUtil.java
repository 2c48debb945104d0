package com.base.core.util.common;

import com.zallavo.im.jsapi.cachewebviewlib.WebViewCacheInterceptor;
import com.zallavo.im.jsapi.cachewebviewlib.WebViewCacheInterceptorInst;

import app.recall.CacheUtils;

/**
 * The H5 pages' local cache (the web cache interceptor's folder): its size and clearing it.
 */
public final class LocalCacheUtil {

    private LocalCacheUtil() {
    }

    public static void clearCache() {
        WebViewCacheInterceptorInst.getInstance().clearCache();
    }

    /** The cache folder's size in bytes; 0 while no interceptor is set up. */
    public static long getCacheSize() {
        WebViewCacheInterceptor interceptor = WebViewCacheInterceptorInst.getInstance().interceptor;
        return interceptor == null ? 0 : CacheUtils.getDirSize(interceptor.cacheDir);
    }
}
