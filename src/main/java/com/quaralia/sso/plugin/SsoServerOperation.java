package com.quaralia.sso.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.plugin.BasePlugin;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.sso.bean.SsoConfigBean;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Map;

import app.event.AppEvent;
import app.net.api.ApiCallback;
import lib.common.core.frame.device.ScreenUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * "sso.provider.serverOperation": the calls to the OAuth server. getToken logs in with the
 * page's login type and fields ("password": loginid and password; other types pass their fields,
 * e.g. smscode), refreshToken renews the saved token with its refresh_token (only once it is due,
 * unless isforce is "1"), cancelToken drops the saved token. A new token is saved before the
 * callback gets it; callbacks run on the main thread.
 */
public class SsoServerOperation extends BasePlugin {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
        String method = params.get("method");
        if ("getToken".equalsIgnoreCase(method)) {
            getToken(params, callback);
        } else if ("refreshToken".equalsIgnoreCase(method)) {
            refreshToken(params, callback);
        } else if ("cancelToken".equalsIgnoreCase(method)) {
            TokenStore.provider().clearToken();
            if (callback != null) {
                callback.onResponse(new JsonObject());
            }
        } else {
            dataError(callback);
        }
    }

    private void getToken(Map<String, String> params, ApiCallback<JsonObject> callback) {
        SsoConfigBean config = TokenStore.config();
        String type = params.get("logintype");
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null && !"method".equals(entry.getKey())) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        form.add("grant_type", TextUtils.isEmpty(type) ? "password" : type);
        String loginId = params.get("loginid");
        form.add("username", loginId == null ? "" : loginId);
        // the device, under the names the device checks and trust calls use (DeviceInfoApi, AccountApi)
        form.add("deviceid", ScreenUtils.getDeviceNum());
        form.add("deviceinfo", ScreenUtils.getDeviceInfo());
        requestToken(config, form, callback, false);
    }

    private void refreshToken(Map<String, String> params, ApiCallback<JsonObject> callback) {
        if (!"1".equals(params.get("isforce")) && !TokenStore.expired()) {
            if (callback != null) {
                callback.onResponse(TokenStore.current());
            }
            return;
        }
        String refreshToken = TokenStore.provider().getToken().optString("refresh_token");
        boolean autoLogout = "1".equals(params.get("isautologout"));
        if (TextUtils.isEmpty(refreshToken)) {
            fail(callback, 401, "refresh_token 为空", null, autoLogout);
            return;
        }
        FormBody.Builder form = new FormBody.Builder()
                .add("grant_type", "refresh_token")
                .add("refresh_token", refreshToken);
        requestToken(TokenStore.config(), form, callback, autoLogout);
    }

    private void requestToken(SsoConfigBean config, FormBody.Builder form, final ApiCallback<JsonObject> callback,
            final boolean autoLogout) {
        String url = TokenStore.tokenUrl(config);
        if (TextUtils.isEmpty(url)) {
            fail(callback, -1, "oauth-rest-url 未配置", null, autoLogout);
            return;
        }
        form.add("client_id", config.oauthclientid)
                .add("client_secret", config.oauthclientsecret)
                .add("scope", config.oauthscope)
                .add("platform", "mobile");
        Request request = new Request.Builder().url(url).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, -1, e.getMessage(), null, autoLogout);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                JsonObject answer;
                try {
                    JsonElement element = JsonParser.parseString(body);
                    answer = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    answer = new JsonObject();
                }
                // the platform envelope {"status": {"code", "text"}, "custom": token}, or a bare
                // OAuth answer
                JsonObject token = answer;
                int code = response.code();
                String text = answer.has("error_description") ? answer.get("error_description").getAsString() : "";
                if (answer.has("status") && answer.get("status").isJsonObject()) {
                    JsonObject status = answer.getAsJsonObject("status");
                    code = status.has("code") ? status.get("code").getAsInt() : -1;
                    text = status.has("text") && !status.get("text").isJsonNull() ? status.get("text").getAsString() : "";
                    token = answer.has("custom") && answer.get("custom").isJsonObject()
                            ? answer.getAsJsonObject("custom") : new JsonObject();
                }
                if (response.isSuccessful() && token.has("access_token")) {
                    final JsonObject saved = TokenStore.save(token);
                    MAIN.post(() -> {
                        if (callback != null) {
                            callback.onResponse(saved);
                        }
                    });
                } else {
                    fail(callback, code, TextUtils.isEmpty(text) ? "获取token失败" : text, answer, autoLogout);
                }
            }
        });
    }

    /** A refused token; with isautologout the app is logged out as on an expired token (258). */
    private static void fail(final ApiCallback<JsonObject> callback, final int code, final String message,
            final JsonObject data, final boolean autoLogout) {
        MAIN.post(() -> {
            if (autoLogout) {
                EventBus.getDefault().post(new AppEvent(258));
            }
            if (callback != null) {
                callback.onFailure(code, message, data);
            }
        });
    }
}
