/*
 * A header row, item type 5, holding a text with text and background colours, a font size and a
 * list of HeadEvent items that can each be clicked. Unlike the image and title rows, it does not
 * implement ClickActionItem itself; its events carry the click data. The constructor sets neither
 * appId nor icon_fid, so appId stays 0 and icon_fid stays null until their setters run. The delete
 * flag and message ids also keep their defaults of false and empty strings.
 */
package com.zallavo.im.model.zenravik.actionitem;

import f.r.j.q.card.action.FontSize;

import java.util.List;

public class UIHeadAction extends UIBaseActionItem {
    public String text;
    public String tColor;
    public String bColor;
    public FontSize size;
    public List<HeadEvent> events;
    public String icon_fid;
    public long appId;

    public UIHeadAction(String text, String tColor, String bColor, FontSize size, List<HeadEvent> events) {
        this.text = text;
        this.tColor = tColor;
        this.bColor = bColor;
        this.size = size;
        this.events = events;
    }

    public long getAppId() {
        return appId;
    }

    public List<HeadEvent> getEvents() {
        return events;
    }

    public String getIcon_fid() {
        return icon_fid;
    }

    public FontSize getSize() {
        return size;
    }

    public String getText() {
        return text;
    }

    public String getbColor() {
        return bColor;
    }

    public String gettColor() {
        return tColor;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setEvents(List<HeadEvent> events) {
        this.events = events;
    }

    public void setIcon_fid(String icon_fid) {
        this.icon_fid = icon_fid;
    }

    public void setSize(FontSize size) {
        this.size = size;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setbColor(String bColor) {
        this.bColor = bColor;
    }

    @Override
    public int getItemType() {
        return 5;
    }

    public void settColor(String tColor) {
        this.tColor = tColor;
    }
}
