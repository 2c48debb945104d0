/*
 * Describes a portal card's header bar as parsed from JSON: its text, background and text colors,
 * font size, and a list of menu events. The font size stays a raw string here, unlike the detail
 * text classes, which turn it into a FontSize on read.
 */
package com.zallavo.im.model.zenravik.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardHead {


    /**
     * The accessors getbColor, setbColor, gettColor and settColor follow this field casing.
     */
    @SerializedName("bgcolor")
    public String bColor;
    @SerializedName("tcolor")
    public String tColor;
    @SerializedName("fontsize")
    public String fontSize;
    @SerializedName("text")
    public String text;

    @SerializedName("events")
    public List<PortalEvent> events;

    public List<PortalEvent> getEvents() {
        return events;
    }

    public String getFontSize() {
        return fontSize;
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


    public void setEvents(List<PortalEvent> events) {
        this.events = events;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setbColor(String bColor) {
        this.bColor = bColor;
    }

    public void settColor(String tColor) {
        this.tColor = tColor;
    }
}
