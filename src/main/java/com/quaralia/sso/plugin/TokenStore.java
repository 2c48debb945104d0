package com.quaralia.sso.plugin;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.app.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.sso.bean.SsoConfigBean;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppContext;
import app.provider.ServiceLocator;

/**
 * The SSO component's token: kept in the common info provider (where requests read
 * access_token), with the time it expires, and the OAuth settings it is asked for with.
 */
final class TokenStore {

    private TokenStore() {
    }

    static ICommonInfoProvider provider() {
        return ServiceLocator.getService(ICommonInfoProvider.class);
    }

    /** The OAuth settings from the start parameters; the client id falls back to the app key. */
    static SsoConfigBean config() {
        ICommonInfoProvider provider = provider();
        SsoConfigBean config = new SsoConfigBean();
        config.oauthresturl = provider.getAppStringValue("oauth-rest-url");
        config.oauthclientid = firstOf(provider.getAppStringValue("oauth-client-id"),
                provider.getAppStringValue("ejs_oauth-client-id"), provider.getAppKey());
        config.oauthclientsecret = firstOf(provider.getAppStringValue("oauth-client-secret"),
                provider.getAppStringValue("ejs_oauth-client-secret"));
        config.oauthscope = firstOf(provider.getAppStringValue("oauth-client-scope"),
                provider.getAppStringValue("ejs_oauth-client-scope"));
        return config;
    }

    /** The token endpoint under the OAuth REST address, or "" when none is set. */
    static String tokenUrl(SsoConfigBean config) {
        String url = config.oauthresturl;
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return (url.endsWith("/") ? url : url + "/") + "rest/oauth2/token";
    }

    private static String firstOf(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * Saves a token answer, adding expires_since1970: expires_in from now, less the
     * sso_expires_margin seconds, so a refresh comes before the server drops it.
     */
    static JsonObject save(JsonObject token) {
        long expiresIn = token.has("expires_in") ? token.get("expires_in").getAsLong() : 0;
        long margin;
        try {
            margin = Long.parseLong(AppContext.getContext().getString(R.string.sso_expires_margin).trim());
        } catch (NumberFormatException e) {
            margin = 180;
        }
        token.addProperty("expires_since1970", System.currentTimeMillis() + expiresIn * 1000 - margin * 1000);
        try {
            provider().setToken(new JSONObject(token.toString()));
        } catch (JSONException e) {
            provider().setToken(null);
        }
        return token;
    }

    /** The saved token, an empty object when there is none. */
    static JsonObject current() {
        JsonElement element = JsonParser.parseString(provider().getToken().toString());
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** Whether the saved token is missing or past its expiry time. */
    static boolean expired() {
        JSONObject token = provider().getToken();
        return TextUtils.isEmpty(token.optString("access_token"))
                || System.currentTimeMillis() >= token.optLong("expires_since1970", 0);
    }
}
