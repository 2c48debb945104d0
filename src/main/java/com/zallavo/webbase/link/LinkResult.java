package com.zallavo.webbase.link;

/**
 * The preview of a web page: its title, description and picture, and the address it ends up at
 * after redirects. A failed fetch has success false and empty fields.
 */
public class LinkResult {
    public String url;
    public String openUrl;
    public String title;
    public String content;
    public String picUrl;
    public boolean success;

    public LinkResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public boolean isSuccess() {
        return success;
    }
}
