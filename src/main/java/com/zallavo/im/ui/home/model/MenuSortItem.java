/*
 * Wraps a HomeMenuAction as an adapter row of item type 1. Dragging is allowed only when the
 * action is not fixed in order, that is, unless its fix_order is "1".
 */
package com.zallavo.im.ui.home.model;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;

import org.jetbrains.annotations.NotNull;

public final class MenuSortItem implements MultiItemEntity {
    @NotNull
    public final HomeMenuAction homeMenuAction;

    public MenuSortItem(@NotNull HomeMenuAction homeMenuAction) {
        this.homeMenuAction = homeMenuAction;
    }

    public final boolean canDrag() {
        return !this.homeMenuAction.isUp();
    }

    @NotNull
    public final HomeMenuAction getHomeMenuAction() {
        return this.homeMenuAction;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
