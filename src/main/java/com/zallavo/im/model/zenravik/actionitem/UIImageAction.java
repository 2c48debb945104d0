/*
 * An image row, item type 3, holding an image source, a click link and an app id. It implements
 * ClickActionItem so a click handler can read the link and app id.
 */
package com.zallavo.im.model.zenravik.actionitem;

public class UIImageAction extends UIBaseActionItem implements ClickActionItem {

    public String src;
    public String url;
    public long appId;

    /**
     * clickToDelete is passed as a string: setClickToDelete turns "1" into true and any other
     * non-null value into false.
     */
    public UIImageAction(long appId, String src, String url, String clickToDelete, String cardMsgId, String srvMsgId) {
        this.src = src;
        this.url = url;
        this.appId = appId;
        setClickToDelete(clickToDelete);
        setCardMsgId(cardMsgId);
        setSrvMsgId(srvMsgId);
    }

    @Override
    public long getAppId() {
        return appId;
    }

    @Override
    public int getItemType() {
        return 3;
    }

    public String getSrc() {
        return src;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
