package app.platform.base.net.observer;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.Nullable;

import app.auth.callback.JsonCallback;

/**
 * Observer of a platform reply under ApiCallback's names: onResponse gets the custom part of a reply
 * with status 1 or 200, onFailure any other status or a failed request (as JsonCallback sorts them).
 */
public abstract class SimpleApiCallback<T> extends JsonCallback<T> {

    public abstract void onResponse(@Nullable T result);

    public abstract void onFailure(int errorCode, @Nullable String errorDes, @Nullable JsonObject errorResult);

    @Override
    public void onSuccess(@Nullable T t) {
        onResponse(t);
    }

    @Override
    public void onError(int code, @Nullable String message, @Nullable JsonObject info) {
        onFailure(code, message, info);
    }
}
