/*
 * One long text block of a card form, parsed by Gson, holding text, an optional link, a row count,
 * a color and a font size. Only the font size is converted on read, and the other values come back
 * as the raw strings.
 */
package com.zallavo.im.model.zenravik.data;

import com.google.gson.annotations.SerializedName;

import f.r.j.q.card.action.FontSize;

public class DetailLongText {


    /**
     * text : textfjosdjfo弗兰克 克劳德百科
     * url : url2
     * rows : 3
     * tcolor : b9d67d
     * fontsize : medium
     */

    @SerializedName("text")
    public String text;
    @SerializedName("url")
    public String url;
    /**
     * The row count arrives as a string, as in the sample 3, so callers must parse it before using
     * it as a number.
     */
    @SerializedName("rows")
    public String rows;
    @SerializedName("tcolor")
    public String color;
    @SerializedName("fontsize")
    public String size;

    public String getColor() {
        return color;
    }

    public String getRows() {
        return rows;
    }

    /**
     * Falls back to FontSize.medium whenever fromValue returns null, so callers never get a null
     * size from this getter.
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

    public void setColor(String color) {
        this.color = color;
    }

    public void setRows(String rows) {
        this.rows = rows;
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
