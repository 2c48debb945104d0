/*
 * Implements the bridge's select call. It reads the title, items, preset choices and display flags
 * from the JSON params, gets an Android context from the lifecycle owner, and shows either a
 * multi-select dialog or a bottom single-select sheet. Multi-select results come back through
 * ConfirmCallback as a choiceState array. Single-select reports the tapped index as "which", or -1
 * when the close button is used. A missing context or an empty item list is reported as an error,
 * and then no dialog is shown.
 */
package com.quaralia.dzt.utils.ec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import framework.base.applet.bridge.api.callback.JsCallbacks;
import app.ui.dialog.BottomSelectDialog;
import app.web.client.widget.dialog.DialogFactory;

import com.quaralia.app.R;
import com.quaralia.ec.business.businessapi.ECBusinessUIApi;
import com.quaralia.ec.weex.ECWeexCardView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.common.AppContext;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OAECBusinessUIApi extends ECBusinessUIApi {

    @Override
    public void select(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable final Function1<? super JsonObject, Unit> callback) {

        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        // A missing title becomes "".
        String title = params == null || (params.get("title") == null) ? "" : params.get("title").getAsString();
        String isMultiSelectDialog = params != null && params.get("isMultiSelect") != null ? params.get("isMultiSelect").getAsString() : null;
        // isMultiSelectDialog is non-null only when params is non-null, so this branch can write
        // to params safely. The suffix goes into params only; both dialogs below are given the
        // local title without it.
        if (Intrinsics.areEqual(isMultiSelectDialog, "1")) {
            params.addProperty("title", title + AppContext.get().getString(R.string.ec_multi_select));
        } else {
            if (params != null) {
                params.addProperty("title", title + AppContext.get().getString(R.string.ec_single_select));
            }
        }

        Context context;
        // Each supported owner type yields its context. A Fragment that is not attached returns
        // null and falls into the error path below.
        if (lifecycleOwner instanceof Fragment) {
            context = ((Fragment) lifecycleOwner).getContext();
        } else if (lifecycleOwner instanceof Activity) {
            context = (Context) lifecycleOwner;
        } else if (lifecycleOwner instanceof ECWeexCardView) {
            context = ((ECWeexCardView) lifecycleOwner).getContext();
        } else {
            context = null;
        }
        if (context == null) {
            if (callback != null) {
                JsCallbacks.error(callback, AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity));
            }
            return;
        }
        // Absent flags default to "0", which means single-select with no select-all row.
        String isMultiSelect = params != null && params.get("isMultiSelect") != null ? params.get("isMultiSelect").getAsString() : "0";
        String isShowSelectAll = params != null && params.get("isShowSelectAll") != null ? params.get("isShowSelectAll").getAsString() : "0";
        JsonArray items = params == null || (params.get("items") == null)
                ? null : params.get("items").getAsJsonArray();
        JsonArray choiceState = params == null || (params.get("choiceState") == null)
                ? null : params.get("choiceState").getAsJsonArray();
        ArrayList<Integer> choices = new ArrayList<>();
        // After this check, params is known to be non-null, so the lines below call params.get
        // directly.
        if (items == null || items.size() == 0) {
            if (callback != null) {
                JsCallbacks.error(callback, AppContext.get().getString(R.string.ec_error_params_not_correct));
            }
            return;
        }
        String type = params.get("type") == null ? null : params.get("type").getAsString();
        // columns defaults to 2. cancelable is true unless the caller sends exactly "0".
        int columns = params.get("columns") == null ? 2 : params.get("columns").getAsInt();
        boolean cancelable = !"0".equals(params.get("cancelable") == null ? null : params.get("cancelable").getAsString());

        final LinearLayoutManager layoutManager;
        // 底部选择宫格样式
        if (!"1".equals(isMultiSelect) && "1".equals(type) && columns >= 2) {
            layoutManager = new GridLayoutManager(context, columns);
        } else {
            layoutManager = new LinearLayoutManager(context);
        }
        // Prepending the select-all label shifts every real item down one row in the multi-select
        // dialog.
        JsonArray items1 = new JsonArray();
        if ("1".equals(isShowSelectAll)) {
            items1.add(AppContext.get().getString(R.string.ec_all_select));
        }
        items1.addAll(items);
        if (choiceState != null && choiceState.size() > 0) {
            // Preset flags use the same one-row shift. With select-all shown, choiceState ["0",
            // "1"] selects row 2. An element that throws in getAsString is logged and skipped, but
            // it still advances the index.
            int index = "1".equals(isShowSelectAll) ? 1 : 0;
            for (JsonElement item : choiceState) {
                try {
                    if ("1".equals(item == null ? null : item.getAsString())) {
                        choices.add(index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                index++;
            }
        }
        if ("1".equals(isMultiSelect)) {
            // 创建对话框
            Dialog dialog = DialogFactory.selectMultiWithDefaults(
                    DialogFactory.INSTANCE,
                    context,
                    title,
                    parseStringJson(items1),
                    choices,
                    null,
                    new SelectAllToggle(isShowSelectAll),
                    AppContext.get().getString(R.string.ec_cancel),
                    DismissCallback.INSTANCE,
                    AppContext.get().getString(R.string.ec_confirm),
                    new ConfirmCallback(isShowSelectAll, callback),
                    16,
                    null);
            // Sets whether the back key may dismiss the dialog; confirm and cancel are handled by
            // the callbacks passed above.
            dialog.setCancelable(cancelable);
            dialog.show();
        } else {
            BottomSelectDialog bottomDialog = new BottomSelectDialog(context);
            // The sheet is built from the original items, not items1, so it has no select-all row,
            // and preset choiceState is not applied here.
            ArrayList<String> itemTexts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
            for (JsonElement element : items) {
                itemTexts.add(element.getAsString());
            }
            bottomDialog.setItems(itemTexts);
            bottomDialog.setTitleText(title);
            bottomDialog.setLayoutManager(layoutManager);
            // which is the tapped item's index in items. The result is sent before the sheet is
            // dismissed.
            bottomDialog.setOnSelectListener((holder, view, which) -> {
                if (callback != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("which", which);
                    JsCallbacks.success(callback, jsonObject);
                }
                bottomDialog.dismiss();
            });
            // The close button reports which = -1 so the caller can tell closing apart from
            // picking item 0.
            bottomDialog.setCloseClickListener(view -> {
                if (callback != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("which", -1);
                    JsCallbacks.success(callback, jsonObject);
                }
            });
            bottomDialog.setCancelable(cancelable);
            bottomDialog.show();
        }
    }


}
