package com.zallavo.im.jsapi.tool;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import java.util.Map;

/**
 * Exposes an X5 WebResourceRequest through the system WebResourceRequest type by delegating every
 * getter (the reverse of WebResourceResponseAdapter).
 */
public class WebResourceRequestAdapter implements android.webkit.WebResourceRequest {

    public final WebResourceRequest mWebResourceRequest;

    public WebResourceRequestAdapter(WebResourceRequest webResourceRequest) {
        this.mWebResourceRequest = webResourceRequest;
    }

    /**
     * Wraps the X5 request; null gives null.
     */
    public static WebResourceRequestAdapter adapter(WebResourceRequest webResourceRequest) {
        if (webResourceRequest == null) {
            return null;
        }
        return new WebResourceRequestAdapter(webResourceRequest);
    }

    @Override
    public Uri getUrl() {
        return mWebResourceRequest.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return mWebResourceRequest.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return mWebResourceRequest.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return mWebResourceRequest.hasGesture();
    }

    @Override
    public String getMethod() {
        return mWebResourceRequest.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return mWebResourceRequest.getRequestHeaders();
    }
}
