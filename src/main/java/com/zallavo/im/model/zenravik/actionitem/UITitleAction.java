/*
 * A title row, item type 4, holding a title with total and notice texts, a colour, a font size, a
 * click link and an app id. It implements ClickActionItem so a click handler can read the link and
 * app id. Its text fields are the same as BannerItem's, but it has no image.
 */
package com.zallavo.im.model.zenravik.actionitem;

import f.r.j.q.card.action.FontSize;

public class UITitleAction extends UIBaseActionItem implements ClickActionItem {

    public String total;
    public String title;
    public String color;
    public FontSize size;
    public String notice;
    public String url;
    public long appId;

    /**
     * All values are stored as given except clickToDelete, which is converted: "1" gives true, any
     * other non-null string gives false, and null leaves the default of false.
     */
    public UITitleAction(long appId, String total, String title, String color, FontSize size, String notice, String url, String clickToDelete, String cardMsgId, String srvMsgId) {
        this.total = total;
        this.title = title;
        this.color = color;
        this.size = size;
        this.notice = notice;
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

    public String getColor() {
        return color;
    }

    public String getNotice() {
        return notice;
    }

    @Override
    public int getItemType() {
        return 4;
    }

    public FontSize getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal() {
        return total;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setSize(FontSize size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
