/*
 * Performs an HTTP GET or POST for the page with OkHttp and returns the status, body text and
 * headers through the bridge. handler validates the URL, picks the request builder by method and
 * enqueues the call on a new client whose timeouts come from the page. The callback from
 * getCallback runs on an OkHttp thread and posts each result to the main-looper handler before
 * calling back. mMediaType is static, so every instance shares it, and it is set on each call just
 * before a POST body is built from it.
 */
package com.qihoo.miniapp.jsapi.biz.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsEventBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.GsonUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import okio.BufferedSource;

public class Request extends MiniAppAbsEventBridgeHandler {
    public String TAG = Request.class.getSimpleName();
    /**
     * Main-thread handler through which every network result and error is delivered.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static MediaType mMediaType = MediaType.parse("application/json; charset=utf-8");

    public String METHOD_GET = "GET"; //请求用于请求指定的信息。请求应该只检索数据，并且不应包含请求内容。
    public String METHOD_HEAD = "HEAD"; //请求用于请求与GET请求的响应相同的响应，但没有响应正文。
    public String METHOD_POST = "POST"; //请求用于将数据发送到服务器来创建/更新资源。
    public String METHOD_PUT = "PUT"; //请求用于将数据发送到服务器来创建/更新资源。与POST请求的唯一区别在于Request-URI。
    public String METHOD_DELETE = "DELETE"; //请求用于删除指定资源
    public static String METHOD_OPTIONS = "OPTIONS"; //请求请求服务器告知其支持的功能。

    public Request(MAContext maContext) {
        super(maContext);
    }

    /**
     * On success, posts a ResponseData with code 0. Network failures, and errors while reading the
     * body, post the exception itself with code -1001.
     */
    private Callback getCallback(final WJCallbacks function) {
        return new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                handler.post(() -> doCallBack(function, e, -1001));
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // try-with-resources closes the body after it is read, including when reading
                // fails.
                try (ResponseBody responseBody = response.body()) {
                    BufferedSource buf = responseBody.source();
                    final ResponseData data = new ResponseData();
                    // The body is decoded with the platform default charset, not the charset the
                    // response declares.
                    data.data = buf.readString(Charset.defaultCharset());
                    data.statusCode = response.code();

                    int count = response.headers().size();
                    for (int i = 0; i < count; i++) {
                        String key = response.headers().name(i);
                        String value = response.headers().value(i);
                        // Headers with repeated names keep only the last value because the map key
                        // is overwritten; two Set-Cookie headers leave just the second.
                        data.header.put(key, value);
                    }
                    handler.post(() -> doCallBack(function, data, 0));
                } catch (final Exception e) {
                    handler.post(() -> doCallBack(function, e, -1001));
                }
            }
        };
    }
    private okhttp3.Request getRequestWithGet(RequestData data) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(data.url)
                .get();
        setHeader(data, builder);
        return builder.build();
    }

    private okhttp3.Request getRequestWithPost(RequestData data) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // A null data string becomes an empty body, and the media type is whatever handler last
        // stored in mMediaType.
        RequestBody body = RequestBody.create(mMediaType, data.data == null ? "" : data.data);
        builder.url(data.url).post(body);
        setHeader(data, builder);
        return builder.build();
    }

    private void setHeader(RequestData data, okhttp3.Request.Builder builder) {
        // Headers with empty or null values are skipped; addHeader appends rather than replaces
        // values.
        if (data.header != null && data.header.size() > 0) {
            Set<String> keys = data.header.keySet();
            for (String key : keys) {
                String value = data.header.get(key);
                if (!TextUtils.isEmpty(value)) {
                    builder.addHeader(key, value);
                }
            }
        }
    }

    @Override
    public void handler(String jsonStr, WJCallbacks function) {
        super.handler(jsonStr, function);
        RequestData data = GsonUtil.parseJsonString(jsonStr, RequestData.class);
        if (TextUtils.isEmpty(data.url)) {
            doCallBackFailed(function, -10, " url is empty");
            return;
        }
        // The whole URL must match Android's WEB_URL pattern, otherwise the call fails with -10.
        if (!Patterns.WEB_URL.matcher(data.url).matches()) {
            doCallBackFailed(function, -10, " url is illegal");
            return;
        }
        if (null != data.header && !TextUtils.isEmpty(data.header.get("Content-Type"))) {
            // A page-supplied Content-Type such as "text/plain" becomes "text/plain;
            // charset=utf-8"; otherwise JSON is assumed. Only the exact key "Content-Type" is
            // looked up.
            mMediaType = MediaType.parse(data.header.get("Content-Type") + "; charset=utf-8");
        } else {
            mMediaType = MediaType.parse("application/json; charset=utf-8");
        }
        okhttp3.Request request = null;
        // The method match is exact and case-sensitive: only "POST" and "GET" pass. Anything else,
        // including "post" or a missing method, is reported through doCallBack with -1001.
        if (TextUtils.equals(METHOD_POST, data.method)) {
            request = getRequestWithPost(data);
        } else if (TextUtils.equals(METHOD_GET, data.method)) {
            request = getRequestWithGet(data);
        } else {
            doCallBack(function, "not supported method", -1001);
            return;
        }
        // The timeout is in milliseconds; zero or negative, including an absent field, means 60000
        // ms for each of connect, read and write.
        final int timeout = data.timeout;
        new OkHttpClient().newBuilder()
                .connectTimeout(timeout > 0 ? timeout : 60 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(timeout > 0 ? timeout : 60 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout > 0 ? timeout : 60 * 1000, TimeUnit.MILLISECONDS)
                .build()
                .newCall(request)
                .enqueue(getCallback(function));
    }

    /**
     * Result sent to the page: HTTP status, body text and a header map.
     */
    public static class ResponseData {
        public int statusCode;
        public String data;
        public HashMap<String, String> header = new HashMap<>();
    }

    /**
     * Page arguments: url, body text, headers, method name and timeout in milliseconds.
     */
    public static class RequestData {
        public String url;
        public String data;
        public HashMap<String, String> header;
        public String method;
        public int timeout;
    }
}
