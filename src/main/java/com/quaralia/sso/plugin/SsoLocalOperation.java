package com.quaralia.sso.plugin;

import android.content.Context;

import com.app.plugin.BasePlugin;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import app.net.api.ApiCallback;

/**
 * "sso.provider.localOperation": the saved token. getToken / getLatestToken answer it;
 * saveToken saves the token of an SMS or device-check login (smslogintoken: the token answer as
 * JSON text, possibly inside the platform envelope's custom, or the bare access token);
 * destroySsoModel drops it when the user logs out.
 */
public class SsoLocalOperation extends BasePlugin {

    @Override
    public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
        String method = params.get("method");
        if ("getToken".equalsIgnoreCase(method) || "getLatestToken".equalsIgnoreCase(method)) {
            if (callback != null) {
                callback.onResponse(TokenStore.current());
            }
        } else if ("saveToken".equalsIgnoreCase(method)) {
            JsonObject token = parseToken(params.get("smslogintoken"));
            if (token == null) {
                dataError(callback);
                return;
            }
            JsonObject saved = TokenStore.save(token);
            if (callback != null) {
                callback.onResponse(saved);
            }
        } else if ("destroySsoModel".equalsIgnoreCase(method)) {
            TokenStore.provider().clearToken();
            if (callback != null) {
                callback.onResponse(new JsonObject());
            }
        } else {
            dataError(callback);
        }
    }

    private static JsonObject parseToken(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                if (!object.has("access_token") && object.has("custom") && object.get("custom").isJsonObject()) {
                    object = object.getAsJsonObject("custom");
                }
                return object.has("access_token") ? object : null;
            }
        } catch (RuntimeException e) {
            // not JSON: the bare access token
        }
        JsonObject token = new JsonObject();
        token.addProperty("access_token", text.trim());
        return token;
    }
}
