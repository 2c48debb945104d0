package com.quaralia.ec.api.wrapper;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.quaralia.ec.api.ECAppletMiniH5Api;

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
 * The bridge wrapper of the applet API "miniH5" (the mini H5 page: close, navigate, navigation bar, updates and cards), in the form the API processor gives the
 * other wrappers: ApiRegistry finds it by the API class's name.
 */
@Keep
public final class ECAppletMiniH5ApiWrapper implements JsBridge<LifecycleOwner> {

    private final ECAppletMiniH5Api api = new ECAppletMiniH5Api();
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
        return new ArrayList<>(Arrays.asList("close", "navigateTo", "setNavigationBarColor", "setNavigationBarTitle", "applyUpdate", "applyCard", "checkForUpdate", "getEpointCodeInfo", "onNavigateBack", "navigateBack"));
    }

    @NotNull
    @Override
    public ECAppletMiniH5Api provideApi() {
        return api;
    }

    @Override
    public int provideApiLevel() {
        return 1;
    }

    @NotNull
    @Override
    public String provideApiName() {
        return "miniH5";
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
            case "close":
                api.close(getLifecycleOwner(), params, callback);
                break;
            case "navigateTo":
                api.navigateTo(getLifecycleOwner(), params, callback);
                break;
            case "setNavigationBarColor":
                api.setNavigationBarColor(getLifecycleOwner(), params, callback);
                break;
            case "setNavigationBarTitle":
                api.setNavigationBarTitle(getLifecycleOwner(), params, callback);
                break;
            case "applyUpdate":
                api.applyUpdate(getLifecycleOwner(), params, callback);
                break;
            case "applyCard":
                api.applyCard(getLifecycleOwner(), params, callback);
                break;
            case "checkForUpdate":
                api.checkForUpdate(getLifecycleOwner(), params, callback);
                break;
            case "getEpointCodeInfo":
                api.getEpointCodeInfo(getLifecycleOwner(), params, callback);
                break;
            case "onNavigateBack":
                api.onNavigateBack(getLifecycleOwner(), port, params, callback);
                break;
            case "navigateBack":
                api.navigateBack(getLifecycleOwner(), params, callback);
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
