/*
 * Extends the web navigator bridge with toolbar tweaks after the base behaviour runs. Setting a
 * right button also forces the first right toolbar view to be visible. Setting a title can add an
 * up or down arrow and a click handler to the title. For the app whose id matches "tzgg", the
 * title is replaced with that app's name.
 */
package com.quaralia.dzt.pservice;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ec.business.businessapi.ECBusinessNavigatorApi;
import com.quaralia.ec.view.ECWebFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.image.util.CommonUtils;
import framework.base.applet.bridge.api.callback.JsCallbacks;
import app.common.AppContext;
import app.home2.AppParamUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EpointEcBusinessNavigatorApi extends ECBusinessNavigatorApi {
    @Override
    public void setRightBtn(@NotNull LifecycleOwner lifecycleOwner, @Nullable String callbackKey, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
        super.setRightBtn(lifecycleOwner, callbackKey, params, callback);
        // The forced visibility applies only to web fragments, and only when that view exists in
        // the toolbar layout.
        if (lifecycleOwner instanceof ECWebFragment) {
            ECWebFragment ecWebFragment = (ECWebFragment) lifecycleOwner;
            View right_a = ecWebFragment.getToolbarHelper().getBinding().getRoot()
                    .findViewById(com.quaralia.base.mvvm.R.id.toolbar_right_a);
            if (right_a != null) {
                right_a.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setTitle(@NotNull LifecycleOwner lifecycleOwner, @Nullable String callbackKey, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
        super.setTitle(lifecycleOwner, callbackKey, params, callback);
        // Owners that are not web fragments have no toolbar here, so the callback, if any,
        // receives an error and nothing else changes.
        if (!(lifecycleOwner instanceof ECWebFragment)) {
            if (callback != null) {
                JsCallbacks.callbackError((Function1) callback, AppContext.getInstance().getString(com.quaralia.app.R.string.ec_error_actor_not_bound_with_fragment_or_activity));
            }
        } else {
            // The optional parameters direction, clickable and title are each read only when
            // present. A missing key leaves null, or "" for the title.
            String direction = null;
            if (params != null) {
                JsonElement directionElement = params.get("direction");
                if (directionElement != null) {
                    direction = directionElement.getAsString();
                }
            }
            Integer clickables;
            Integer clickableValue;

            JsonElement element;
            if (params != null) {
                element = params.get("clickable");
                if (element != null) {
                    clickableValue = element.getAsInt();
                } else {
                    clickableValue = null;
                }
            } else {
                clickableValue = null;
            }

            clickables = clickableValue;
            String name = "";
            if (params != null) {
                element = params.get("title");
                if (element != null) {
                    String title = element.getAsString();
                    if (title != null) {
                        name = title;
                    }
                }
            }

            // Only clickable == 1 turns on the arrow and click handling. Any other value, or an
            // absent one, leaves the title as the base class set it.
            if (clickables != null && clickables == 1) {
                ECWebFragment fragment = (ECWebFragment) lifecycleOwner;
                TextView toolbarTitles = fragment.getToolbarHelper().getBinding().title;
                // The up arrow is used only when direction is exactly "top". Any other value,
                // including a missing one, gives the down arrow, shown at the end of the title.
                toolbarTitles.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(fragment.requireContext(), !Intrinsics.areEqual(direction, "top") ? com.quaralia.valvirio.epoint.oa.R.drawable.oa_ic_arrow_down_dark : com.quaralia.valvirio.epoint.oa.R.drawable.oa_ic_arrow_up_dark), null);
                // A click on the title runs the callback registered under the given key
                toolbarTitles.setOnClickListener((v) -> {
                    // The callback is looked up in the pool by key at click time rather than
                    // captured now. A click with an empty key, or a key no longer in the pool,
                    // does nothing.
                    if (callbackKey != null && callbackKey.length() != 0) {
                        Function1<JsonObject, Unit> poolCallback = this.getCallbackPool().get(callbackKey);
                        if (poolCallback != null) {
                            JsCallbacks.callbackSuccess(poolCallback, null, 1, null);
                        }
                    }
                });
            }

            // The supplied title only acts as a trigger here. For the "tzgg" app, a non-empty
            // title is replaced with that app's configured name.
            if (CommonUtils.isNotEmpty(name)) {
                String id = AppParamUtils.getAppId("tzgg");
                ECWebFragment fragment = (ECWebFragment) lifecycleOwner;
                if (id.equals(fragment.getAppId())) {
                    fragment.getToolbarHelper().setTitle(AppParamUtils.getAppName("tzgg"));
                }
            }
        }
    }
}
