/*
 * Takes a JSON request's outcome and discards it. loadTabList subscribes with it so the config
 * request runs with no follow-up on success or error.
 */
package app.auth;

import com.google.gson.JsonObject;

import app.auth.callback.JsonCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class NoOpJsonCallback extends JsonCallback<JsonObject> {

    @Override
    public void onError(int errorCode, @NotNull String message, @NotNull JsonObject result) {
    }

    @Override
    public void onSuccess(@Nullable JsonObject t) {
    }
}
