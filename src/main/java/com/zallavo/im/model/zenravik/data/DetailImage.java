package com.zallavo.im.model.zenravik.data;

import com.google.gson.annotations.SerializedName;

/**
 * The image of a card form: its source and the url a tap opens (empty means the card's own url).
 */
public class DetailImage {

    @SerializedName("src")
    public String src;
    @SerializedName("url")
    public String url;

    public String getSrc() {
        return src;
    }

    public String getUrl() {
        return url;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
