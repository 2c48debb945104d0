/*
 * Dispatches four calls from a JavaScript bridge registered as oa_zjgejsapi to OA_ZJGEjsApi:
 * getFileBase64, getLocalEvent, getViewSize and deleteLocalEvent. invoke matches the method name
 * and passes through the injected LifecycleOwner, the JSON arguments and the callback. The API is
 * constructed once by a lazy over ZJGEjsApiFactory and reused afterwards. The owner has to be
 * injected before invoke, or getLifecycleOwner throws. The provide methods supply the name, the
 * level value 3, the method list and the per-method sets for the bridge.
 */
package com.quaralia.ec.api.wrapper;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.dzt.utils.ec.OA_ZJGEjsApi;
import com.google.gson.JsonObject;

import app.jsbridge.JsBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class OA_ZJGEjsApiWrapper implements JsBridge<LifecycleOwner> {

    @NotNull
    public final OA_ZJGEjsApi getApi() {
        // The first access runs ZJGEjsApiFactory, and every later access returns the same cached
        // object.
        return (OA_ZJGEjsApi) apiLazy.getValue();
    }

    /**
     * Null until injectLifecycleOwner or setLifecycleOwner stores a value.
     */
    public LifecycleOwner lifecycleOwner;
    @NotNull
    public final Lazy apiLazy = LazyKt.lazy(ZJGEjsApiFactory.INSTANCE);

    public OA_ZJGEjsApiWrapper() {
    }

    @NotNull
    public final LifecycleOwner getLifecycleOwner() {
        LifecycleOwner lifecycleOwner = this.lifecycleOwner;
        if (lifecycleOwner != null) {
            return lifecycleOwner;
        }
        // Always throws, naming the missing property; the statement after it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("lifecycleOwner");
        throw null;
    }

    @Override
    @NotNull
    public OA_ZJGEjsApi provideApi() {
        return getApi();
    }

    @Override
    public void invoke(@Nullable String apiName, @Nullable String methodName, @Nullable JsonObject jsonObj, @Nullable Function1<? super JsonObject, Unit> func, @Nullable HashMap<String, Function1<JsonObject, Unit>> extra) {
        // A null or empty name returns at once, and the null check keeps the string switch from
        // throwing. Example: "deleteLocalEvent" calls getApi().deleteLocalEvent(owner, jsonObj,
        // func). An unlisted name falls to default, so no API call is made and func is never
        // called. getApi() runs before getLifecycleOwner(), so a missing owner still leaves the
        // API created.
        if (methodName != null && methodName.length() != 0) {
            switch (methodName) {
                case "getFileBase64":
                    // The unchecked cast only adjusts the generic callback type to what the API
                    // method declares.
                    getApi().getFileBase64(getLifecycleOwner(), jsonObj, (Function1<JsonObject, Unit>) func);
                    break;
                case "getLocalEvent":
                    getApi().getLocalEvent(getLifecycleOwner(), jsonObj, (Function1<JsonObject, Unit>) func);
                    break;
                case "getViewSize":
                    getApi().getViewSize(getLifecycleOwner(), jsonObj, (Function1<JsonObject, Unit>) func);
                    break;
                case "deleteLocalEvent":
                    getApi().deleteLocalEvent(getLifecycleOwner(), jsonObj, (Function1<JsonObject, Unit>) func);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int provideApiLevel() {
        return 3;
    }

    @Override
    @NotNull
    public String provideApiName() {
        return "oa_zjgejsapi";
    }

    @Override
    @NotNull
    public ArrayList<String> provideMethodNames() {
        // Builds a new list on each call, holding the same four names as the switch in invoke.
        // Keep the two in step when adding or renaming a method.
        ArrayList<String> methodNames = new ArrayList<>();
        methodNames.add("getLocalEvent");
        methodNames.add("deleteLocalEvent");
        methodNames.add("getFileBase64");
        methodNames.add("getViewSize");
        return methodNames;
    }

    @Override
    @NotNull
    public HashSet<String> provideBlackListByMethodName(@Nullable String method) {
        // Every path returns this empty set, whether the name is known, unknown or null.
        HashSet<String> blackList = new HashSet<>();
        if (method != null) {
            switch (method) {
                case "getFileBase64":
                    return blackList;
                case "getLocalEvent":
                    return blackList;
                case "getViewSize":
                    return blackList;
                case "deleteLocalEvent":
                    return blackList;
            }
        }
        return blackList;
    }

    @Override
    @NotNull
    public HashSet<String> provideCheckListByMethodName(@Nullable String method) {
        // Empty for every input, in the same way as the black list.
        HashSet<String> checkList = new HashSet<>();
        if (method != null) {
            switch (method) {
                case "getFileBase64":
                    return checkList;
                case "getLocalEvent":
                    return checkList;
                case "getViewSize":
                    return checkList;
                case "deleteLocalEvent":
                    return checkList;
            }
        }
        return checkList;
    }

    @Override
    @NotNull
    public HashSet<String> provideWhiteListByMethodName(@Nullable String method) {
        // Empty for every input, in the same way as the black list.
        HashSet<String> whiteList = new HashSet<>();
        if (method != null) {
            switch (method) {
                case "getFileBase64":
                    return whiteList;
                case "getLocalEvent":
                    return whiteList;
                case "getViewSize":
                    return whiteList;
                case "deleteLocalEvent":
                    return whiteList;
            }
        }
        return whiteList;
    }

    @Override
    public void injectLifecycleOwner(@NotNull LifecycleOwner l) {
        Intrinsics.checkNotNullParameter(l, "l");
        setLifecycleOwner(l);
    }

    public final void setLifecycleOwner(@NotNull LifecycleOwner lifecycleOwner) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "<set-?>");
        this.lifecycleOwner = lifecycleOwner;
    }
}
