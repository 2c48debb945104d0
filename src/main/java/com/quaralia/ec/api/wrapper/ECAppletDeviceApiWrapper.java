package com.quaralia.ec.api.wrapper;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.quaralia.ec.api.ECAppletDeviceApi;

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
 * The bridge wrapper of the applet API "device" (the device: vibration, permissions, screen, device and network info, phone and SMS, shake, orientation, keyboard), in the form the API processor gives the
 * other wrappers: ApiRegistry finds it by the API class's name.
 */
@Keep
public final class ECAppletDeviceApiWrapper implements JsBridge<LifecycleOwner> {

    private final ECAppletDeviceApi api = new ECAppletDeviceApi();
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
        return new ArrayList<>(Arrays.asList("vibrate", "requestPermissions", "checkPermissions", "sendTo", "getScreenInfo", "getDeviceInfo", "getVendorInfo", "getNetWorkInfo", "getMacAddress", "isTablet", "getDeviceId", "callPhone", "sendMsg", "isHasVirtualPosApp", "shakeEnable", "shakeDisable", "setZoomControl", "setOrientation", "setEnableShot", "beep", "closeInputKeyboard", "goAppSetting"));
    }

    @NotNull
    @Override
    public ECAppletDeviceApi provideApi() {
        return api;
    }

    @Override
    public int provideApiLevel() {
        return 1;
    }

    @NotNull
    @Override
    public String provideApiName() {
        return "device";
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
            case "vibrate":
                api.vibrate(getLifecycleOwner(), params, callback);
                break;
            case "requestPermissions":
                api.requestPermissions(getLifecycleOwner(), params, callback);
                break;
            case "checkPermissions":
                api.checkPermissions(params, callback);
                break;
            case "sendTo":
                api.sendTo(getLifecycleOwner(), params, callback);
                break;
            case "getScreenInfo":
                api.getScreenInfo(params, callback);
                break;
            case "getDeviceInfo":
                api.getDeviceInfo(params, callback);
                break;
            case "getVendorInfo":
                api.getVendorInfo(params, callback);
                break;
            case "getNetWorkInfo":
                api.getNetWorkInfo(params, callback);
                break;
            case "getMacAddress":
                api.getMacAddress(params, callback);
                break;
            case "isTablet":
                api.isTablet(params, callback);
                break;
            case "getDeviceId":
                api.getDeviceId(params, callback);
                break;
            case "callPhone":
                api.callPhone(params, callback);
                break;
            case "sendMsg":
                api.sendMsg(params, callback);
                break;
            case "isHasVirtualPosApp":
                api.isHasVirtualPosApp(getLifecycleOwner(), params, callback);
                break;
            case "shakeEnable":
                api.shakeEnable(params, callback);
                break;
            case "shakeDisable":
                api.shakeDisable(params, callback);
                break;
            case "setZoomControl":
                api.setZoomControl(getLifecycleOwner(), params, callback);
                break;
            case "setOrientation":
                api.setOrientation(getLifecycleOwner(), params, callback);
                break;
            case "setEnableShot":
                api.setEnableShot(getLifecycleOwner(), params, callback);
                break;
            case "beep":
                api.beep(params, callback);
                break;
            case "closeInputKeyboard":
                api.closeInputKeyboard(getLifecycleOwner(), params, callback);
                break;
            case "goAppSetting":
                api.goAppSetting(params, callback);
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
