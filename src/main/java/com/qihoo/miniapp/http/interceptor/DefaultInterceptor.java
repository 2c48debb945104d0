package com.qihoo.miniapp.http.interceptor;

import android.text.TextUtils;

import com.qihoo.miniapp.QHMiniApp;
import com.qihoo.miniapp.QHMiniAppConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Adds the host's common request parameters (QHMiniAppConfiguration.requestCommonParams: token,
 * uid, cid, trans_id ...) to every mini-app request: into a JSON body as fields, otherwise as query
 * parameters. A request marked "KOOK_EXTAR: NO" (uploads, log files) goes out unchanged, without
 * the mark.
 */
public class DefaultInterceptor implements Interceptor {

    private static final DefaultInterceptor INSTANCE = new DefaultInterceptor();

    public static DefaultInterceptor get() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (TextUtils.equals(request.header("KOOK_EXTAR"), "NO")) {
            return chain.proceed(request.newBuilder().removeHeader("KOOK_EXTAR").build());
        }
        Map<String, String> params = commonParams();
        if (params == null || params.isEmpty()) {
            return chain.proceed(request);
        }
        RequestBody body = request.body();
        MediaType type = body == null ? null : body.contentType();
        if (type != null && "json".equals(type.subtype())) {
            return chain.proceed(request.newBuilder()
                    .method(request.method(), RequestBody.create(type, addToJson(body, params)))
                    .build());
        }
        HttpUrl.Builder url = request.url().newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (request.url().queryParameter(entry.getKey()) == null) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }

    private static Map<String, String> commonParams() {
        QHMiniAppConfiguration config = QHMiniApp.getInstance().getConfig();
        return config == null ? null : config.requestCommonParams();
    }

    /** The body's JSON object with each common parameter it does not already have. */
    private static String addToJson(RequestBody body, Map<String, String> params) throws IOException {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        String text = buffer.readUtf8();
        try {
            JSONObject json = TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!json.has(entry.getKey())) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            return json.toString();
        } catch (JSONException e) {
            // not an object (an array or plain text): sent as it was
            return text;
        }
    }
}
