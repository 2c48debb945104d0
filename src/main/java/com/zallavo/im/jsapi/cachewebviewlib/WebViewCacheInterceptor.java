package com.zallavo.im.jsapi.cachewebviewlib;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.zallavo.im.jsapi.cachewebviewlib.config.CacheExtensionConfig;
import com.zallavo.im.jsapi.cachewebviewlib.utils.FileUtil;
import com.zallavo.im.jsapi.cachewebviewlib.utils.MimeTypeMapUtils;
import com.zallavo.im.jsapi.cachewebviewlib.utils.NetUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves a WebView's static resources (the extensions of CacheExtensionConfig) through an OkHttp
 * client with a disk cache: fetched from the network and kept for maxAge while online, read from the
 * cache alone while offline. Anything else (other methods, extensions, schemes) returns null, so
 * the WebView loads it itself.
 */
public class WebViewCacheInterceptor {

    public final Context context;
    public final File cacheDir;
    public final CacheExtensionConfig extensionConfig;
    public final ResourceInterceptor resourceInterceptor;
    public final long maxAgeSeconds;
    public final OkHttpClient client;

    public WebViewCacheInterceptor(Builder builder) {
        this.context = builder.context;
        this.cacheDir = builder.cacheDir;
        this.extensionConfig = builder.cacheExtensionConfig;
        this.resourceInterceptor = builder.resourceInterceptor;
        this.maxAgeSeconds = builder.maxAgeSeconds;
        this.client = new OkHttpClient.Builder()
                .cache(new Cache(cacheDir, builder.cacheSize))
                .connectTimeout(builder.connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeoutSeconds, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Servers often send no-cache for static files; the WebView's resources
                        // are kept for maxAge whatever they say.
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .removeHeader("Pragma")
                                .header("Cache-Control", "max-age=" + maxAgeSeconds)
                                .build();
                    }
                })
                .build();
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return null;
        }
        String method = request.getMethod();
        if (method != null && !"GET".equalsIgnoreCase(method)) {
            return null;
        }
        return interceptRequest(request.getUrl().toString(), request.getRequestHeaders());
    }

    public WebResourceResponse interceptRequest(String url) {
        return interceptRequest(url, null);
    }

    public WebResourceResponse interceptRequest(String url, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return null;
        }
        String extension = MimeTypeMapUtils.getFileExtensionFromUrl(url);
        if (!extensionConfig.canCache(extension)) {
            return null;
        }
        String realUrl = resourceInterceptor == null ? url : resourceInterceptor.interceptor(url);
        try {
            Request.Builder builder = new Request.Builder().url(realUrl).get();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            if (!NetUtils.isConnected(context)) {
                builder.cacheControl(CacheControl.FORCE_CACHE);
            }
            Response response = client.newCall(builder.build()).execute();
            int code = response.code();
            // 504 is a cache miss while offline; redirects are left to the WebView.
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                return null;
            }
            String mimeType = MimeTypeMapUtils.getMimeTypeFromExtension(extension);
            if (TextUtils.isEmpty(mimeType) && response.body().contentType() != null) {
                mimeType = response.body().contentType().type() + "/" + response.body().contentType().subtype();
            }
            Map<String, String> responseHeaders = new HashMap<>();
            Headers okHeaders = response.headers();
            for (int i = 0; i < okHeaders.size(); i++) {
                responseHeaders.put(okHeaders.name(i), okHeaders.value(i));
            }
            String reason = TextUtils.isEmpty(response.message()) ? "OK" : response.message();
            return new WebResourceResponse(mimeType, "UTF-8", code, reason, responseHeaders,
                    response.body().byteStream());
        } catch (Exception e) {
            return null;
        }
    }

    public void clearCache() {
        try {
            client.cache().evictAll();
        } catch (IOException e) {
            FileUtil.deleteDirs(cacheDir.getAbsolutePath(), false);
        }
    }

    public static class Builder {
        public final Context context;
        public File cacheDir;
        public long cacheSize = 100L * 1024 * 1024;
        public long maxAgeSeconds = TimeUnit.DAYS.toSeconds(7);
        public long connectTimeoutSeconds = 20;
        public long readTimeoutSeconds = 20;
        public CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
        public ResourceInterceptor resourceInterceptor;

        public Builder(Context context) {
            this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
            this.cacheDir = new File(this.context.getCacheDir(), "web_cache");
        }

        public Builder setCachePath(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            if (config != null) {
                this.cacheExtensionConfig = config;
            }
            return this;
        }

        public Builder setResourceInterceptor(ResourceInterceptor resourceInterceptor) {
            this.resourceInterceptor = resourceInterceptor;
            return this;
        }

        public WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
