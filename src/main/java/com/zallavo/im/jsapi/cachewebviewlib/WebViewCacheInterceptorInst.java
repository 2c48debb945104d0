package com.zallavo.im.jsapi.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * The process-wide cache interceptor of the web pages; until init runs every request returns null
 * and the WebView loads it itself.
 */
public class WebViewCacheInterceptorInst {

    public static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();

    public volatile WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    public synchronized void init(WebViewCacheInterceptor.Builder builder) {
        if (builder != null) {
            interceptor = builder.build();
        }
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        WebViewCacheInterceptor current = interceptor;
        return current == null ? null : current.interceptRequest(request);
    }

    public WebResourceResponse interceptRequest(String url) {
        WebViewCacheInterceptor current = interceptor;
        return current == null ? null : current.interceptRequest(url);
    }

    public void clearCache() {
        WebViewCacheInterceptor current = interceptor;
        if (current != null) {
            current.clearCache();
        }
    }
}
