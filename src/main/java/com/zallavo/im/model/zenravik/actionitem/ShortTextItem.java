/*
 * Holds one short piece of text with its colour, font size, alignment, target link and app id. It
 * implements ClickActionItem so its link and app id can be read generically. UIShortTextAction
 * builds one for each of its two text slots and passes the same fallback url to both.
 */
package com.zallavo.im.model.zenravik.actionitem;

import android.text.TextUtils;

import com.zallavo.im.model.zenravik.data.DetailShortText;

import f.r.j.q.card.action.Alignment;
import f.r.j.q.card.action.FontSize;

public class ShortTextItem implements ClickActionItem {
    public String text;
    public String color;
    public FontSize size;
    public Alignment alignType;
    public String url;
    public long appId;

    /**
     * Uses the text's own url when it is not empty, and otherwise the url argument. For example,
     * if the first text has its own link and the second has none, the second falls back to the
     * shared url. shortText must not be null.
     */
    public ShortTextItem(long appId, DetailShortText shortText, String url) {
        this(appId, shortText.getText(), shortText.getColor(), shortText.getSize(), shortText.getAlignType(), TextUtils.isEmpty(shortText.getUrl()) ? url : shortText.getUrl());
    }

    public ShortTextItem(long appId, String text, String color, FontSize size, Alignment alignType, String url) {
        this.appId = appId;
        this.text = text;
        this.color = color;
        this.size = size;
        this.alignType = alignType;
        this.url = url;
    }

    public Alignment getAlignType() {
        return alignType;
    }

    @Override
    public long getAppId() {
        return appId;
    }

    public String getColor() {
        return color;
    }

    public FontSize getSize() {
        return size;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setAlignType(Alignment alignType) {
        this.alignType = alignType;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSize(FontSize size) {
        this.size = size;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
