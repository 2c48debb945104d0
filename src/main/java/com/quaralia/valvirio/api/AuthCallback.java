/*
 * Adapts an ApiResultCallback carrying a JsonObject to a bridge callback. Success passes the data
 * on through JsCallbacks.success, and failure reports a message through JsCallbacks.error.
 */
package com.quaralia.valvirio.api;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

import framework.base.applet.bridge.api.callback.JsCallbacks;
import app.common.AppContext;
import app.auth2.callback.ApiResultCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public final class AuthCallback extends ApiResultCallback<JsonObject> {
    /**
     * May be null, in which case both handlers do nothing.
     */
    private final Function1<? super JsonObject, Unit> callback;

    public AuthCallback(@Nullable Function1<? super JsonObject, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(@Nullable JsonObject data) {
        if (callback != null) {
        	JsCallbacks.success(callback, data);
        }
    }


    @Override
    public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorData) {
        if (callback != null) {
        	// A null errorMessage falls back to the localized auth-error string, and errorCode and
        	// errorData are not forwarded.
        	JsCallbacks.error(callback, errorMessage == null ? AppContext.get().getString(R.string.wpl_warn_auth_error) : errorMessage);
        }
    }
}
