/*
 * Builds the confirm-button result for the multi-select dialog. It turns the selected row
 * positions into one "1" or "0" string per item, sends them to the bridge callback as
 * "choiceState", and then closes the dialog. When a leading select-all row is shown, that row is
 * left out so the array lines up with the caller's items.
 */
package com.quaralia.dzt.utils.ec;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import framework.base.applet.bridge.api.callback.JsCallbacks;
import android.app.Dialog;
import app.web.client.widget.dialog.SelectAdapter;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class ConfirmCallback extends Lambda<Unit> implements Function3<Dialog, SelectAdapter, Collection<Integer>, Unit> {
    private final String showSelectAll;
    private final Function1<JsonObject, Unit> callback;

    ConfirmCallback(String showSelectAll, Function1<? super JsonObject, Unit> callback) {
        super(3);
        this.showSelectAll = showSelectAll;
        this.callback = (Function1<JsonObject, Unit>) callback;
    }

    @Override
    public Unit invoke(@NotNull Dialog dialog, @NotNull SelectAdapter adapter, Collection<Integer> positions) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(positions, "positions");
        JsonArray choices = new JsonArray();
        if ("1".equals(showSelectAll)) {
            // Removes the select-all row (position 0) from the passed collection itself. The loop
            // then starts at 1, so output slot 0 is the first real item; with rows [All, A, B] and
            // positions {0, 2}, choices becomes ["0", "1"].
            positions.remove(0);
            int itemCount = adapter.getItemCount();
            for (int i = 1; i < itemCount; i++) {
                choices.add(positions.contains(i) ? "1" : "0");
            }
        } else {
            // Without a select-all row, positions map one-to-one onto items, from 0 to itemCount -
            // 1.
            int itemCount = adapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                choices.add(positions.contains(i) ? "1" : "0");
            }
        }
        // With no callback the selection is thrown away, but the dialog is still dismissed below.
        if (callback != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("choiceState", choices);
            JsCallbacks.success(callback, jsonObject);
        }
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}
