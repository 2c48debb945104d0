/*
 * Receives the result of the Rx user auth-code request and relays it to the page. Success passes
 * the response object through unchanged, and failure passes only the message. A null callback
 * silences both.
 */
package com.quaralia.ec.business.businessapi;

import com.google.gson.JsonObject;

import framework.base.applet.bridge.api.callback.JsCallbacks;
import app.mobile.common.net.callback.ResponseCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public final class UserAuthCodeObserver extends ResponseCallback<JsonObject> {

    private final Function1<JsonObject, Unit> callback;

    public UserAuthCodeObserver(Function1<? super JsonObject, Unit> callback) {
        super();
        this.callback = (Function1<JsonObject, Unit>) callback;
    }

    @Override
    public void onFailure(int code, @Nullable final String msg, @Nullable final JsonObject response) {
        if (callback != null) {
            JsCallbacks.error(callback, msg == null ? "" : msg);
        }
    }

    @Override
    public void onSuccess(@Nullable final JsonObject response) {
        if (callback != null) {
            JsCallbacks.success(callback, response);
        }
    }
}
