/*
 * A header row for a draggable list that carries a caller-chosen item type and can never be
 * dragged.
 */
package com.zallavo.im.model.zenravik.carditem;

public class PortalSortHead implements DragItemEntity {
    public int itemType;

    public PortalSortHead(int itemType) {
        this.itemType = itemType;
    }


    @Override
    public int getItemType() {
        return itemType;
    }


    @Override
    public boolean canDrag() {
        return false;
    }

    @Override
    public String getId() {
        return null;
    }
}
