/*
 * Holds the data for one banner entry: text fields, a font size, a card type, and an image source
 * and link copied from a DetailImage. It implements ClickActionItem, so a click handler can read
 * its link and app id through getUrl and getAppId without knowing the concrete type. Fields are
 * public and also have getters and setters, so values can change either way after construction.
 */
package com.zallavo.im.model.zenravik.actionitem;

import com.zallavo.im.model.zenravik.data.DetailImage;

import f.r.j.q.card.action.CardType;
import f.r.j.q.card.action.FontSize;

public class BannerItem implements ClickActionItem {
    public String total;
    public String title;
    public String color;
    public FontSize size;
    public String notice;
    public String src;
    public String url;
    public long appid;
    public CardType cardType;

    public BannerItem(long appId,String total, String title, String color, FontSize size, String notice, DetailImage image, CardType cardType) {
        this.total = total;
        this.title = title;
        this.color = color;
        this.size = size;
        this.notice = notice;
        // A null image leaves src and url null. The text fields are still set, so a banner without
        // a picture keeps its title, total, notice, colour and size, and getUrl then returns null.
        if(image!=null) {
            this.src = image.getSrc();
            this.url = image.getUrl();
        }
        this.appid = appId;
        this.cardType = cardType;
    }


    @Override
    public long getAppId() {
        return appid;
    }

    public CardType getCardType() {
        return cardType;
    }

    public String getColor() {
        return color;
    }

    public String getNotice() {
        return notice;
    }


    public FontSize getSize() {
        return size;
    }

    public String getSrc() {
        return src;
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

    public void setAppid(long appid) {
        this.appid = appid;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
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

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
