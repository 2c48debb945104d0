package com.quaralia.ec.api.wrapper;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.quaralia.valvirio.api.ECIOApi;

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
 * The bridge wrapper of the applet API "io" (files: copy, delete, download, size, open, rename, screenshot, select, report), in the form the API processor gives the
 * other wrappers: ApiRegistry finds it by the API class's name.
 */
@Keep
public final class ECIOApiWrapper implements JsBridge<LifecycleOwner> {

    private final ECIOApi api = new ECIOApi();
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
        return new ArrayList<>(Arrays.asList("copyFile", "deleteFile", "downloadFile", "getFileSize", "openFile", "renameFile", "screenShot", "selectFile", "report"));
    }

    @NotNull
    @Override
    public ECIOApi provideApi() {
        return api;
    }

    @Override
    public int provideApiLevel() {
        return 3;
    }

    @NotNull
    @Override
    public String provideApiName() {
        return "io";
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
            case "copyFile":
                api.copyFile(getLifecycleOwner(), params, callback);
                break;
            case "deleteFile":
                api.deleteFile(getLifecycleOwner(), params, callback);
                break;
            case "downloadFile":
                api.downloadFile(getLifecycleOwner(), params, callback);
                break;
            case "getFileSize":
                api.getFileSize(params, callback);
                break;
            case "openFile":
                api.openFile(getLifecycleOwner(), params, callback);
                break;
            case "renameFile":
                api.renameFile(getLifecycleOwner(), params, callback);
                break;
            case "screenShot":
                api.screenShot(getLifecycleOwner(), params, callback);
                break;
            case "selectFile":
                api.selectFile(getLifecycleOwner(), params, callback);
                break;
            case "report":
                api.report(getLifecycleOwner(), params, callback);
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
