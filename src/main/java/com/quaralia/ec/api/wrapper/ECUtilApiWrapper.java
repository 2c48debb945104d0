package com.quaralia.ec.api.wrapper;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.quaralia.valvirio.api.ECUtilApi;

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
 * The bridge wrapper of the applet API "util" (tools: camera, QR codes, encryption, images and videos, scanning), in the form the API processor gives the
 * other wrappers: ApiRegistry finds it by the API class's name.
 */
@Keep
public final class ECUtilApiWrapper implements JsBridge<LifecycleOwner> {

    private final ECUtilApi api = new ECUtilApi();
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
        return new ArrayList<>(Arrays.asList("cameraImage", "createQRCode", "decrypt", "encrypt", "playVideo", "prevImage", "recognizeQRCode", "scan", "selectImage", "selectVideo"));
    }

    @NotNull
    @Override
    public ECUtilApi provideApi() {
        return api;
    }

    @Override
    public int provideApiLevel() {
        return 3;
    }

    @NotNull
    @Override
    public String provideApiName() {
        return "util";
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
            case "cameraImage":
                api.cameraImage(getLifecycleOwner(), params, callback);
                break;
            case "createQRCode":
                api.createQRCode(params, callback);
                break;
            case "decrypt":
                api.decrypt(params, callback);
                break;
            case "encrypt":
                api.encrypt(params, callback);
                break;
            case "playVideo":
                api.playVideo(getLifecycleOwner(), params, callback);
                break;
            case "prevImage":
                api.prevImage(getLifecycleOwner(), params, callback);
                break;
            case "recognizeQRCode":
                api.recognizeQRCode(getLifecycleOwner(), params, callback);
                break;
            case "scan":
                api.scan(getLifecycleOwner(), params, callback);
                break;
            case "selectImage":
                api.selectImage(getLifecycleOwner(), params, callback);
                break;
            case "selectVideo":
                api.selectVideo(getLifecycleOwner(), params, callback);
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
