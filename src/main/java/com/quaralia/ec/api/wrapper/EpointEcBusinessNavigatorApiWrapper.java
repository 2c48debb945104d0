package com.quaralia.ec.api.wrapper;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.quaralia.dzt.pservice.EpointEcBusinessNavigatorApi;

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
 * The bridge wrapper of the app's navigator API ("navigator": title, buttons, search bar, bar and
 * status bar visibility, back hooks), in the form the API processor gives the other wrappers:
 * ApiRegistry finds it by the API class's name. The first argument of invoke is the call's port.
 */
@Keep
public final class EpointEcBusinessNavigatorApiWrapper implements JsBridge<LifecycleOwner> {

    private final EpointEcBusinessNavigatorApi api = new EpointEcBusinessNavigatorApi();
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
        return new ArrayList<>(Arrays.asList("getSearchWord", "hide", "hideStatusBar", "hookBackBtn", "hookSysBack",
                "setLeftBtn", "setMultiTitle", "setRightBtn", "setSearchBar", "setSearchWord", "setTitle", "show",
                "showStatusBar", "hideSearchBar", "showSearchBar"));
    }

    @NotNull
    @Override
    public EpointEcBusinessNavigatorApi provideApi() {
        return api;
    }

    @Override
    public int provideApiLevel() {
        return 3;
    }

    @NotNull
    @Override
    public String provideApiName() {
        return "navigator";
    }

    @Override
    public void invoke(@Nullable String port, @Nullable String method, @Nullable JsonObject params,
                       @Nullable Function1<? super JsonObject, Unit> callback, @Nullable HashMap<String, Function1<JsonObject, Unit>> callbacks) {
        if (method == null) {
            return;
        }
        LifecycleOwner owner = getLifecycleOwner();
        switch (method) {
            case "getSearchWord": api.getSearchWord(owner, port, params, callback); break;
            case "hide": api.hide(owner, params, callback); break;
            case "hideStatusBar": api.hideStatusBar(owner, params, callback); break;
            case "hookBackBtn": api.hookBackBtn(owner, port, params, callback); break;
            case "hookSysBack": api.hookSysBack(owner, port, params, callback); break;
            case "setLeftBtn": api.setLeftBtn(owner, port, params, callback); break;
            case "setMultiTitle": api.setMultiTitle(owner, port, params, callback); break;
            case "setRightBtn": api.setRightBtn(owner, port, params, callback); break;
            case "setSearchBar": api.setSearchBar(owner, port, params, callback); break;
            case "setSearchWord": api.setSearchWord(owner, port, params, callback); break;
            case "setTitle": api.setTitle(owner, port, params, callback); break;
            case "show": api.show(owner, params, callback); break;
            case "showStatusBar": api.showStatusBar(owner, params, callback); break;
            case "hideSearchBar": api.hideSearchBar(owner, port, params, callback); break;
            case "showSearchBar": api.showSearchBar(owner, port, params, callback); break;
            default:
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
