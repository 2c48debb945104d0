package com.quaralia.dzt.utils.ec;

import lib.frame.core.web.client.dialog.select.SelectDialogAdapter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

// Toggles the whole selection when the leading "select all" row is clicked
final class SelectAllToggle extends Lambda implements Function2<SelectDialogAdapter, Integer, Boolean> {
    private final String showSelectAll;

    SelectAllToggle(String showSelectAll) {
        super(2);
        this.showSelectAll = showSelectAll;
    }

    @NotNull
    @Override
    public Boolean invoke(@NotNull SelectDialogAdapter adapter, @NotNull Integer position) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        if (position == 0 && "1".equals(showSelectAll)) {
            if (adapter.getSelectedPositions().contains(0)) {
                adapter.clearSelection();
            } else {
                adapter.selectAll();
            }
            return true;
        }
        return false;
    }
}
