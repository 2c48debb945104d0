/*
 * Group header row of item type LABEL at expand level 0. As an AbstractExpandableItem it holds the
 * BaseSearchNode rows shown beneath it. It also keeps an order number, read through order(), and a
 * label that can be set in a chain.
 */
package com.zallavo.im.ui.search.model;

import com.torlaren.library.adapter.base.entity.AbstractExpandableItem;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;

/**
 * <p>File: Expandable entity</p>
 */
public class LabelEntity extends AbstractExpandableItem<BaseSearchNode> implements MultiItemEntity {
    public String label;
    public int order;


    public LabelEntity(int order, String label) {
        this.order = order;
        this.label = label;
    }



    public String getLabel() {
        return label;
    }

    public int order() {
        return order;
    }

    public LabelEntity setLabel(String label) {
        this.label = label;
        return this;
    }

    @Override
    public int getItemType() {
        return BaseSearchNode.LABEL;
    }


    @Override
    public int getLevel() {
        return 0;
    }
}
