/*
 * Carries the config call's context through the asynchronous signature request. When the reply has
 * non-empty signature, noncestr and timestamp, it builds a plaintext and routes an SM2 verify
 * request whose result goes to Sm2VerifyCallback. A request error, a null body or any missing
 * field instead falls back to EventApi.oldAuthAPI with the same context. The fields are public and
 * final so Sm2VerifyCallback can read that context.
 */
package com.quaralia.ejs.api;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.provider.ServiceLocator;
import app.router2.Router;
import app.net.observer.ApiObserver;
import com.platform.applets.lifecycle.AppletsLifecycle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignatureCheckObserver extends ApiObserver<JsonObject> {

    public final AppletsLifecycle lifecycle;
    public final JSONObject callParam;
    public final Callback callback;
    public final JSBridgeAuth auth;
    public final String appKey;
    public final EJSWebView webView;
    public final EventApi api;
    public final String domain;
    public final JSONArray apiList;

    public SignatureCheckObserver(EventApi api, AppletsLifecycle lifecycle, JSONObject callParam, JSBridgeAuth auth, String appKey, EJSWebView webView, Callback callback, String domain, JSONArray apiList) {
        this.api = api;
        this.lifecycle = lifecycle;
        this.callParam = callParam;
        this.auth = auth;
        this.appKey = appKey;
        this.webView = webView;
        this.callback = callback;
        this.domain = domain;
        this.apiList = apiList;
    }

    @Override
    public void onError(int code, String msg, JsonObject error) {
        api.oldAuthAPI(lifecycle, callParam, auth, appKey, webView, callback);
    }

    @Override
    public void onSuccess(@Nullable JsonObject signature) {
        if (signature != null) {
            // An absent field becomes "", which the emptiness check below turns into the ticket
            // fallback.
            String sign = signature.has("signature") ? signature.get("signature").getAsString() : "";
            String noncestr = signature.has("noncestr") ? signature.get("noncestr").getAsString() : "";
            String timestamp = signature.has("timestamp") ? signature.get("timestamp").getAsString() : "";

            if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(timestamp)) {
                api.oldAuthAPI(lifecycle, callParam, auth, appKey, webView, callback);
                return;
            }

            // Joins access token, timestamp, appKey, noncestr and domain with "&". For example,
            // token "a", timestamp "t", appKey "k", nonce "n" and domain "d" give "a&t&k&n&d".
            String plainText = ServiceLocator.getService(ICommonInfoProvider.class).getToken().optString("access_token")
                    + "&" + timestamp + "&" + appKey + "&" + noncestr + "&" + domain;

            Map<String, String> verifySignParams = new HashMap<>();
            verifySignParams.put("method", "verifySignSM2");
            verifySignParams.put("plaintext", plainText);
            verifySignParams.put("sign", sign);

            Router.getInstance().routeByPath(webView.getContext(), "sm.provider.operation", verifySignParams, new Sm2VerifyCallback(this));
        } else {
            api.oldAuthAPI(lifecycle, callParam, auth, appKey, webView, callback);
        }
    }
}
