/*
 * A list row with no data of its own, reported as item type 9.
 */
package com.zallavo.im.model.zenravik.actionitem;

public class UILineAction extends UIBaseActionItem {
    @Override
    public int getItemType() {
        return 9;
    }
}
