/*
 * Turns both success and failure of the tab-list load into onResponse(null), so the caller
 * continues either way.
 */
package app.auth;

import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

import org.jetbrains.annotations.Nullable;

final class NullifyingCallback implements ApiCallback<JsonObject> {

    private final ApiCallback<JsonObject> callback;

    public void onResponse(@Nullable JsonObject result) {
        // The wrapped callback is called without a null check, so it must not be null.
        callback.onResponse((JsonObject)null);
    }

    public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject object) {
        callback.onResponse((JsonObject)null);
    }

    NullifyingCallback(ApiCallback<JsonObject> callback) {
        this.callback = callback;
    }
}
