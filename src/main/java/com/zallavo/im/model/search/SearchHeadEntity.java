/*
 * An expandable group header for search results that holds a title and reports the LABEL item
 * type, so the adapter treats it as a section label. It sits at level 0 and takes BaseSearchItem
 * rows as its children.
 */
package com.zallavo.im.model.search;

import com.torlaren.library.adapter.base.entity.AbstractExpandableItem;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;

public class SearchHeadEntity extends AbstractExpandableItem<BaseSearchItem> implements MultiItemEntity {
    public String name;

    public SearchHeadEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public SearchHeadEntity setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public int getItemType() {
        return BaseSearchItem.LABEL;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
