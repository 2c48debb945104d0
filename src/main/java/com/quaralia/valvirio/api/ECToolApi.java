/*
 * Utility bridge handlers that clear WebView cookies and report stored app parameters and the
 * current language to the page. The reply data is built only when a callback is given.
 */
package com.quaralia.valvirio.api;

import android.webkit.CookieManager;

import com.google.gson.JsonObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.ui.style.AppConfig2;
import app.jsbridge.BridgeApi;
import framework.base.applet.bridge.api.callback.JsCallbacks;
import lib.common.bridge.result.json.util.JsonEventBuilder;
import lib.common.platform.util.LanguageManager;

import org.jetbrains.annotations.Nullable;

/**
 * 工具类相关操作API
 */
public class ECToolApi implements BridgeApi {

    /**
     * 清除Cookie
     */
    public void cleanCookie(@Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
        // Passing null skips the completion callback; flush then writes the cookie store to
        // persistent storage. No reply goes back on callback.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * 获取应用API相关参数
     */
    public void getAppParams(@Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
        if (callback != null) {
            JsonEventBuilder builder = JsonEventBuilder.INSTANCE;
            JsonObject data = new JsonObject();
            // Each value is read from PreferenceStore under the same key it is sent with, so
            // renaming a key changes both the lookup and the JSON field.
            data.addProperty("sms-expire-time", AppConfig2.PreferenceStore.getString("sms-expire-time"));
            data.addProperty("sso_url", AppConfig2.PreferenceStore.getString("sso_url"));
            data.addProperty("helpcenter_baseurl", AppConfig2.PreferenceStore.getString("helpcenter_baseurl"));
            Unit unit = Unit.INSTANCE;
            callback.invoke(builder.success(data));
        }
    }

    /**
     * 获取当前APP语言
     */
    public void getLanguageType(@Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
        if (callback != null) {
            JsonObject data = new JsonObject();
            data.addProperty("languagetype", LanguageManager.INSTANCE.getLanguageType());
            // Replies through JsCallbacks.invokeSuccess, with languagetype as the only field.
            JsCallbacks.invokeSuccess(callback, data);
        }
    }
}
