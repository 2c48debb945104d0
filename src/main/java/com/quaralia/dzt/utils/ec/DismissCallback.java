/*
 * Cancel-button action for the multi-select dialog. It only closes the dialog and reports nothing
 * to the bridge callback, so cancelling produces no result.
 */
package com.quaralia.dzt.utils.ec;

import android.app.Dialog;
import app.web.client.widget.dialog.SelectAdapter;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class DismissCallback extends Lambda<Unit> implements Function3<Dialog, SelectAdapter, Collection<Integer>, Unit> {
    /**
     * Keeps no state, so this one shared instance serves every dialog.
     */
    public static final DismissCallback INSTANCE = new DismissCallback();

    DismissCallback() {
        super(3);
    }

    @Override
    public Unit invoke(@NotNull Dialog dialog, @NotNull SelectAdapter adapter, Collection<Integer> positions) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(positions, "positions");
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}
