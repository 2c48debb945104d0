/*
 * Extends the business storage bridge with two reads. Share-parameter reads are marked as shared
 * and then go through the ordinary getItem path. Share-item reads are first answered from the
 * local preference store, and go to the parent implementation only when none of the requested keys
 * has a stored value.
 */
package com.quaralia.dzt.utils.ec;

import androidx.lifecycle.LifecycleOwner;

import framework.base.applet.bridge.api.callback.JsCallbacks;

import com.quaralia.app.R;
import com.quaralia.ec.business.businessapi.ECBusinessStorageApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.common.PreferenceStore;
import app.common.AppContext;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CustomStorageApi extends ECBusinessStorageApi {

    @Override
    public void getPlatformShareParam(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject jsonObject, @Nullable Function1<? super JsonObject, Unit> function1) {
        // Mark the request as shared, then read the item
        if (jsonObject != null) {
            // The flag is written into the caller's own object before getItem reads it; with null
            // params, getItem simply receives null.
            jsonObject.addProperty("_shared", "1");
        }
        getItem(lifecycleOwner, jsonObject, function1);
    }

    @Override
    public void getShareItem(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
        boolean z = false;
        // "key" must be a JSON array of key names. Anything else gets a parameter error, when a
        // callback exists, and nothing is read.
        if (params != null && params.get("key") != null && params.get("key").isJsonArray()) {
            z = true;
        }
        if (!z) {
            if (callback != null) {
                JsCallbacks.error(callback, AppContext.get().getString(R.string.ec_error_params_not_correct));
                return;
            }
            return;
        }
        JsonObject jsonObject = new JsonObject();
        for (JsonElement key : params.get("key").getAsJsonArray()) {
            String string = PreferenceStore.getValue(key.getAsString());
            // Empty values count as absent and are left out. For keys ["a", "b"] with only "a"
            // stored, the result is {"a": value}.
            if (string.length() > 0) {
                jsonObject.addProperty(key.getAsString(), string);
            }
        }
        // A partial hit is returned as it is, without asking the parent for the missing keys; the
        // parent gets the unchanged params only when every key came back empty.
        if (jsonObject.size() > 0) {
            if (callback != null) {
                JsCallbacks.success(callback, jsonObject);
            }
        } else {
            super.getShareItem(lifecycleOwner, params, callback);
        }
    }
}
