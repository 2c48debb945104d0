/*
 * A list row with no data of its own, reported as item type 10.
 */
package com.zallavo.im.model.zenravik.actionitem;

public class UIAppListAction extends UIBaseActionItem {
    @Override
    public int getItemType() {
        return 10;
    }
}
