/*
 * Holds one block of long text with its colour, font size, rows setting, target link and app id.
 * It implements ClickActionItem so its link and app id can be read generically. UILongTextAction
 * and UITimeLineAction wrap it as a list row.
 */
package com.zallavo.im.model.zenravik.actionitem;

import android.text.TextUtils;

import com.zallavo.im.model.zenravik.data.DetailLongText;

import f.r.j.q.card.action.FontSize;

public class LongTextItem implements ClickActionItem {
    public String text;
    public String color;
    public FontSize size;
    public String rows;
    public String url;
    public long appId;

    /**
     * A non-empty url on the DetailLongText wins. TextUtils.isEmpty counts both null and "" as
     * empty, so a text with no url of its own takes the url argument instead. longText itself must
     * not be null.
     */
    public LongTextItem(long appId, DetailLongText longText, String url) {
        this(appId, longText.getText(), longText.getColor(), longText.getSize(), longText.getRows(), TextUtils.isEmpty(longText.getUrl()) ? url : longText.getUrl());
    }

    public LongTextItem(long appId, String text, String color, FontSize size, String rows, String url) {
        this.appId = appId;
        this.text = text;
        this.color = color;
        this.size = size;
        this.rows = rows;
        this.url = url;
    }

    @Override
    public long getAppId() {
        return appId;
    }

    public String getColor() {
        return color;
    }

    public String getRows() {
        return rows;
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

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setRows(String rows) {
        this.rows = rows;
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
