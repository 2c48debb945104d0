/*
 * A list row, item type 1, that wraps one LongTextItem together with the delete-on-click flag and
 * the card and service message ids from its base class. The wrapped item supplies the text and the
 * click link.
 */
package com.zallavo.im.model.zenravik.actionitem;

public class UILongTextAction extends UIBaseActionItem {
    public LongTextItem longTextItem;

    public UILongTextAction(LongTextItem longTextItem, String clickToDelete, String cardMsgId, String srvMsgId) {
        this.longTextItem = longTextItem;
        setClickToDelete(clickToDelete);
        setCardMsgId(cardMsgId);
        setSrvMsgId(srvMsgId);
    }

    public LongTextItem getLongTextItem() {
        return longTextItem;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public void setLongTextItem(LongTextItem longTextItem) {
        this.longTextItem = longTextItem;
    }
}
