/*
 * Builds the app-authorization requests against different server roots. App info by app key goes
 * to the base url, and the user auth code goes to the auth url. Both auth-token calls go to the
 * auth url or, when that is empty, to a prefix cut from the rest url. Each method gets an
 * interface proxy from ApiRequests, returns null when none is available, packs its arguments into
 * a JSON object and posts its string form as the single params field. No state is kept here; every
 * call reads the shared ServerConfig singleton afresh.
 */
package app.platform.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.valvirio.data.restapi.domain.WplAuthAppInfoBean;
import com.google.gson.JsonObject;

import app.auth.ServerConfig;
import app.auth.api.AuthCodeService;
import app.net.api.ApiRequests;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AuthRepository {

    @NotNull
    public static final AuthRepository INSTANCE = new AuthRepository();

    @Nullable
    public final Observable<BaseData<WplAuthAppInfoBean>> getAppInfo(@NotNull String appKey) {
        Intrinsics.checkNotNullParameter(appKey, "appKey");
        AuthService2 authService2 = (AuthService2) ApiRequests.getLocal(ServerConfig.INSTANCE.getBaseUrl(), AuthService2.class);
        if (authService2 == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appkey", appKey);
        String jsonObject2 = jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(jsonObject2, "params.toString()");
        return authService2.getAppInfoByAppKey(jsonObject2);
    }

    @Nullable
    public final Observable<BaseData<JsonObject>> getUserAuthCode(@NotNull String appKey) {
        Intrinsics.checkNotNullParameter(appKey, "appKey");
        // Unlike getAppInfo, this resolves against the auth url, not the base url, and sends the
        // app key under client_id.
        AuthService2 authService2 = (AuthService2) ApiRequests.getLocal(ServerConfig.INSTANCE.getAuthUrl(), AuthService2.class);
        if (authService2 == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("client_id", appKey);
        String jsonObject2 = jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(jsonObject2, "params.toString()");
        return authService2.getUserAuthCode(jsonObject2);
    }

    @Nullable
    public final Observable<BaseData<JsonObject>> requestAuthToken(@Nullable String clientId, @Nullable String scopes) {
        String authUrl = ServerConfig.INSTANCE.getAuthUrl();
        int length = ServerConfig.INSTANCE.getAuthUrl().length();
        boolean noAuthUrl = false;
        if (length == 0) {
            // No auth url configured: derive it from the rest url, up to and including "/rest" plus one char
            int restIndex = ServerConfig.INSTANCE.getRestUrl().indexOf("/rest");
            authUrl = ServerConfig.INSTANCE.getRestUrl().substring(0, restIndex + 6);
            Intrinsics.checkNotNullExpressionValue(authUrl, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        }
        // authUrl is either the configured auth url or the prefix derived from the rest url.
        AuthCodeService authCodeService = (AuthCodeService) ApiRequests.getLocal(authUrl, AuthCodeService.class);
        if (authCodeService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        // Null clientId or scopes are accepted; Gson's addProperty stores a null String as a JSON
        // null rather than skipping the key.
        jsonObject.addProperty("client_id", clientId);
        jsonObject.addProperty("scopes", scopes);
        // Re-checks the auth url. When it is empty, the request goes to requestAuthCodeFrame on
        // the rest-derived root; otherwise it goes to requestAuthCodeCommon on the configured auth
        // url. Both receive the same client_id and scopes JSON.
        if (ServerConfig.INSTANCE.getAuthUrl().length() == 0) {
            noAuthUrl = true;
        }
        if (noAuthUrl) {
            return authCodeService.requestAuthCodeFrame(jsonObject.toString());
        }
        return authCodeService.requestAuthCodeCommon(jsonObject.toString());
    }

    @Nullable
    public final Observable<BaseData<JsonObject>> getUserAuthToken(@NotNull String appKey, @NotNull String secret, @NotNull String authCode) {
        String authUrl;
        Intrinsics.checkNotNullParameter(appKey, "appKey");
        Intrinsics.checkNotNullParameter(secret, "secret");
        Intrinsics.checkNotNullParameter(authCode, "authCode");
        authUrl = ServerConfig.INSTANCE.getAuthUrl();
        if ((ServerConfig.INSTANCE.getAuthUrl().length() == 0 ? 1 : 0) != 0) {
            int restIndex = ServerConfig.INSTANCE.getRestUrl().indexOf("/rest");
            authUrl = ServerConfig.INSTANCE.getRestUrl().substring(0, restIndex + 6);
            Intrinsics.checkNotNullExpressionValue(authUrl, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        }
        // Unlike the other methods in this class, this one obtains its proxy through
        // ApiRequests.get rather than getLocal.
        AuthService2 authService2 = (AuthService2) ApiRequests.get(authUrl, AuthService2.class);
        if (authService2 == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        // The token exchange sends the app key, its secret and the caller-supplied auth code as
        // client_id, client_secret and code.
        jsonObject.addProperty("client_id", appKey);
        jsonObject.addProperty("client_secret", secret);
        jsonObject.addProperty("code", authCode);
        String jsonObject2 = jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(jsonObject2, "params.toString()");
        return authService2.getUserAuthToken(jsonObject2);
    }
}
