package com.zallavo.im.model.zenravik.carditem;

/**
 * A card row of the portal sort screen. Its type says which list it stands in (shown cards or
 * hidden ones, see PortalSortAdapter); only shown cards can be dragged into a new order.
 */
public class PortalSortItem implements DragItemEntity {

    /** Type of the rows of shown cards (PortalSortAdapter.spareTypeA). */
    public static final int TYPE_SHOWN = 3;

    public String id;
    public String name;
    public int type;

    public PortalSortItem(String id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public boolean canDrag() {
        return type == TYPE_SHOWN;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
