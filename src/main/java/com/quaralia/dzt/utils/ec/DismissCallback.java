package com.quaralia.dzt.utils.ec;

import app.dialog2.CommonDialog;
import lib.frame.core.web.client.dialog.select.SelectDialogAdapter;

import java.util.HashSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class DismissCallback extends Lambda implements Function3<CommonDialog, SelectDialogAdapter, HashSet<Integer>, Unit> {
    public static final DismissCallback INSTANCE = new DismissCallback();

    DismissCallback() {
        super(3);
    }

    @Override
    public Unit invoke(@NotNull CommonDialog dialog, @NotNull SelectDialogAdapter adapter, HashSet<Integer> positions) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(positions, "positions");
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}
