/*
 * Shared resource interceptor that hands each URL to HostReplaceUtil, returning the mapped URL, or
 * the original when no host mapping applies.
 */
package com.zallavo.im.jsapi.tool;

import com.zallavo.im.jsapi.cachewebviewlib.ResourceInterceptor;

public class WebUrlInterceptor implements ResourceInterceptor {

    public static WebUrlInterceptor instance = new WebUrlInterceptor();

    public static WebUrlInterceptor getInstance(){
        return instance;
    }

    @Override
    public String interceptor(String url) {
        return HostReplaceUtil.replaceHostIfNeed(url);
    }
}
