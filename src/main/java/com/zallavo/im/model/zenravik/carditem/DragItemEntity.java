/*
 * Adds a drag flag and an identity to an adapter item that already reports its own item type.
 */
package com.zallavo.im.model.zenravik.carditem;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;

public interface DragItemEntity extends MultiItemEntity {
    /**
     * 卡片是否可以拖拽
     */
    boolean canDrag();

    /**
     * 拖拽项的唯一id,不可拖拽的项可以返回 null
     */
    String getId();
}
