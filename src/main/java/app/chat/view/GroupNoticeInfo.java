package app.chat.view;

/**
 * A group's notice as the group's announcement field stores it (JSON, through Gson): when it was
 * sent, its text, who sent it and whether it is pinned (1) or not (0).
 */
public class GroupNoticeInfo {

    public String sendTime;
    public String notice;
    public String senderName;
    public long senderUid;
    public int isStick;

    public GroupNoticeInfo() {
    }

    public GroupNoticeInfo(String sendTime, String notice, String senderName, long senderUid, int isStick) {
        this.sendTime = sendTime;
        this.notice = notice;
        this.senderName = senderName;
        this.senderUid = senderUid;
        this.isStick = isStick;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getNotice() {
        return notice;
    }

    public String getSenderName() {
        return senderName;
    }

    public long getSenderUid() {
        return senderUid;
    }

    public int getIsStick() {
        return isStick;
    }
}
