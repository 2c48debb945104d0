package com.zallavo.im.model.zenravik.actionitem;

import java.util.List;

/**
 * Row type 10: the common apps of the portal, laid out in columns by AppListProvider.
 */
public class UICommonAppAction extends UIBaseActionItem {
    public List<AppItem> appItems;
    public int columns;

    public UICommonAppAction(List<AppItem> appItems) {
        this.appItems = appItems;
    }

    public List<AppItem> getAppItems() {
        return appItems;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    @Override
    public int getItemType() {
        return 10;
    }
}
