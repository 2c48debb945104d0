package app.core.basic.rx.observer;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import app.auth.callback.JsonCallback;

/**
 * Observer of a platform reply (see {@link JsonCallback}: status code 1 or 200 is success). Callers
 * override the pair of callbacks they use: onSuccess / onError, onSuccess / onFailure, or
 * handleSuccess / handleError; each form hands on to the next, so any of them receives the result.
 */
public abstract class ResponseObserver<T> extends JsonCallback<T> {

    @Override
    public void onSuccess(@Nullable T t) {
        handleSuccess(t);
    }

    public void handleSuccess(@Nullable T t) {
    }

    @Override
    public void onError(int code, @Nullable String message, @Nullable JsonObject info) {
        onFailure(code, message, info);
    }

    public void onFailure(int code, @Nullable String message, @Nullable JsonObject info) {
        handleError(code, message, info);
    }

    public void handleError(int code, @Nullable String message, @Nullable JsonObject errorBody) {
    }
}
