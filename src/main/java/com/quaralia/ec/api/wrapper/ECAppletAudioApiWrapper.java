/*
 * Routes bridge calls in the "audio" group to one lazily created ECAppletAudioApi. For each of its
 * five methods, invoke forwards the lifecycle owner, JSON param and callback without checking the
 * param, so injectLifecycleOwner must run before any audio call. The provide methods give every
 * audio method the same sets: {"mp"} from the white-list method, {"h5"} from the check-list method
 * and an empty black list.
 */
package com.quaralia.ec.api.wrapper;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ec.api.ECAppletAudioApi;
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
public final class ECAppletAudioApiWrapper implements JsBridge<LifecycleOwner> {

    /**
     * AudioApiFactory builds the API on the first getApi call; later calls reuse it, and Kotlin's
     * default lazy synchronizes that first build.
     */
    @NotNull
    public final Lazy apiLazy = LazyKt.lazy(AudioApiFactory.INSTANCE);

    @NotNull
    public final ECAppletAudioApi getApi() {
        return (ECAppletAudioApi) apiLazy.getValue();
    }

    @Override
    public void invoke(@Nullable String protocol, @Nullable String method, @Nullable JsonObject param, @Nullable Function1<? super JsonObject, Unit> callback, @Nullable HashMap<String, Function1<JsonObject, Unit>> callbackMap) {
        // Null, empty and unrecognised names return without calling the callback.
        if (method == null || method.length() == 0) return;
        switch (method) {
            case "startPlay":
                // Every branch reads getLifecycleOwner, which throws
                // UninitializedPropertyAccessException before injection; nothing here catches it,
                // so the callback is not invoked in that case.
                getApi().startPlay(getLifecycleOwner(), param, callback);
                break;
            case "startRecord":
                getApi().startRecord(getLifecycleOwner(), param, callback);
                break;
            case "cancelRecord":
                getApi().cancelRecord(getLifecycleOwner(), param, callback);
                break;
            case "stopRecord":
                getApi().stopRecord(getLifecycleOwner(), param, callback);
                break;
            case "stopPlay":
                getApi().stopPlay(getLifecycleOwner(), param, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Each of the five methods gets a new set {"mp"}, narrower than the storage group's
     * {"mp","weex"}; null and unknown names get an empty set.
     */
    @NotNull
    @Override
    public final HashSet<String> provideWhiteListByMethodName(@Nullable String name) {
        if (name == null) return new HashSet<>();
        switch (name) {
            case "startPlay":
                return SetsKt.hashSetOf("mp");
            case "startRecord":
                return SetsKt.hashSetOf("mp");
            case "cancelRecord":
                return SetsKt.hashSetOf("mp");
            case "stopRecord":
                return SetsKt.hashSetOf("mp");
            case "stopPlay":
                return SetsKt.hashSetOf("mp");
            default:
                return new HashSet<>();
        }
    }

    /**
     * Empty for every name.
     */
    @NotNull
    @Override
    public final HashSet<String> provideBlackListByMethodName(@Nullable String name) {
        if (name == null) return new HashSet<>();
        switch (name) {
            case "startPlay":
                return new HashSet<>();
            case "startRecord":
                return new HashSet<>();
            case "cancelRecord":
                return new HashSet<>();
            case "stopRecord":
                return new HashSet<>();
            case "stopPlay":
                return new HashSet<>();
            default:
                return new HashSet<>();
        }
    }

    /**
     * All five methods return {"h5"}, as a fresh set per call; null and unknown names return an
     * empty set.
     */
    @NotNull
    @Override
    public final HashSet<String> provideCheckListByMethodName(@Nullable String name) {
        if (name == null) return new HashSet<>();
        switch (name) {
            case "startPlay":
                return SetsKt.hashSetOf("h5");
            case "startRecord":
                return SetsKt.hashSetOf("h5");
            case "cancelRecord":
                return SetsKt.hashSetOf("h5");
            case "stopRecord":
                return SetsKt.hashSetOf("h5");
            case "stopPlay":
                return SetsKt.hashSetOf("h5");
            default:
                return new HashSet<>();
        }
    }

    /**
     * Null until injectLifecycleOwner runs; read only through getLifecycleOwner.
     */
    public LifecycleOwner lifecycleOwner;

    /**
     * Throws UninitializedPropertyAccessException naming the property rather than returning null.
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
     * Stores the supplied owner, replacing any earlier one.
     */
    @Override
    public void injectLifecycleOwner(@NotNull LifecycleOwner l) {
        setLifecycleOwner(l);
    }


    @NotNull
    @Override
    public ECAppletAudioApi provideApi() {
        return getApi();
    }

    /**
     * Lists the five names invoke dispatches, as a new list per call.
     */
    @NotNull
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> result = new ArrayList<>();
        result.add("startRecord");
        result.add("stopRecord");
        result.add("cancelRecord");
        result.add("startPlay");
        result.add("stopPlay");
        return result;
    }

    /**
     * Returns 1, lower than the 3 returned by the page and storage groups.
     */
    @Override
    public int provideApiLevel() {
        return 1;
    }

    @NotNull
    @Override
    public String provideApiName() {
        return "audio";
    }
}
