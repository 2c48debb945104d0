/*
 * Adapts the result of the role-change network call made by ECPersonalApi.changeRole into a bridge
 * reply.
 */
package com.quaralia.valvirio.api;

import com.google.gson.JsonObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.net.api.ApiCallback;
import framework.base.applet.bridge.api.callback.JsCallbacks;
import lib.common.bridge.result.json.util.JsonEventBuilder;

import org.jetbrains.annotations.Nullable;

public final class RoleChangeCallback implements ApiCallback<JsonObject> {
    public RoleChangeCallback(Function1<? super JsonObject, Unit> callback) {
        // The unchecked cast only narrows the generic type. A null callback is kept, and both
        // handlers then do nothing.
        this.callback = (Function1<JsonObject, Unit>) callback;
    }

    public final Function1<JsonObject, Unit> callback;

    @Override
    public void onResponse(@Nullable JsonObject jsonObject) {
        Function1<JsonObject, Unit> function1 = this.callback;
        if (function1 != null) {
            // The response body is not inspected; success is reported as an empty result.
            JsCallbacks.invokeEmptyWithDefaults(function1, null, 1, null);
        }
    }

    @Override
    public void onFailure(int code, @Nullable String msg, @Nullable JsonObject errorBody) {
        Function1<JsonObject, Unit> function1 = this.callback;
        if (function1 != null) {
            // code and errorBody are dropped; a null message becomes an empty string, so failure
            // always receives text.
            function1.invoke(JsonEventBuilder.INSTANCE.failure(msg == null ? "" : msg));
        }
    }
}
