/*
 * A timeline row, item type 6, that pairs a UIShortTextAction with a LongTextItem. The nested
 * short-text row keeps its own delete flag and message ids. These are separate from the ones this
 * row sets in its constructor, so the two can differ.
 */
package com.zallavo.im.model.zenravik.actionitem;

public class UITimeLineAction extends UIBaseActionItem {
    public UIShortTextAction shortTextAction;
    public LongTextItem longTextAction;

    public UITimeLineAction(UIShortTextAction shortTextAction, LongTextItem longTextAction, String clickToDelete, String cardMsgId, String srvMsgId) {
        this.shortTextAction = shortTextAction;
        this.longTextAction = longTextAction;
        setClickToDelete(clickToDelete);
        setCardMsgId(cardMsgId);
        setSrvMsgId(srvMsgId);
    }

    public LongTextItem getLongTextAction() {
        return longTextAction;
    }

    public UIShortTextAction getShortTextAction() {
        return shortTextAction;
    }

    @Override
    public int getItemType() {
        return 6;
    }

    public void setLongTextAction(LongTextItem longTextAction) {
        this.longTextAction = longTextAction;
    }

    public void setShortTextAction(UIShortTextAction shortTextAction) {
        this.shortTextAction = shortTextAction;
    }
}
