/*
 * Adjusts two UI bridge calls from applet JavaScript. select appends a localized single- or
 * multi-select suffix to the title inside the argument object, changing it in place, before the
 * parent's select runs. toastAndEvent reads display options with defaults, maps the position name
 * to a numeric code and shows a snackbar through SnackbarHelper, answering the callback only from
 * the function it passes to the helper.
 */
package com.quaralia.ec.business.businessapi;

import androidx.lifecycle.LifecycleOwner;

import app.common.AppContext;
import framework.base.applet.bridge.api.callback.JsCallbacks;
import app.location.cache.SnackbarHelper;

import com.quaralia.ec.api.ECAppletUIApi;
import com.quaralia.ec.business.R;
import com.google.gson.JsonObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ECBusinessUIApi extends ECAppletUIApi {

    @Override
    public void select(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject arg,
                       @Nullable Function1<? super JsonObject, Unit> callback) {
        String title = arg != null && arg.get("title") != null ? arg.get("title").getAsString() : "";
        String isMultiSelect = arg != null && arg.get("isMultiSelect") != null ? arg.get("isMultiSelect").getAsString() : null;
        // Only "1" counts as multi-select; an absent or other value gets the single-select suffix,
        // and a missing title becomes "", so the title is just the suffix.
        if ("1".equals(isMultiSelect)) {
            if (arg != null) {
                // arg itself is modified, so the parent receives the suffixed title; a null arg is
                // passed on unchanged.
                arg.addProperty("title", title + AppContext.getContext().getString(R.string.ec_multi_select));
            }
        } else {
            if (arg != null) {
                arg.addProperty("title", title + AppContext.getContext().getString(R.string.ec_single_select));
            }
        }
        super.select(lifecycleOwner, arg, callback);
    }

    public void toastAndEvent(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject arg,
                              @Nullable Function1<? super JsonObject, Unit> callback) {
        String message = arg != null && arg.get("message") != null ? arg.get("message").getAsString() : null;
        // duration defaults to 1000 and iconType to 0 when arg or the key is missing.
        int duration = arg != null && arg.get("duration") != null ? arg.get("duration").getAsInt() : 1000;
        String buttonName = arg != null && arg.get("buttonName") != null ? arg.get("buttonName").getAsString() : null;
        String position = arg != null && arg.get("position") != null ? arg.get("position").getAsString() : null;
        int iconType = arg != null && arg.get("iconType") != null ? arg.get("iconType").getAsInt() : 0;
        // position codes: 2 = top, 1 = center, 0 = any other value
        int snackbarPosition;
        if ("top".equals(position)) {
            snackbarPosition = 2;
        } else if ("center".equals(position)) {
            snackbarPosition = 1;
        } else {
            snackbarPosition = 0;
        }
        // The callback fires only if SnackbarHelper invokes this function; no failure path is
        // reported to the script.
        SnackbarHelper.Companion.showSnackbar(lifecycleOwner, message, buttonName, duration, snackbarPosition, iconType, new Function0() {
            @Override
            public Object invoke() {
                if (callback != null) {
                    JsCallbacks.successDefault(callback, null, 1, null);
                }
                // Function0 must return a value, so Unit.INSTANCE is returned after the callback.
                return Unit.INSTANCE;
            }
        });

    }
}
