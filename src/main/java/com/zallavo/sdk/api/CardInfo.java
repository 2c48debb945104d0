/*
 * Immutable card record made of five Strings (title, content, picture URL, open URL and status),
 * set once and read through getters.
 */
package com.zallavo.sdk.api;

public final class CardInfo {
    public final String mTitle;
    public final String mContent;
    public final String mPicUrl;
    public final String mOpenUrl;
    public final String mStatus;

    /**
     * Every parameter is a String, including status, so argument order is the only thing tying
     * each value to its field.
     */
    public CardInfo(String title, String content, String picUrl, String openUrl, String status) {
        this.mTitle = title;
        this.mContent = content;
        this.mPicUrl = picUrl;
        this.mOpenUrl = openUrl;
        this.mStatus = status;
    }

    public String getContent() {
        return mContent;
    }

    public String getOpenUrl() {
        return mOpenUrl;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        return "CardInfo{" +
                "mTitle=" + mTitle +
                ",mContent=" + mContent +
                ",mPicUrl=" + mPicUrl +
                ",mOpenUrl=" + mOpenUrl +
                ",mStatus=" + mStatus +
                "}";
    }
}
