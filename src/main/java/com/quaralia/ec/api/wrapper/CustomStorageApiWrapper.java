/*
 * Routes bridge calls in the "storage" group to one lazily created CustomStorageApi without
 * validating any parameter, forwarding the JSON param and callback untouched. Eleven of the twelve
 * methods also pass the lifecycle owner, so injectLifecycleOwner must run first;
 * getBusinessRestUrl alone works without one. The provide methods report the group name, level,
 * method list and per-method string sets: {"mp","weex"} from the white-list method for all but
 * getPlatformShareParam, and {"h5"} from the check-list method for all but the three
 * platform-parameter getters.
 */
package com.quaralia.ec.api.wrapper;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.dzt.utils.ec.CustomStorageApi;
import com.google.gson.JsonObject;

import app.jsbridge.JsBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.UninitializedPropertyAccessException;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * api的管理类
 */
@Keep
public final class CustomStorageApiWrapper implements JsBridge<LifecycleOwner> {

    /**
     * Built from StorageApiFactory on the first getApi call and reused afterward; Kotlin's default
     * lazy synchronizes that first build.
     */
    @NotNull
    public final Lazy apiLazy = LazyKt.lazy(StorageApiFactory.INSTANCE);

    @NotNull
    public final CustomStorageApi getApi() {
        return (CustomStorageApi) apiLazy.getValue();
    }

