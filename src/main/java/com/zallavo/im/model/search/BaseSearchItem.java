/*
 * A common base for search list rows: the constructor fixes the adapter item type to one of LABEL,
 * LOAD_MORE or SEARCH_ITEM, and getItemType returns that value.
 */
package com.zallavo.im.model.search;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.zallavo.im.model.INode;

public abstract class BaseSearchItem implements MultiItemEntity, INode {
    public static final int LABEL = 0;
    public static final int LOAD_MORE = 1;
    public static final int SEARCH_ITEM = 2;

    public int mItemType;

    public BaseSearchItem(int p_type) {
        mItemType = p_type;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    /**
     * No fid exists at this level, so null is returned unless a subclass overrides this method.
     */
    @Override
    public String getFid() {
        return null;
    }
}
