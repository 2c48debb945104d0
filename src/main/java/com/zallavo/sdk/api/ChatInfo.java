/*
 * Immutable per-chat settings: the chat id, a sticky flag with its time, message and subscribe
 * settings as ints, and a draft string.
 */
package com.zallavo.sdk.api;

public final class ChatInfo {
    public final long mChatId;
    public final long mStickyTime;
    /**
     * Stored as an int rather than a boolean, so any int value is accepted.
     */
    public final int mIsSticky;
    public final int mMsgSetting;
    public final String mDraft;
    public final int mSubscribeSetting;

    /**
     * stickyTime comes before isSticky in the parameter list. No check ties the two together, so a
     * time can be present while the flag is 0.
     */
    public ChatInfo(long chatId, long stickyTime, int isSticky, int msgSetting, String draft, int subscribeSetting) {
        this.mChatId = chatId;
        this.mStickyTime = stickyTime;
        this.mIsSticky = isSticky;
        this.mMsgSetting = msgSetting;
        this.mDraft = draft;
        this.mSubscribeSetting = subscribeSetting;
    }

    public long getChatId() {
        return mChatId;
    }

    public String getDraft() {
        return mDraft;
    }

    public int getIsSticky() {
        return mIsSticky;
    }

    public int getMsgSetting() {
        return mMsgSetting;
    }

    public long getStickyTime() {
        return mStickyTime;
    }

    public int getSubscribeSetting() {
        return mSubscribeSetting;
    }

    @Override
    public String toString() {
        return "ChatInfo{" +
                "mChatId=" + mChatId +
                ",mStickyTime=" + mStickyTime +
                ",mIsSticky=" + mIsSticky +
                ",mMsgSetting=" + mMsgSetting +
                ",mDraft=" + mDraft +
                ",mSubscribeSetting=" + mSubscribeSetting +
                "}";
    }
}
