/*
 * Row-click hook for the multi-select dialog, created per dialog with the same select-all flag
 * that ConfirmCallback receives. It returns true only when it handled a click on row 0 with the
 * select-all row shown. For any other row, or without that row, it returns false and changes
 * nothing.
 */
package com.quaralia.dzt.utils.ec;

import app.web.client.widget.dialog.SelectAdapter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

// Toggles the whole selection when the leading "select all" row is clicked
final class SelectAllToggle extends Lambda<Boolean> implements Function2<SelectAdapter, Integer, Boolean> {
    private final String showSelectAll;

    SelectAllToggle(String showSelectAll) {
        super(2);
        this.showSelectAll = showSelectAll;
    }

    @NotNull
    @Override
    public Boolean invoke(@NotNull SelectAdapter adapter, @NotNull Integer position) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        if (position == 0 && "1".equals(showSelectAll)) {
            // Row 0 already selected means everything is currently chosen, so this click clears
            // every row, including ones the user picked individually.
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
