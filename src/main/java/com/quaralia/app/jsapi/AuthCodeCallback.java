/*
 * Adapts a network ResponseCallback for JSON results to a JS bridge Callback, passing successes
 * and failures to the web side.
 */
package com.quaralia.app.jsapi;

import com.quaralia.ejs.jsbridge.Callback;
import com.google.gson.JsonObject;

import app.mobile.common.net.callback.ResponseCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AuthCodeCallback extends ResponseCallback<JsonObject> {
    @NotNull
    public final Callback callback;

    public AuthCodeCallback(@NotNull Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {
        // Only the message is forwarded; the integer code and the JSON body are dropped.
        this.callback.applyFail(s);
    }

    @Override
    public void onSuccess(@Nullable JsonObject result) {
        // The result is passed through as is; it may be null.
        this.callback.applySuccess(result);
    }
}
