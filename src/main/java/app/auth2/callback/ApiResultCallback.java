package app.auth2.callback;

import com.google.gson.JsonObject;

import app.auth.callback.JsonCallback;

import org.jetbrains.annotations.Nullable;

/**
 * {@link JsonCallback} whose failures arrive in onFailure.
 */
public abstract class ApiResultCallback<T> extends JsonCallback<T> {

    public abstract void onFailure(int code, @Nullable String message, @Nullable JsonObject data);

    @Override
    public final void onError(int code, @Nullable String message, @Nullable JsonObject info) {
        onFailure(code, message, info);
    }
}
