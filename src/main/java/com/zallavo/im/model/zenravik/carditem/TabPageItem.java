/*
 * One page of tabs laid out as rows; the row list starts empty and setItems replaces it outright.
 */
package com.zallavo.im.model.zenravik.carditem;

import java.util.ArrayList;
import java.util.List;

public class TabPageItem {
    public List<TabRowItem> items = new ArrayList<>();

    public List<TabRowItem> getItems() {
        return items;
    }

    public void setItems(List<TabRowItem> items) {
        this.items = items;
    }
}
