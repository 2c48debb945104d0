package com.torlaren.library.adapter.base.entity;

import java.util.List;

/**
 * A list row that holds child rows which the adapter can show below it (expand) or hide (collapse).
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /**
     * Depth in the tree; a collapse of a row also collapses the expanded rows of a deeper level below it.
     */
    int getLevel();
}
