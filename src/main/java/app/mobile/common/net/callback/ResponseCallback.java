package app.mobile.common.net.callback;

import com.google.gson.JsonObject;

import app.auth.callback.JsonCallback;

import org.jetbrains.annotations.Nullable;

/**
 * A platform reply observer ({@link JsonCallback}) whose failure callback is named onFailure: status
 * code 1 or 200 hands the custom part to onSuccess, anything else (or a failed request) the code,
 * message and details to onFailure.
 */
public abstract class ResponseCallback<T> extends JsonCallback<T> {

    public abstract void onFailure(int code, @Nullable String message, @Nullable JsonObject info);

    @Override
    public final void onError(int code, @Nullable String message, @Nullable JsonObject info) {
        onFailure(code, message, info == null ? new JsonObject() : info);
    }
}
