package com.app.base.net.observer;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import app.auth.callback.JsonCallback;

/**
 * Observer of a platform reply ({"status": {"code", "text"}, "custom": ...}) in the ApiCallback
 * form: status code 1 or 200 hands the custom part to onResponse; any other code, a reply without
 * status, or a failed request goes to onFailure with the code, message and error body.
 */
public abstract class BaseObserver<T> extends JsonCallback<T> {

    public abstract void onResponse(@Nullable T t);

    public abstract void onFailure(int code, @Nullable String msg, @Nullable JsonObject data);

    @Override
    public final void onSuccess(@Nullable T t) {
        onResponse(t);
    }

    @Override
    public final void onError(int code, @Nullable String message, @Nullable JsonObject info) {
        onFailure(code, message, info);
    }
}
