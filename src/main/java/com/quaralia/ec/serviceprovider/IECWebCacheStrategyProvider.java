/*
 * Plugin contract for custom WebView request handling, with overloads taking a URL string or a
 * WebResourceRequest. A should-intercept check pairs with interceptRequest, which supplies the
 * response and may return null.
 */
package com.quaralia.ec.serviceprovider;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.plugin.PluginMarker;

import org.jetbrains.annotations.Nullable;

public interface IECWebCacheStrategyProvider extends PluginMarker {

    boolean shouldInterceptCustomRequest(@Nullable WebView view, @Nullable String url);

    boolean shouldInterceptCustomRequest(@Nullable WebView view, @Nullable WebResourceRequest request);

    @Nullable
    WebResourceResponse interceptRequest(@Nullable WebView view, @Nullable String url);

    @Nullable
    WebResourceResponse interceptRequest(@Nullable WebView view, @Nullable WebResourceRequest request);
}
