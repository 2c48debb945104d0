/*
 * Describes one notification to post: title, texts, ticker, extras, Intent, message guid, channel
 * and time. Its id comes from getNoticeTypeId. That method takes either the fixed noticeTypeId or,
 * by default, the next value from a counter that every instance shares.
 */
package com.zallavo.sdk.wrapper.msg.model;

import android.content.Intent;

import app.chat.session.NoticeManager;

public class NoticeInfo {
    public int noticeTypeId = NoticeManager.initialNoticeId;

    public String channelId = "torlaren";

    public int noticeType;

    public int id;

    public Intent intent;

    public String msgGuid;

    /**
     * Static, so all NoticeInfo objects share it; it starts at 50 and this class never resets it.
     */
    public static int noticeAutoIncrementId = 50;

    public String title;

    public String contentText;

    public String contentInfo;

    public String ticker;

    public String extras;

    public boolean userAutoIdFlag = true;

    /**
     * Set when the object is created, not when the notice is shown, unless setNoticeTime changes
     * it.
     */
    public long noticeTime = System.currentTimeMillis();

    public String getChannelId() {
        return channelId;
    }

    public String getContentInfo() {
        return contentInfo;
    }

    public String getContentText() {
        return contentText;
    }

    public String getExtras() {
        return extras;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getMsgGuid() {
        return msgGuid;
    }

    /**
     * Pre-increments before returning, so the first call from any instance gives 51 and the next
     * gives 52.
     */
    public int getNoticeAutoIncrementId() {
        return ++noticeAutoIncrementId;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public int getNoticeTypeId() {
        // With the flag true, each call uses up a new id, so calling this twice for one notice
        // gives two different ids. Callers that need one id must keep the first result.
        if (userAutoIdFlag) {
            return getNoticeAutoIncrementId();
        }
        return noticeTypeId;
    }

    public String getTicker() {
        return ticker;
    }

    public String getTitle() {
        return title;
    }

    public void notice() {

    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setContentInfo(String contentInfo) {
        this.contentInfo = contentInfo;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setMsgGuid(String msgGuid) {
        this.msgGuid = msgGuid;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setNoticeTypeId(int noticeTypeId) {
        this.noticeTypeId = noticeTypeId;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Passing false makes getNoticeTypeId return the stored noticeTypeId instead of a counter
     * value.
     */
    public void setUserAutoIdFlag(boolean userAutoIdFlag) {
        this.userAutoIdFlag = userAutoIdFlag;
    }

    @Override
    public String toString() {
        return "NoticeInfo{" +
                "noticeTypeId=" + noticeTypeId +
                ", noticeType=" + noticeType +
                ", id=" + id +
                ", intent=" + intent +
                ", msgGuid='" + msgGuid + '\'' +
                ", title='" + title + '\'' +
                ", contentText='" + contentText + '\'' +
                ", contentInfo='" + contentInfo + '\'' +
                ", ticker='" + ticker + '\'' +
                ", extras='" + extras + '\'' +
                ", userAutoIdFlag=" + userAutoIdFlag +
                ", noticeTime=" + noticeTime +
                '}';
    }
}
