/*
 * Passes the sso save-token result and any failure to the wrapped callback unchanged, and does
 * nothing when that callback is null. saveSmsToken hands this callback to the router.
 */
package app.auth;

import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

import org.jetbrains.annotations.Nullable;

final class LoginForwardCallback implements ApiCallback<JsonObject> {

    private final ApiCallback<JsonObject> callback;

    public void onResponse(@Nullable JsonObject result) {
        if (this.callback != null) {
            this.callback.onResponse(result);
        }

    }

    public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject exception) {
        if (this.callback != null) {
            this.callback.onFailure(errorCode, message, exception);
        }

    }

    LoginForwardCallback(ApiCallback<JsonObject> callback) {
        this.callback = callback;
    }
}
