/*
 * Holds a nullable list of strings in sorts, with plain accessors and no logic of its own.
 */
package com.zallavo.im.ui.home.model;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class MenuSort {
    @Nullable
    public List<String> sorts;

    @Nullable
    public final List<String> getSorts() {
        return this.sorts;
    }

    public final void setSorts(@Nullable List<String> list) {
        this.sorts = list;
    }
}