    /**
     * Each recognised name maps to the CustomStorageApi method of the same name; param and
     * callback are passed as received, and this method itself never answers the callback.
     */
    @Override
    public void invoke(@Nullable String protocol, @Nullable String method, @Nullable JsonObject param, @Nullable Function1<? super JsonObject, Unit> callback, @Nullable HashMap<String, Function1<JsonObject, Unit>> callbackMap) {
        // Null, empty and unlisted names all return without invoking the callback.
        if (method == null || method.length() == 0) return;
        switch (method) {
            case "getPlatformShareParam":
                // getLifecycleOwner throws UninitializedPropertyAccessException before injection,
                // and nothing in this switch catches it.
                getApi().getPlatformShareParam(getLifecycleOwner(), param, callback);
                break;
            case "getShareItem":
                getApi().getShareItem(getLifecycleOwner(), param, callback);
                break;
            case "getPlatformParam":
                getApi().getPlatformParam(getLifecycleOwner(), param, callback);
                break;
            case "getItem":
                getApi().getItem(getLifecycleOwner(), param, callback);
                break;
            case "setShareItem":
                getApi().setShareItem(getLifecycleOwner(), param, callback);
                break;
            case "clear":
                getApi().clear(getLifecycleOwner(), param, callback);
                break;
            case "getPlatformPrivateParam":
                getApi().getPlatformPrivateParam(getLifecycleOwner(), param, callback);
                break;
            case "getBusinessRestUrl":
                // The only storage call made without the lifecycle owner, so it is the one branch
                // that can run before injectLifecycleOwner.
                getApi().getBusinessRestUrl(param, callback);
                break;
            case "removeShareItem":
                getApi().removeShareItem(getLifecycleOwner(), param, callback);
                break;
            case "removeItem":
                getApi().removeItem(getLifecycleOwner(), param, callback);
                break;
            case "setLongCache":
                getApi().setLongCache(getLifecycleOwner(), param, callback);
                break;
            case "setItem":
                getApi().setItem(getLifecycleOwner(), param, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Returns a new mutable set on each call; null and unknown names give an empty set.
     */
    @NotNull
    @Override
    public final HashSet<String> provideWhiteListByMethodName(@Nullable String name) {
        if (name == null) return new HashSet<>();
        switch (name) {
            // getPlatformShareParam is the one listed method left with an empty white-list set.
            case "getPlatformShareParam":
                return new HashSet<>();
            case "getShareItem":
                return SetsKt.hashSetOf("mp", "weex");
            case "getPlatformParam":
                return SetsKt.hashSetOf("mp", "weex");
            case "getItem":
                // Example: provideWhiteListByMethodName("getItem") yields {"mp","weex"}, and
                // provideCheckListByMethodName("getItem") yields {"h5"}.
                return SetsKt.hashSetOf("mp", "weex");
            case "setShareItem":
                return SetsKt.hashSetOf("mp", "weex");
            case "clear":
                return SetsKt.hashSetOf("mp", "weex");
            case "getPlatformPrivateParam":
                return SetsKt.hashSetOf("mp", "weex");
            case "getBusinessRestUrl":
                return SetsKt.hashSetOf("mp", "weex");
            case "removeShareItem":
                return SetsKt.hashSetOf("mp", "weex");
            case "removeItem":
                return SetsKt.hashSetOf("mp", "weex");
            case "setLongCache":
                return SetsKt.hashSetOf("mp", "weex");
            case "setItem":
                return SetsKt.hashSetOf("mp", "weex");
            default:
                return new HashSet<>();
        }
    }

    /**
     * Empty for every name, so no method in this group has a black-list entry.
     */
    @NotNull
    @Override
    public final HashSet<String> provideBlackListByMethodName(@Nullable String name) {
        if (name == null) return new HashSet<>();
        switch (name) {
            case "getPlatformShareParam":
                return new HashSet<>();
            case "getShareItem":
                return new HashSet<>();
            case "getPlatformParam":
                return new HashSet<>();
            case "getItem":
                return new HashSet<>();
            case "setShareItem":
                return new HashSet<>();
            case "clear":
                return new HashSet<>();
            case "getPlatformPrivateParam":
                return new HashSet<>();
            case "getBusinessRestUrl":
                return new HashSet<>();
            case "removeShareItem":
                return new HashSet<>();
            case "removeItem":
                return new HashSet<>();
            case "setLongCache":
                return new HashSet<>();
            case "setItem":
                return new HashSet<>();
            default:
                return new HashSet<>();
        }
    }

    /**
     * Nine methods get {"h5"}; getPlatformShareParam, getPlatformParam and getPlatformPrivateParam
     * get an empty set, as do null and unknown names.
     */
    @NotNull
    @Override
    public final HashSet<String> provideCheckListByMethodName(@Nullable String name) {
        if (name == null) return new HashSet<>();
        switch (name) {
            case "getPlatformShareParam":
                return new HashSet<>();
            case "getShareItem":
                return SetsKt.hashSetOf("h5");
            // Unlike its white-list entry, getPlatformParam has no "h5" here.
            case "getPlatformParam":
                return new HashSet<>();
            case "getItem":
                return SetsKt.hashSetOf("h5");
            case "setShareItem":
                return SetsKt.hashSetOf("h5");
            case "clear":
                return SetsKt.hashSetOf("h5");
            case "getPlatformPrivateParam":
                return new HashSet<>();
            case "getBusinessRestUrl":
                return SetsKt.hashSetOf("h5");
            case "removeShareItem":
                return SetsKt.hashSetOf("h5");
            case "removeItem":
                return SetsKt.hashSetOf("h5");
            case "setLongCache":
                return SetsKt.hashSetOf("h5");
            case "setItem":
                return SetsKt.hashSetOf("h5");
            default:
                return new HashSet<>();
        }
    }

    /**
     * Null until injected; declared after the list methods but read by every invoke branch except
     * getBusinessRestUrl.
     */
    public LifecycleOwner lifecycleOwner;

    /**
     * Fails fast with the property name instead of handing a null owner to the API.
     */
    @NotNull
    public final LifecycleOwner getLifecycleOwner() {
        if (lifecycleOwner == null) {
            throw new UninitializedPropertyAccessException("lifecycleOwner");
        }
        return lifecycleOwner;
    }

    public final void setLifecycleOwner(@NotNull LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }


    /**
     * Stores the owner the bridge supplies; a second call replaces the first.
     */
    @Override
    public void injectLifecycleOwner(@NotNull LifecycleOwner l) {
        setLifecycleOwner(l);
    }


    @NotNull
    @Override
    public CustomStorageApi provideApi() {
        return getApi();
    }

    /**
     * Lists the same twelve names invoke handles, rebuilt as a new list on each call.
     */
    @NotNull
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> result = new ArrayList<>();
        result.add("getPlatformShareParam");
        result.add("setItem");
        result.add("getItem");
        result.add("removeItem");
        result.add("setShareItem");
        result.add("getShareItem");
        result.add("removeShareItem");
        result.add("getPlatformPrivateParam");
        result.add("getPlatformParam");
        result.add("getBusinessRestUrl");
        result.add("clear");
        result.add("setLongCache");
        return result;
    }

    /**
     * Level 3, equal to the page group and above the audio group's 1.
     */
    @Override
    public int provideApiLevel() {
        return 3;
    }

    @NotNull
    @Override
    public String provideApiName() {
        return "storage";
    }
}
