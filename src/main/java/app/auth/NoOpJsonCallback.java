package app.auth;

import com.google.gson.JsonObject;

import app.sdk.core.net.callback.BaseCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class NoOpJsonCallback extends BaseCallback<JsonObject> {

    @Override
    public void onError(int errorCode, @NotNull String message, @NotNull JsonObject result) {
    }

    @Override
    public void onSuccess(@Nullable JsonObject t) {
    }
}
