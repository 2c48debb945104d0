/*
 * Wraps a user-info callback so that a successful login first finishes every open page except the
 * main one, then passes the result on. Failures are only forwarded, and a null wrapped callback is
 * allowed.
 */
package app.auth;

import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

import org.jetbrains.annotations.Nullable;

final class FinishThenForwardCallback implements ApiCallback<JsonObject> {

    private final ApiCallback<JsonObject> callback;

    public void onResponse(@Nullable JsonObject result) {
        AuthManager2.INSTANCE.finishActivitiesExceptMain();
        if (callback != null) {
            callback.onResponse(result);
        }

    }

    public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject exception) {
        if (callback != null) {
            callback.onFailure(errorCode, message, exception);
        }

    }

    public FinishThenForwardCallback(ApiCallback<JsonObject> callback) {
        this.callback = callback;
    }
}
