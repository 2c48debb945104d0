/*
 * Finishes the tab-list request started by fetchTabList: it caches the tablist field, tells the
 * optional caller, then closes the login round. Both outcomes end the same way, posting the login
 * key and the loggingIn flag to StartParamsCache and then clearing the flag. The flag therefore
 * stays set from the start of a login until this request returns.
 */
package app.auth;

import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

import app.auth.callback.JsonCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TabListLoadCallback extends JsonCallback<JsonObject> {

    private final ApiCallback<JsonObject> callback;

    @Override
    public void onSuccess(@Nullable JsonObject t) {
        // The tablist element is stored as its JSON text, so an array value is kept as, for
        // example, ["a","b"]. A response without the field leaves the cache as it was.
        if (t != null && t.has("tablist")) {
            StartParamsCache cache = StartParamsCache.INSTANCE;
            String tabList = t.get("tablist").toString();
            cache.saveTabList(tabList);
        }

        if (callback != null) {
            callback.onResponse(null);
        }

        StartParamsCache cache = StartParamsCache.INSTANCE;
        AuthManager2 authManager = AuthManager2.INSTANCE;
        String loginKey = authManager.getLoginKey();
        // The flag is read before it is cleared, so postLoginStatus sees true for a login started
        // by loginWithAuthCode or loginAndFetchInfo.
        boolean loggingIn = authManager.isLoggingIn();
        cache.postLoginStatus(loginKey, loggingIn);
        authManager.setLoggingIn(false);
    }

    @Override
    public void onError(int errorCode, @NotNull String message, @NotNull JsonObject result) {
        if (callback != null) {
            // A failed refresh still counts as success when an earlier tab list is cached. Only
            // with no cached list does the caller get onFailure, with the error code but no
            // message.
            if (StartParamsCache.INSTANCE.hasTabList()) {
                callback.onResponse((JsonObject)null);
            } else {
                callback.onFailure(errorCode, (String)null, (JsonObject)null);
            }
        }

        StartParamsCache cache = StartParamsCache.INSTANCE;
        AuthManager2 authManager = AuthManager2.INSTANCE;
        String loginKey = authManager.getLoginKey();
        boolean loggingIn = authManager.isLoggingIn();
        cache.postLoginStatus(loginKey, loggingIn);
        authManager.setLoggingIn(false);
    }

    public TabListLoadCallback(ApiCallback<JsonObject> callback) {
        super();
        this.callback = callback;
    }
}
