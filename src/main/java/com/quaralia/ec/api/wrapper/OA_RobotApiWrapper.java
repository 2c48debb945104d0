/*
 * Routes five methods of OA_RobotApi to a JavaScript bridge registered as oa_robotapi:
 * getRobotVoice, setRobotVoice, getRobotStatus, setRobotStatus and openPage. invoke selects the
 * call from the method name and hands it the injected LifecycleOwner, the JSON payload and the
 * callback. The API object is built once, lazily, by RobotApiFactory and shared by every later
 * call on this wrapper. injectLifecycleOwner must come before the first dispatch. The list methods
 * give the bridge its registered names and per-method sets.
 */
package com.quaralia.ec.api.wrapper;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.dzt.widget.robot.util.ec.OA_RobotApi;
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
public final class OA_RobotApiWrapper implements JsBridge<LifecycleOwner> {

    @NotNull
    public final OA_RobotApi getApi() {
        // Runs RobotApiFactory.invoke only on the first access. The default synchronized lazy
        // makes racing first calls see the same instance.
        return (OA_RobotApi) apiLazy.getValue();
    }

    /**
     * Null until injected; the getter turns a missing owner into an exception.
     */
    public LifecycleOwner lifecycleOwner;
    @NotNull
    public final Lazy apiLazy = LazyKt.lazy(RobotApiFactory.INSTANCE);

    public OA_RobotApiWrapper() {
    }

    @NotNull
    public final LifecycleOwner getLifecycleOwner() {
        LifecycleOwner lifecycleOwner = this.lifecycleOwner;
        if (lifecycleOwner != null) {
            return lifecycleOwner;
        }
        // Throws UninitializedPropertyAccessException every time it is reached, so the statement
        // after it never executes.
        Intrinsics.throwUninitializedPropertyAccessException("lifecycleOwner");
        throw null;
    }

    @Override
    @NotNull
    public OA_RobotApi provideApi() {
        return getApi();
    }

    @Override
    public void invoke(@Nullable String apiName, @Nullable String methodName, @Nullable JsonObject jsonObj, @Nullable Function1<? super JsonObject, Unit> func, @Nullable HashMap<String, Function1<JsonObject, Unit>> extra) {
        // Null and empty names are dropped silently. The switch needs the null check, because
        // switching on a null string throws. Example: "setRobotStatus" calls
        // getApi().setRobotStatus(owner, jsonObj, func). "getrobotstatus" matches no case because
        // the comparison is case-sensitive, so func is not called. apiName and extra are not read.
        if (methodName != null && methodName.length() != 0) {
            switch (methodName) {
                case "getRobotVoice":
                    // The cast changes only the compile-time type of the callback; it is unchecked
                    // at runtime.
                    getApi().getRobotVoice(getLifecycleOwner(), jsonObj, (Function1<JsonObject, Unit>) func);
                    break;
                case "setRobotVoice":
                    getApi().setRobotVoice(getLifecycleOwner(), jsonObj, (Function1<JsonObject, Unit>) func);
                    break;
                case "getRobotStatus":
                    getApi().getRobotStatus(getLifecycleOwner(), jsonObj, (Function1<JsonObject, Unit>) func);
                    break;
                case "setRobotStatus":
                    getApi().setRobotStatus(getLifecycleOwner(), jsonObj, (Function1<JsonObject, Unit>) func);
                    break;
                case "openPage":
                    getApi().openPage(getLifecycleOwner(), jsonObj, (Function1<JsonObject, Unit>) func);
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
        return "oa_robotapi";
    }

    @Override
    @NotNull
    public ArrayList<String> provideMethodNames() {
        // Builds a fresh list on each call. The five names equal the switch cases in invoke, in a
        // different order, so a new operation has to be added in both places.
        ArrayList<String> methodNames = new ArrayList<>();
        methodNames.add("setRobotStatus");
        methodNames.add("getRobotStatus");
        methodNames.add("openPage");
        methodNames.add("getRobotVoice");
        methodNames.add("setRobotVoice");
        return methodNames;
    }

    @Override
    @NotNull
    public HashSet<String> provideBlackListByMethodName(@Nullable String method) {
        // Each case, and the fall-through for null or unknown names, returns this same empty set.
        HashSet<String> blackList = new HashSet<>();
        if (method != null) {
            switch (method) {
                case "getRobotVoice":
                    return blackList;
                case "setRobotVoice":
                    return blackList;
                case "getRobotStatus":
                    return blackList;
                case "setRobotStatus":
                    return blackList;
                case "openPage":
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
                case "getRobotVoice":
                    return checkList;
                case "setRobotVoice":
                    return checkList;
                case "getRobotStatus":
                    return checkList;
                case "setRobotStatus":
                    return checkList;
                case "openPage":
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
                case "getRobotVoice":
                    return whiteList;
                case "setRobotVoice":
                    return whiteList;
                case "getRobotStatus":
                    return whiteList;
                case "setRobotStatus":
                    return whiteList;
                case "openPage":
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
