package com.zallavo.im.model.zenravik.actionitem;

/**
 * Row type 8: the hint of a card without content, shown by EmptyProvider.
 */
public class UIEmptyAction extends UIBaseActionItem {
    public String hint;

    public UIEmptyAction(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    @Override
    public int getItemType() {
        return 8;
    }
}
