/*
 * Completes an SMS-token save. On success it marks the user logged in with the common info
 * provider and stores login status "0", then acknowledges the bridge callback with no data. On
 * failure it forwards the error message.
 */
package com.quaralia.valvirio.api;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import framework.base.applet.bridge.api.callback.JsCallbacks;
import app.auth.AuthManager2;
import app.net.api.ApiCallback;
import app.provider.ServiceLocator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public final class LoginCallback implements ApiCallback<JsonObject> {
    private final Function1<? super JsonObject, Unit> callback;

    public LoginCallback(Function1<? super JsonObject, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(@Nullable JsonObject data) {
        ServiceLocator.getService(ICommonInfoProvider.class).setLogin(true);
        AuthManager2.INSTANCE.saveLoginStatus("0");
        if (callback != null) {
        	JsCallbacks.success(callback, null);
        }
    }

    @Override
    public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorData) {
        if (callback != null) {
        	// errorMessage may be null here and is passed on as is, with no default text.
        	JsCallbacks.error(callback, errorMessage);
        }
    }
}
