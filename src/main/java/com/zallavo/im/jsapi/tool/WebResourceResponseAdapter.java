/*
 * Presents a platform android.webkit.WebResourceResponse as the com.tencent.smtt
 * WebResourceResponse type by forwarding every getter to the wrapped instance. adapter turns a
 * null response into null instead of a wrapper.
 */
package com.zallavo.im.jsapi.tool;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponseAdapter extends WebResourceResponse{

    public android.webkit.WebResourceResponse mWebResourceResponse;

    /**
     * The constructor accepts null, but every getter dereferences the field, so build through
     * adapter or pass a non-null response.
     */
    public WebResourceResponseAdapter(android.webkit.WebResourceResponse mWebResourceResponse) {
        this.mWebResourceResponse = mWebResourceResponse;
    }


    /**
     * 包装系统的 WebResourceResponse，传入 null 时返回 null。
     */
    public static WebResourceResponseAdapter adapter(android.webkit.WebResourceResponse webResourceResponse) {
        if (webResourceResponse == null) {
            return null;
        }

        return new WebResourceResponseAdapter(webResourceResponse);
    }

    @Override
    public String getMimeType() {
        return mWebResourceResponse.getMimeType();
    }

    @Override
    public String getEncoding() {
        return mWebResourceResponse.getEncoding();
    }

    @Override
    public InputStream getData() {
        return mWebResourceResponse.getData();
    }

    /**
     * Headers, status code and reason phrase exist on the platform class only from API 21, hence
     * the annotation on these three delegates.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Map<String, String> getResponseHeaders() {
        return mWebResourceResponse.getResponseHeaders();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int getStatusCode() {
        return mWebResourceResponse.getStatusCode();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public String getReasonPhrase() {
        return mWebResourceResponse.getReasonPhrase();
    }
}
