/*
 * Exposes setValueByKey and getValueByKey of OA_FrmDbUtil to a JavaScript bridge under the name
 * oa_frmdbutil. invoke picks the operation by exact name match and forwards the injected
 * LifecycleOwner, the JSON arguments and the callback. The API instance comes from a lazy that
 * runs FrmDbUtilApiFactory once. injectLifecycleOwner must be called before any dispatch,
 * otherwise getLifecycleOwner throws.
 */
package com.quaralia.ec.api.wrapper;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.dzt.utils.ec.OA_FrmDbUtil;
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
public final class OA_FrmDbUtilWrapper implements JsBridge<LifecycleOwner> {

    @NotNull
    public final OA_FrmDbUtil getApi() {
        // The first call runs FrmDbUtilApiFactory, and later calls return the cached object.
        return (OA_FrmDbUtil) apiLazy.getValue();
    }

    public LifecycleOwner lifecycleOwner;
    @NotNull
    public final Lazy apiLazy = LazyKt.lazy(FrmDbUtilApiFactory.INSTANCE);

    public OA_FrmDbUtilWrapper() {
    }

    @NotNull
    public final LifecycleOwner getLifecycleOwner() {
        LifecycleOwner lifecycleOwner = this.lifecycleOwner;
        if (lifecycleOwner != null) {
            return lifecycleOwner;
        }
        // Always throws, so a dispatch before injection fails here rather than handing null to the
        // API.
        Intrinsics.throwUninitializedPropertyAccessException("lifecycleOwner");
        throw null;
    }

    @Override
    @NotNull
    public OA_FrmDbUtil provideApi() {
        return getApi();
    }

    @Override
    public void invoke(@Nullable String apiName, @Nullable String methodName, @Nullable JsonObject jsonObj, @Nullable Function1<? super JsonObject, Unit> func, @Nullable HashMap<String, Function1<JsonObject, Unit>> extra) {
        if (methodName != null && methodName.length() != 0) {
            // Example: "getValueByKey" forwards to getApi().getValueByKey(owner, jsonObj, func).
            // Any other name does nothing, and the callback is then never called. The cast only
            // narrows the generic type of func; because of erasure it is not checked at runtime.
            if (Intrinsics.areEqual(methodName, "setValueByKey")) {
                getApi().setValueByKey(getLifecycleOwner(), jsonObj, (Function1<JsonObject, Unit>) func);
            } else if (Intrinsics.areEqual(methodName, "getValueByKey")) {
                getApi().getValueByKey(getLifecycleOwner(), jsonObj, (Function1<JsonObject, Unit>) func);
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
        return "oa_frmdbutil";
    }

    @Override
    @NotNull
    public ArrayList<String> provideMethodNames() {
        // Builds a new list on each call. Its names must match the two strings tested in invoke.
        ArrayList<String> methodNames = new ArrayList<>();
        methodNames.add("setValueByKey");
        methodNames.add("getValueByKey");
        return methodNames;
    }

    @Override
    @NotNull
    public HashSet<String> provideBlackListByMethodName(@Nullable String method) {
        // All three branches of the conditional give a new empty set, so the result is empty for
        // every input. A null method also lands in the last branch, since areEqual(null,
        // "setValueByKey") is false.
        return Intrinsics.areEqual(method, "setValueByKey") ? new HashSet<>() : Intrinsics.areEqual(method, "getValueByKey") ? new HashSet<>() : new HashSet<>();
    }

    @Override
    @NotNull
    public HashSet<String> provideCheckListByMethodName(@Nullable String method) {
        // Always empty, in the same way as the black list.
        return Intrinsics.areEqual(method, "setValueByKey") ? new HashSet<>() : Intrinsics.areEqual(method, "getValueByKey") ? new HashSet<>() : new HashSet<>();
    }

    @Override
    @NotNull
    public HashSet<String> provideWhiteListByMethodName(@Nullable String method) {
        // Always empty, in the same way as the black list.
        return Intrinsics.areEqual(method, "setValueByKey") ? new HashSet<>() : Intrinsics.areEqual(method, "getValueByKey") ? new HashSet<>() : new HashSet<>();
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
