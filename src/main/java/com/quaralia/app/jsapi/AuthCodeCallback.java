package com.quaralia.app.jsapi;

import com.quaralia.ejs.jsbridge.Callback;
import com.google.gson.JsonObject;

import app.manager.ResultCallback;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Passes an auth code result to the JS callback.
 */
public final class AuthCodeCallback extends ResultCallback<Map<String, ? extends Object>> {
    @NotNull
    public final Callback callback;

    public AuthCodeCallback(@NotNull Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int i, @NotNull String s, @NotNull JsonObject jsonObject) {
        // Only the message is forwarded; the code and JSON body are dropped.
        this.callback.applyFail(s);
    }

    @Override
    public void onResult(@Nullable Map<String, ? extends Object> result) {
        // The result map is passed through as is; it may be null.
        this.callback.applySuccess((Map) result);
    }
}
