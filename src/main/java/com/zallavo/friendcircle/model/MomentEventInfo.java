/*
 * Plain holder for a summary of moment notices: who acted last, with uid, name and avatar, plus
 * the total and unread notice counts.
 */
package com.zallavo.friendcircle.model;

/**
 * 朋友圈消息对象
 */

public class MomentEventInfo {

    //最后一个人的uid
    public long lastUserUid;
    //最后一个人的用户名
    public String lastUserName;
    //最后一个人的用户头像
    public String lastUserAvatar;
    //通知总记录数目
    public int noticeCount;
    //未读数目
    public int unreadCount;


    /**
     * The accessors copy fields straight through without checks, so nothing keeps unreadCount at
     * or below noticeCount or blocks negative values.
     */
    public long getLastUserUid() {
        return lastUserUid;
    }

    public String getLastUserName() {
        return lastUserName;
    }

    public String getLastUserAvatar() {
        return lastUserAvatar;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setLastUserUid(long lastUserUid) {
        this.lastUserUid = lastUserUid;
    }

    public void setLastUserName(String lastUserName) {
        this.lastUserName = lastUserName;
    }

    public void setLastUserAvatar(String lastUserAvatar) {
        this.lastUserAvatar = lastUserAvatar;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
