/*
 * Maps an RxJava result onto an applet JS callback. JSON whose statusCode reads 200 is reported as
 * success; any other JSON or an error is reported as failure with its text. Nothing is reported
 * when the callback is null.
 */
package com.quaralia.dzt.pservice;

import com.google.gson.JsonObject;
import framework.base.applet.bridge.api.callback.JsCallbacks;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class Subscriber implements Observer<JsonObject> {

    public final Function1<JsonObject, Unit> callback;

    public Subscriber(Function1<? super JsonObject, Unit> callback) {
        this.callback = (Function1<JsonObject, Unit>) callback;
    }

    @Override
    public void onNext(@NotNull JsonObject t) {
        JsonObject data = t;
        // statusCode is read with getAsString, so both the number 200 and the string "200" count
        // as success.
        if (data.has("statusCode")) {
            if (data.get("statusCode").getAsString().equals("200")) {
                if (callback != null) {
                    JsCallbacks.success(callback, data);
                }
            } else {
                if (callback != null) {
                    JsCallbacks.fail(callback, data.toString());
                }
            }
        } else {
            if (callback != null) {
                JsCallbacks.fail(callback, data.toString());
            }
        }
    }

    @Override
    public void onError(@NotNull Throwable throwable) {
        throwable.printStackTrace();
        if (callback != null) {
            JsCallbacks.fail(callback, throwable.toString());
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(@NotNull Disposable d) {
    }
}
