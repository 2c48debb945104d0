/*
 * Routes a scan result either to the inherited ECBusinessUtilApi handling or to PageNavigator for
 * in-app navigation.
 */
package com.quaralia.valvirio.api;

import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ec.business.businessapi.ECBusinessUtilApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import app.fragment.PageNavigator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 工具类相关操作API
 */
public class ECUtilApi extends ECBusinessUtilApi {

    @Override
    public void solveScanResult(@NotNull String result, @Nullable JsonObject jsonObject, @NotNull LifecycleOwner lifecycleOwner, @Nullable Function1<? super JsonObject, Unit> callback) {
        // needResult counts only when it reads as the integer 1; missing params or a missing key
        // leave it false.
        boolean needResult = false;
        Integer num = null;
        if (jsonObject != null) {
            JsonElement needResultElement = jsonObject.get("needResult");
            if (needResultElement != null) {
                num = needResultElement.getAsInt();
            }
        }
        if (num != null && num.intValue() == 1) {
            needResult = true;
        }
        if (needResult || StringsKt.startsWith(result, "ecli://", false)) {
            super.solveScanResult(result, jsonObject, lifecycleOwner, callback);
        } else {
            PageNavigator.INSTANCE.handleScanResult(lifecycleOwner, result);
        }
    }
}
