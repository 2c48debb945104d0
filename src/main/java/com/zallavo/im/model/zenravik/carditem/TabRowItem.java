/*
 * A single row of portal tabs inside a tab page; the tab list starts empty and setTabs replaces it
 * outright.
 */
package com.zallavo.im.model.zenravik.carditem;

import com.zallavo.im.model.zenravik.data.PortalTab;

import java.util.ArrayList;
import java.util.List;

public class TabRowItem {
    public List<PortalTab> tabs = new ArrayList<>();

    public List<PortalTab> getTabs() {
        return tabs;
    }

    public void setTabs(List<PortalTab> tabs) {
        this.tabs = tabs;
    }
}
