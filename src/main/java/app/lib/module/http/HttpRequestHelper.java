package app.lib.module.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.net.api.ApiCallback;
import app.net.api.ApiRequests;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The offline H5 pages' own HTTP requests (ejs.stream.fetch and uploads): the page's headers go on
 * the request, the answer comes back as a map on the main thread. A fetch in offline mode that
 * fails for want of a network is kept and sent again every offline interval until it goes through.
 */
public final class HttpRequestHelper {
    /** The failure code of a request that reached no server. */
    public static final int CODE_NO_NETWORK = -1;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    private static int offlineInterval = 300;

    public static final HttpRequestHelper INSTANCE = new HttpRequestHelper();

    private HttpRequestHelper() {
    }

    /** Sends the request with the given headers on the calling thread: the answer's status code and body text. */
    public static JsonObject execute(JsonObject headers, Request.Builder request) throws IOException {
        if (headers != null) {
            for (String name : headers.keySet()) {
                if (!"Content-Type".equalsIgnoreCase(name)) {
                    request.header(name, headers.get(name).getAsString());
                }
            }
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            JsonObject answer = new JsonObject();
            answer.addProperty("statusCode", String.valueOf(response.code()));
            answer.addProperty("data", response.body() == null ? "" : response.body().string());
            return answer;
        }
    }

    /** Seconds between the sends of a kept offline request. */
    public static void setOfflineInterval(int seconds) {
        offlineInterval = seconds > 0 ? seconds : 300;
    }

    /** The media type the page's Content-Type header names, else the given one. */
    public static MediaType getMediaType(JSONObject headers, MediaType defaultType) {
        String type = headers == null ? null : headers.optString("Content-Type", null);
        MediaType parsed = type == null ? null : MediaType.parse(type);
        return parsed == null ? defaultType : parsed;
    }

    /** Sends the request with the page's headers; the answer or the failure comes on the main thread. */
    public static void execute(JSONObject headers, Request.Builder request, ApiCallback<Map<String, Object>> callback) {
        if (headers != null) {
            Iterator<String> names = headers.keys();
            while (names.hasNext()) {
                String name = names.next();
                if (!"Content-Type".equalsIgnoreCase(name)) {
                    request.header(name, headers.optString(name));
                }
            }
        }
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onFailure(CODE_NO_NETWORK, e.getMessage(), null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                int code = response.code();
                boolean ok = response.isSuccessful();
                response.close();
                MAIN.post(() -> {
                    if (ok) {
                        callback.onResponse(toMap(text));
                    } else {
                        callback.onFailure(code, text, null);
                    }
                });
            }
        });
    }

    /**
     * True when the failed fetch is kept to be sent again later (offline mode and no network): the
     * page then gets no failure.
     */
    public static boolean isOfflineFallback(int code, boolean offline, JSONObject args) {
        if (!offline || code != CODE_NO_NETWORK || args == null) {
            return false;
        }
        MAIN.postDelayed(() -> resend(args), offlineInterval * 1000L);
        return true;
    }

    private static void resend(JSONObject args) {
        Request.Builder request = new Request.Builder().url(args.optString("url"));
        JSONObject headers = args.optJSONObject("headers");
        if ("POST".equals(args.optString("method"))) {
            request.post(RequestBody.create(getMediaType(headers, ApiRequests.FORM_MEDIA_TYPE),
                    URLDecoder.decode(args.optString("body"))));
        } else {
            request.get();
        }
        execute(headers, request, new ApiCallback<Map<String, Object>>() {
            @Override
            public void onResponse(Map<String, Object> data) {
            }

            @Override
            public void onFailure(int code, String msg, JsonObject errorBody) {
                isOfflineFallback(code, true, args);
            }
        });
    }

    /** A JSON object's fields, or the text under "data" when the answer is no JSON object. */
    static Map<String, Object> toMap(String text) {
        try {
            if (JsonParser.parseString(text).isJsonObject()) {
                return GSON.fromJson(text, new TypeToken<HashMap<String, Object>>() {
                }.getType());
            }
        } catch (RuntimeException ignored) {
        }
        Map<String, Object> map = new HashMap<>();
        map.put("data", text);
        return map;
    }
}
