/*
 * Routes bridge calls in the "page" group to one lazily created CustomPageApi, checking required
 * parameters first. showError, open and replace each validate one field of the JSON param and
 * answer the callback with an error object when it is missing or malformed; reload, close and
 * openLocal forward directly. All but showError and reload pass the lifecycle owner, so
 * injectLifecycleOwner must run before those are dispatched. The provide methods describe the
 * group to the bridge: its name, level, method list and per-method string sets.
 */
package com.quaralia.ec.api.wrapper;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.dzt.utils.ec.CustomPageApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.jsbridge.JsBridge;
import lib.common.bridge.result.json.util.JsonEventBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * api的管理类
 */
@Keep
public final class CustomPageApiWrapper implements JsBridge<LifecycleOwner> {
    /**
     * Built from PageApiFactory; Kotlin's default lazy is synchronized, so concurrent first calls
     * still yield a single CustomPageApi shared by every later call.
     */
    @NotNull
    public final Lazy apiLazy = LazyKt.lazy(PageApiFactory.INSTANCE);
    /**
     * Null until injectLifecycleOwner or setLifecycleOwner runs; read it through
     * getLifecycleOwner, which throws instead of returning null.
     */
    public LifecycleOwner lifecycleOwner;

    @NotNull
    public final CustomPageApi getApi() {
        return (CustomPageApi) apiLazy.getValue();
    }

    @Override
    public void invoke(@Nullable String protocol, @Nullable String method, @Nullable JsonObject param, @Nullable Function1<? super JsonObject, Unit> callback, @Nullable HashMap<String, Function1<JsonObject, Unit>> callbackMap) {
        // A null or empty method name returns without touching the callback, and names not matched
        // below fall to default and are ignored the same way.
        if (method == null || method.length() == 0) return;
        switch (method) {
            case "showError":
                try {
                    // Boxed so a missing key can be told apart from any int value; only the check
                    // happens here, and the whole param, not the parsed int, is forwarded.
                    Integer type = null;
                    if (param != null) {
                        JsonElement typeElement = param.get("type");
                        if (typeElement != null) {
                            // Gson also converts numeric text, so {"type":"2"} yields 2, while a
                            // JSON null, an object or non-numeric text throws and lands in the
                            // catch below.
                            type = typeElement.getAsInt();
                        }
                    }
                    if (type == null) {
                        if (callback != null) {
                            callback.invoke(JsonEventBuilder.buildError("required int param: type"));
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.invoke(JsonEventBuilder.buildError(e.toString()));
                    }
                    return;
                }
                getApi().showError(param, callback);
                break;
            case "reload":
                getApi().reload(param, callback);
                break;
            case "open":
                try {
                    Object pageUrl = null;
                    // pageUrl is null when param is null, the key is absent or its value is JSON
                    // null; a number such as 5 comes back as the text "5" and is accepted.
                    pageUrl = param == null || param.get("pageUrl") == null || param.get("pageUrl").isJsonNull() ? null : param.get("pageUrl").getAsString();
                    // An empty string is rejected like a missing one, so {"pageUrl":""} gets the
                    // same required-param error.
                    if (pageUrl == null || (pageUrl instanceof String && ((String) pageUrl).length() == 0)) {
                        if (callback != null) {
                            callback.invoke(JsonEventBuilder.buildError("required string param: pageUrl"));
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.invoke(JsonEventBuilder.buildError(e.toString()));
                    }
                    return;
                }
                // Throws UninitializedPropertyAccessException if no lifecycle owner was injected;
                // this call is outside the try, so the exception propagates instead of reaching
                // the callback.
                getApi().open(getLifecycleOwner(), param, callback);
                break;
            case "close":
                getApi().close(getLifecycleOwner(), param, callback);
                break;
            case "replace":
                try {
                    Object url = null;
                    // Same rules as pageUrl, applied to the url key: a null param, absent key,
                    // JSON null or empty text all produce the required-param error.
                    url = param == null || param.get("url") == null || param.get("url").isJsonNull() ? null : param.get("url").getAsString();
                    if (url == null || (url instanceof String && ((String) url).length() == 0)) {
                        if (callback != null) {
                            callback.invoke(JsonEventBuilder.buildError("required string param: url"));
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.invoke(JsonEventBuilder.buildError(e.toString()));
                    }
                    return;
                }
                getApi().replace(getLifecycleOwner(), param, callback);
                break;
            case "openLocal":
                getApi().openLocal(getLifecycleOwner(), param, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Every name, known or not, maps to a new empty mutable set, so a caller may change the result
     * without affecting later calls.
     */
    @NotNull
    @Override
    public final HashSet<String> provideWhiteListByMethodName(@Nullable String name) {
        if (name == null) return new HashSet<>();
        switch (name) {
            case "showError":
                return new HashSet<>();
            case "reload":
                return new HashSet<>();
            case "open":
                return new HashSet<>();
            case "close":
                return new HashSet<>();
            case "replace":
                return new HashSet<>();
            case "openLocal":
                return new HashSet<>();
            default:
                return new HashSet<>();
        }
    }

    @NotNull
    @Override
    public final HashSet<String> provideBlackListByMethodName(@Nullable String name) {
        if (name == null) return new HashSet<>();
        switch (name) {
            case "showError":
                return new HashSet<>();
            case "reload":
                return new HashSet<>();
            case "open":
                return new HashSet<>();
            case "close":
                return new HashSet<>();
            case "replace":
                return new HashSet<>();
            case "openLocal":
                return new HashSet<>();
            default:
                return new HashSet<>();
        }
    }

    /**
     * Empty for every name, unlike the storage and audio wrappers, which return {"h5"} for most of
     * their methods.
     */
    @NotNull
    @Override
    public final HashSet<String> provideCheckListByMethodName(@Nullable String name) {
        if (name == null) return new HashSet<>();
        switch (name) {
            case "showError":
                return new HashSet<>();
            case "reload":
                return new HashSet<>();
            case "open":
                return new HashSet<>();
            case "close":
                return new HashSet<>();
            case "replace":
                return new HashSet<>();
            case "openLocal":
                return new HashSet<>();
            default:
                return new HashSet<>();
        }
    }

    /**
     * Throws with the property name when called before injection, the same exception a Kotlin
     * lateinit read raises.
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


    @Override
    public void injectLifecycleOwner(@NotNull LifecycleOwner l) {
        setLifecycleOwner(l);
    }


    @NotNull
    @Override
    public CustomPageApi provideApi() {
        return getApi();
    }

    /**
     * Names exactly the six methods invoke dispatches, in a different order, building a new list
     * on each call.
     */
    @NotNull
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> result = new ArrayList<>();
        result.add("openLocal");
        result.add("open");
        result.add("close");
        result.add("reload");
        result.add("showError");
        result.add("replace");

        return result;
    }

    /**
     * Returns 3, the same level as the storage group; the audio group returns 1.
     */
    @Override
    public int provideApiLevel() {
        return 3;
    }

    @NotNull
    @Override
    public String provideApiName() {
        return "page";
    }
}
