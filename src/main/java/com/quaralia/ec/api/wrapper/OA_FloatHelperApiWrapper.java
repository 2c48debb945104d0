/*
 * Exposes four methods of OA_FloatHelperApi to a JavaScript bridge under the name oa_float_helper:
 * checkPermission, checkIsOpen, show and hide. invoke maps the method name string to the matching
 * call and passes along the injected LifecycleOwner, the JSON arguments and the callback. The API
 * object is built on first use by a lazy over FloatHelperApiFactory and reused afterwards. The
 * owner must be set through injectLifecycleOwner or setLifecycleOwner before any dispatch, or the
 * call throws. The provide methods report the name, level, method list and per-method name sets.
 */
package com.quaralia.ec.api.wrapper;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.dzt.widget.floatview.ec.OA_FloatHelperApi;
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
public final class OA_FloatHelperApiWrapper implements JsBridge<LifecycleOwner> {

    @NotNull
    public final OA_FloatHelperApi getApi() {
        // The first call runs the factory and later calls return the cached instance. In the
        // default lazy mode initialization is synchronized, so concurrent first calls still get a
        // single object.
        return (OA_FloatHelperApi) apiLazy.getValue();
    }

    /**
     * Stays null until injection. Because the field is public it can also be written directly,
     * which skips the null check in setLifecycleOwner.
     */
    public LifecycleOwner lifecycleOwner;
    @NotNull
    public final Lazy apiLazy = LazyKt.lazy(FloatHelperApiFactory.INSTANCE);

    public OA_FloatHelperApiWrapper() {
    }

    @NotNull
    public final LifecycleOwner getLifecycleOwner() {
        LifecycleOwner lifecycleOwner = this.lifecycleOwner;
        if (lifecycleOwner != null) {
            return lifecycleOwner;
        }
        // Always throws UninitializedPropertyAccessException naming the property, so the statement
        // after it never runs and an invoke before injection fails here instead of passing null
        // on.
        Intrinsics.throwUninitializedPropertyAccessException("lifecycleOwner");
        throw null;
    }

    @Override
    @NotNull
    public OA_FloatHelperApi provideApi() {
        return getApi();
    }

    @Override
    public void invoke(@Nullable String apiName, @Nullable String methodName, @Nullable JsonObject jsonObj, @Nullable Function1<? super JsonObject, Unit> func, @Nullable HashMap<String, Function1<JsonObject, Unit>> extra) {
        // A null or empty name returns with no effect, and the null check also protects the string
        // switch, which would throw on null. apiName and extra are not read. Example: "show" calls
        // getApi().show(owner, jsonObj, func), while "resize" matches no case, so nothing runs and
        // func is never called. getApi() is evaluated before getLifecycleOwner(), so the API can
        // be created even when the owner check then throws.
        if (methodName != null && methodName.length() != 0) {
            switch (methodName) {
                case "checkPermission":
                    getApi().checkPermission(getLifecycleOwner(), jsonObj, func);
                    break;
                case "checkIsOpen":
                    getApi().checkIsOpen(getLifecycleOwner(), jsonObj, func);
                    break;
                case "show":
                    getApi().show(getLifecycleOwner(), jsonObj, func);
                    break;
                case "hide":
                    getApi().hide(getLifecycleOwner(), jsonObj, func);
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
        return "oa_float_helper";
    }

    @Override
    @NotNull
    public ArrayList<String> provideMethodNames() {
        // Builds a new list on each call. It names the same four methods as the switch in invoke,
        // in a different order, so adding an operation means changing both.
        ArrayList<String> methodNames = new ArrayList<>();
        methodNames.add("hide");
        methodNames.add("show");
        methodNames.add("checkIsOpen");
        methodNames.add("checkPermission");
        return methodNames;
    }

    @Override
    @NotNull
    public HashSet<String> provideBlackListByMethodName(@Nullable String method) {
        // Every branch returns this same new empty set, so the result is empty for any name,
        // including null and unknown names.
        HashSet<String> blackList = new HashSet<>();
        if (method != null) {
            switch (method) {
                case "checkPermission":
                    return blackList;
                case "checkIsOpen":
                    return blackList;
                case "show":
                    return blackList;
                case "hide":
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
                case "checkPermission":
                    return checkList;
                case "checkIsOpen":
                    return checkList;
                case "show":
                    return checkList;
                case "hide":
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
                case "checkPermission":
                    return whiteList;
                case "checkIsOpen":
                    return whiteList;
                case "show":
                    return whiteList;
                case "hide":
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
