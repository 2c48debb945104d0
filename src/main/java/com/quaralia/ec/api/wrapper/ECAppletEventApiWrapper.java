package com.quaralia.ec.api.wrapper;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.quaralia.ec.api.ECAppletEventApi;

import app.jsbridge.JsBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import kotlin.Unit;
import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The bridge wrapper of the applet API "event" (the page's events: long-term page events registered by key, on/once/emit channels between pages, events to the native page, config), in the form the API processor gives the
 * other wrappers: ApiRegistry finds it by the API class's name.
 */
@Keep
public final class ECAppletEventApiWrapper implements JsBridge<LifecycleOwner> {

    private final ECAppletEventApi api = new ECAppletEventApi();
    public LifecycleOwner lifecycleOwner;

    @NotNull
    public final LifecycleOwner getLifecycleOwner() {
        if (lifecycleOwner == null) {
            throw new UninitializedPropertyAccessException("lateinit property lifecycleOwner has not been initialized");
        }
        return lifecycleOwner;
    }

    @Override
    public void injectLifecycleOwner(@NotNull LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    @NotNull
    @Override
    public ArrayList<String> provideMethodNames() {
        return new ArrayList<>(Arrays.asList("isRegisterEvent", "unRegisterEvent", "registerEvent", "emit", "off", "on", "once", "dispatchEventToNative", "config"));
    }

    @NotNull
    @Override
    public ECAppletEventApi provideApi() {
        return api;
    }

    @Override
    public int provideApiLevel() {
        return 1;
    }

    @NotNull
    @Override
    public String provideApiName() {
        return "event";
    }

    /**
     * The page's port names the long-term event where the API takes one. An unknown method does nothing.
     */
    @Override
    public void invoke(@Nullable String port, @Nullable String method, @Nullable JsonObject params,
                       @Nullable Function1<? super JsonObject, Unit> callback, @Nullable HashMap<String, Function1<JsonObject, Unit>> callbacks) {
        if (method == null) {
            return;
        }
        switch (method) {
            case "isRegisterEvent":
                api.isRegisterEvent(params, callback);
                break;
            case "unRegisterEvent":
                api.unRegisterEvent(params, callback);
                break;
            case "registerEvent":
                api.registerEvent(getLifecycleOwner(), port, params, callback);
                break;
            case "emit":
                api.emit(getLifecycleOwner(), params, callback);
                break;
            case "off":
                api.off(getLifecycleOwner(), params, callback);
                break;
            case "on":
                api.on(getLifecycleOwner(), params, callback);
                break;
            case "once":
                api.once(getLifecycleOwner(), params, callback);
                break;
            case "dispatchEventToNative":
                api.dispatchEventToNative(getLifecycleOwner(), params, callback);
                break;
            case "config":
                api.config(getLifecycleOwner(), params, callback);
                break;
            default:
                break;
        }
    }

    @NotNull
    @Override
    public HashSet<String> provideCheckListByMethodName(@Nullable String method) {
        return new HashSet<>();
    }

    @NotNull
    @Override
    public HashSet<String> provideWhiteListByMethodName(@Nullable String method) {
        return new HashSet<>();
    }

    @NotNull
    @Override
    public HashSet<String> provideBlackListByMethodName(@Nullable String method) {
        return new HashSet<>();
    }
}
