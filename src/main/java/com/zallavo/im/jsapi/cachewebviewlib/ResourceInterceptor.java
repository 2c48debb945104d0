package com.zallavo.im.jsapi.cachewebviewlib;

/**
 * Rewrites the url of a resource before the cache interceptor fetches it (e.g. to map a host).
 */
public interface ResourceInterceptor {
    String interceptor(String url);
}
