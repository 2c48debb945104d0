/*
 * One short text item of a card form, parsed by Gson, holding text, an optional link, a color, an
 * alignment and a font size. Alignment and font size are stored as raw strings and converted to
 * enums only when read.
 */
package com.zallavo.im.model.zenravik.data;

import com.google.gson.annotations.SerializedName;

import f.r.j.q.card.action.Alignment;
import f.r.j.q.card.action.FontSize;

public class DetailShortText {


    /**
     * text : 按揭
     * url : url1
     * tcolor : b9d67d
     * align : middle
     * fontsize : large
     */

    @SerializedName("text")
    public String text;
    @SerializedName("url")
    public String url;
    @SerializedName("tcolor")
    public String color;
    @SerializedName("align")
    public String alignType;
    @SerializedName("fontsize")
    public String size;


    /**
     * Unlike getSize, this returns the result of fromValue as it is, with no default, so a null
     * from fromValue reaches the caller.
     */
    public Alignment getAlignType() {
        return Alignment.fromValue(alignType);
    }

    public String getColor() {
        return color;
    }

    /**
     * Any size that fromValue maps to null becomes FontSize.medium.
     */
    public FontSize getSize() {
        FontSize s = FontSize.fromValue(size);
        return s == null ? FontSize.medium : s;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public void setAlignType(String alignType) {
        this.alignType = alignType;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
