package com.quaralia.ec.api.wrapper;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.quaralia.ec.business.businessapi.ECBusinessRuntimeApi;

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
 * The bridge wrapper of the applet API "runtime" (the runtime: API checks, cache, clipboard, location, other apps, settings, versions and the platform), in the form the API processor gives the
 * other wrappers: ApiRegistry finds it by the API class's name.
 */
@Keep
public final class ECBusinessRuntimeApiWrapper implements JsBridge<LifecycleOwner> {

    private final ECBusinessRuntimeApi api = new ECBusinessRuntimeApi();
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
        return new ArrayList<>(Arrays.asList("canIUse", "clearCache", "clipboard", "closeGPSSignals", "getGeolocation", "isApplicationExist", "launchApp", "openSetting", "openUrl", "startLocationUpdate", "stopLocationUpdate", "updateGPSSignals", "checkUpdate", "pluginIsEnable", "getPluginVersion", "log", "getEjsVersion", "getAppVersion", "getPlatformUrl", "securityType", "platform", "getAppKey", "logPanel"));
    }

    @NotNull
    @Override
    public ECBusinessRuntimeApi provideApi() {
        return api;
    }

    @Override
    public int provideApiLevel() {
        return 2;
    }

    @NotNull
    @Override
    public String provideApiName() {
        return "runtime";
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
            case "canIUse":
                api.canIUse(getLifecycleOwner(), params, callback);
                break;
            case "clearCache":
                api.clearCache(getLifecycleOwner(), params, callback);
                break;
            case "clipboard":
                api.clipboard(params, callback);
                break;
            case "closeGPSSignals":
                api.closeGPSSignals(getLifecycleOwner(), params, callback);
                break;
            case "getGeolocation":
                api.getGeolocation(getLifecycleOwner(), params, callback);
                break;
            case "isApplicationExist":
                api.isApplicationExist(params, callback);
                break;
            case "launchApp":
                api.launchApp(params, callback);
                break;
            case "openSetting":
                api.openSetting(params, callback);
                break;
            case "openUrl":
                api.openUrl(params, callback);
                break;
            case "startLocationUpdate":
                api.startLocationUpdate(getLifecycleOwner(), params, callback);
                break;
            case "stopLocationUpdate":
                api.stopLocationUpdate(getLifecycleOwner(), params, callback);
                break;
            case "updateGPSSignals":
                api.updateGPSSignals(getLifecycleOwner(), params, callback);
                break;
            case "checkUpdate":
                api.checkUpdate(getLifecycleOwner(), params, callback);
                break;
            case "pluginIsEnable":
                api.pluginIsEnable(getLifecycleOwner(), params, callback);
                break;
            case "getPluginVersion":
                api.getPluginVersion(getLifecycleOwner(), params, callback);
                break;
            case "log":
                api.log(getLifecycleOwner(), params, callback);
                break;
            case "getEjsVersion":
                api.getEjsVersion(callback);
                break;
            case "getAppVersion":
                api.getAppVersion(getLifecycleOwner(), params, callback);
                break;
            case "getPlatformUrl":
                api.getPlatformUrl(getLifecycleOwner(), params, callback);
                break;
            case "securityType":
                api.securityType(getLifecycleOwner(), params, callback);
                break;
            case "platform":
                api.platform(getLifecycleOwner(), params, callback);
                break;
            case "getAppKey":
                api.getAppKey(getLifecycleOwner(), params, callback);
                break;
            case "logPanel":
                api.logPanel(getLifecycleOwner(), params, callback);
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
