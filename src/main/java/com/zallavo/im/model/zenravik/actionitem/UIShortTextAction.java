/*
 * A row, item type 2, holding up to two ShortTextItem slots and an integer ratio, sratio. It can
 * be built from ready-made items, or from two DetailShortText values plus an app id and a fallback
 * url. Either way, the constructor also sets the delete flag and the card and service message ids.
 */
package com.zallavo.im.model.zenravik.actionitem;

import com.zallavo.im.model.zenravik.data.DetailShortText;

public class UIShortTextAction extends UIBaseActionItem {
    public int sratio;
    public ShortTextItem firstShort;
    public ShortTextItem secondShort;

    public UIShortTextAction(int sratio, ShortTextItem firstShort, ShortTextItem secondShort, String clickToDelete, String cardMsgId, String srvMsgId) {
        this.sratio = sratio;
        this.firstShort = firstShort;
        this.secondShort = secondShort;
        setClickToDelete(clickToDelete);
        setCardMsgId(cardMsgId);
        setSrvMsgId(srvMsgId);
    }

    public ShortTextItem getFirstShort() {
        return firstShort;
    }

    public ShortTextItem getSecondShort() {
        return secondShort;
    }

    public int getSratio() {
        return sratio;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    public void setFirstShort(ShortTextItem firstShort) {
        this.firstShort = firstShort;
    }

    public void setSecondShort(ShortTextItem secondShort) {
        this.secondShort = secondShort;
    }

    public void setSratio(int sratio) {
        this.sratio = sratio;
    }

    /**
     * sratio arrives as text: "3" gives 3, while null, "" or "abc" make parseInt throw, and the
     * value then falls back to 0. A null DetailShortText leaves its slot null, so code that reads
     * firstShort and secondShort must check for null.
     */
    public UIShortTextAction(long appId, String sratio, DetailShortText first, DetailShortText second, String url, String clickToDelete, String cardMsgId, String srvMsgId) {
        try {
            this.sratio = Integer.parseInt(sratio);
        } catch (Exception e) {
            this.sratio = 0;
        }
        if (first != null) {
            firstShort = new ShortTextItem(appId, first, url);
        }
        if (second != null) {
            secondShort = new ShortTextItem(appId, second, url);
        }
        setClickToDelete(clickToDelete);
        setCardMsgId(cardMsgId);
        setSrvMsgId(srvMsgId);
    }
}
