/*
 * Relays the reply of the local SSO getLatestToken operation to the page. On response it sends
 * {"access_token": ...} as success. On failure it sends the message as an error. Nothing is sent
 * when the bridge callback is null.
 */
package com.quaralia.ec.business.businessapi;

import com.google.gson.JsonObject;

import framework.base.applet.bridge.api.callback.JsCallbacks;
import app.net.api.ApiCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

/**
 * 描述：access_token接口回调
 */
public final class TokenCallback implements ApiCallback<JsonObject> {

    private final Function1<JsonObject, Unit> callback;

    public TokenCallback(Function1<? super JsonObject, Unit> callback) {
        this.callback = (Function1<JsonObject, Unit>) callback;
    }

    @Override
    public void onResponse(@Nullable final JsonObject response) {
        try {
            if (callback != null) {
                JsonObject result = new JsonObject();
                // A missing response or field yields access_token JSON null with success. A
                // non-readable value, such as an object or JSON null, throws from getAsString and
                // is reported as an error with e.toString().
                result.addProperty("access_token", response == null ? null : response.get("access_token") == null ? null : response.get("access_token").getAsString());
                JsCallbacks.success(callback, result);
            }
        } catch (Exception e) {
            if (callback != null) {
                JsCallbacks.error(callback, e.toString());
            }
        }
    }

    @Override
    public void onFailure(int code, @Nullable final String msg, @Nullable final JsonObject response) {
        // A null msg is sent as an empty string; the failure code and response body are not passed
        // on.
        if (callback != null) {
            JsCallbacks.error(callback, msg == null ? "" : msg);
        }
    }
}
