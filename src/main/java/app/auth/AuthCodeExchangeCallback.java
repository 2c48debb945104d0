/*
 * Receives the result of the auth-code token request and passes it on. A success continues the
 * login through AuthManager2.loginWithToken, using the result's text as the token. An error goes
 * to the wrapped callback when there is one.
 */
package app.auth;

import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

import app.auth.callback.JsonCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class AuthCodeExchangeCallback extends JsonCallback<JsonObject> {

    private final ApiCallback<JsonObject> callback;

    public void onSuccess(@Nullable JsonObject t) {
        AuthManager2.INSTANCE.loginWithToken(String.valueOf(t), this.callback);
    }

    public void onError(int errorCode, @NotNull String message, @NotNull JsonObject result) {
        if (callback != null) {
            callback.onFailure(errorCode, message, result);
        }

    }

    public AuthCodeExchangeCallback(ApiCallback<JsonObject> callback) {
        super();
        this.callback = callback;
    }
}
