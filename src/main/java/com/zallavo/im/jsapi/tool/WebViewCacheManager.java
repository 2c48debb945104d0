/*
 * Serves WebView resource requests either through WebViewCacheInterceptorInst, for forced or
 * host-replaced URLs, or through its own OkHttp client with a disk cache. On the network path,
 * callResponse builds a GET and forces cached answers when the device is offline or the host
 * failed in the last two minutes. The OkHttp result is then turned into a WebView
 * WebResourceResponse. A failed call records its host's time in timeoutMap, which later lookups
 * read, and retries once from cache. One shared instance and one lazily built client hold this
 * state.
 */
package com.zallavo.im.jsapi.tool;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zallavo.im.jsapi.cachewebviewlib.WebViewCacheInterceptorInst;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import app.common.DefaultValueUtils;
import app.common.Logger;
import app.common.density.NetworkUtils;
import app.logging2.LruCache2;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class WebViewCacheManager {

    public OkHttpClient client;

    //最近两分钟超时
    public Map<String, Long> timeoutMap = new LruCache2<>(10);

    /**
     * Holder class: the JVM creates the shared instance only when getInstance first touches it.
     */
    public static class WebViewCacheManagerInstance {
        public static WebViewCacheManager webViewCacheManager = new WebViewCacheManager();
    }

    public static WebViewCacheManager getInstance() {
        return WebViewCacheManagerInstance.webViewCacheManager;
    }

    /**
     * Returns null unless force is set or the host needs replacing; a request object, when
     * present, is passed whole so its method and headers reach the interceptor, else only the URL
     * is.
     */
    public WebResourceResponse getWebResourceResponse(Context context, boolean force, String url, WebResourceRequest request) {

        if (force || HostReplaceUtil.needReplaceHost(url)) {
            Logger.debug("request url:%s", url);

            if (request != null) {
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest
                        (WebResourceRequestAdapter.adapter(request)));
            }
            return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
        }
        return null;
    }

    private WebResourceResponse getNetWebResourceResponse(final Context context, final String url, final WebResourceRequest request) {
        WebResourceResponse response = null;
        try {

            boolean isUseCache = !NetworkUtils.isNetworkAvailable(context);
            final String host = Uri.parse(url).getHost();
            long time = DefaultValueUtils.firstNonNull(timeoutMap.get(host), 0L);

            // A timeout stored at T forces the cache for a request at T+90 s (under 120 s) but not
            // at T+150 s; with no entry the time is 0, long past.
            if (!isUseCache) {
                isUseCache = System.currentTimeMillis() < time + TimeUnit.MINUTES.toMillis(2);
            }

            okhttp3.Response okResponse = callResponse(context, url, request, isUseCache);
            // FORCE_CACHE with nothing cached makes OkHttp answer 504, which fails isSuccessful
            // and ends here as null.
            if (okResponse == null || !okResponse.isSuccessful()) {
                if (okResponse != null) {
                    okResponse.close();
                }
                return null;
            }
            Logger.debug("has cache:%s", okResponse.cacheResponse() != null);


            ResponseBody body = okResponse.body();
            if (body == null) {
                return null;
            }
            MediaType mediaType = body.contentType();
            if (mediaType == null) {
                return null;
            }
            String mime = mediaType.type();
            if (TextUtils.isEmpty(mime)) {
                return null;
            }
            Headers whithHeaders = okResponse.headers();
            // The charset is always reported as utf-8; the full media type string, parameters
            // included, goes in the mime argument.
            String encodingType = "utf-8";
            Map<String, String> headers = new HashMap<>();
            // Repeated header names collapse to their last value in the map.
            for (int i = 0; i < whithHeaders.size(); i++) {
                headers.put(whithHeaders.name(i),
                        whithHeaders.value(i));
            }
            response = new WebResourceResponse(mediaType.toString(), encodingType, okResponse.code(), okResponse.message(),
                    headers, body.byteStream());
        } catch (Exception e) {
            Logger.error("get net response fail:%s", url);
        }
        return response;
    }

    private Response callResponse(Context context, String url, WebResourceRequest request, boolean isUseCache) throws IOException {
        OkHttpClient client = getHttpClient(context);
        String method = "GET";
        Map<String, String> header = null;

        // Without a request, or below API 21, the call is a plain GET with no copied headers.
        if (request != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            header = request.getRequestHeaders();
            method = request.getMethod();
        }
        // Only GETs are fetched; any other method gives the caller null.
        if (!TextUtils.equals(method.toUpperCase(), "GET")) {
            return null;
        }

        Request.Builder builder = new Request.Builder();

        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        if (isUseCache) {
            builder.cacheControl(CacheControl.FORCE_CACHE);
        }

        Request okRequest = builder.method(method, null).url(url).build();
        try {
            Response okResponse = client.newCall(okRequest).execute();
            // A 200 that still carries Location is dropped and the same request sent once more;
            // the second answer is returned whatever it is.
            if (okResponse.code() == 200 && !TextUtils.isEmpty(okResponse.header("Location"))) {
                okResponse.close();
                okResponse = client.newCall(okRequest).execute();
            }
            return okResponse;
        } catch (IOException e) {
            Logger.error("call timeout, is use cache:%s", isUseCache);
            Uri uri = Uri.parse(url);
            timeoutMap.put(uri.getHost(), System.currentTimeMillis());
            // Retries with the cache forced; the retry passes true, so a second failure returns
            // null and recursion stops at two calls.
            if (!isUseCache) {
                return callResponse(context, url, request, true);
            }
            return null;
        }
    }

    private OkHttpClient getHttpClient(Context context) {
        if (client == null) {

            File externalDir = context.getExternalCacheDir();
            File file = new File(externalDir, "work_bench");

            // The disk cache is 20 MiB (20,971,520 bytes) in work_bench under the external cache
            // dir; the client is built once, so later context arguments are ignored.
            Cache cache = new Cache(file, 20 * 1024 * 1024);
            client = (new OkHttpClient.Builder()).cache(cache).build();
        }
        return client;
    }
}
