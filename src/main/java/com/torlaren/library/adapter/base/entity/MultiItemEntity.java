package com.torlaren.library.adapter.base.entity;

/**
 * A list row that names its own view type; BaseMultiItemQuickAdapter picks the layout by it.
 */
public interface MultiItemEntity {
    int getItemType();
}
