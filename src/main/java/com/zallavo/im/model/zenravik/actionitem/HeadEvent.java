/*
 * Describes one clickable item in a card header: an action string, an icon, a link, the app id and
 * the id of the card it belongs to. It implements ClickActionItem, so click handling can read the
 * url and app id generically.
 */
package com.zallavo.im.model.zenravik.actionitem;

import com.zallavo.im.model.zenravik.data.PortalEvent;

public class HeadEvent implements ClickActionItem {
    public String action;
    public String icon;
    public String url;
    public long appId;
    public String cardId;

    /**
     * Copies the action, icon and url out of the PortalEvent. The event must not be null, because
     * its getters are called directly.
     */
    public HeadEvent(long appId, PortalEvent event, String cardId) {
        this(appId, event.getAction(), event.getIcon(), event.getUrl(), cardId);
    }

    public HeadEvent(long appId, String action, String icon, String url, String cardId) {
        this.action = action;
        this.icon = icon;
        this.url = url;
        this.appId = appId;
        this.cardId = cardId;
    }

    public String getAction() {
        return action;
    }

    @Override
    public long getAppId() {
        return appId;
    }

    public String getCardId() {
        return cardId;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
