/*
 * Parses the unread-notice summary under datas and maps it to a MomentEventInfo holding the last
 * user's avatar, name and uid plus the unread and notice counts. Each call builds a new object,
 * and a null datas gives null.
 */
package com.zallavo.friendcircle.net.response;

import com.google.gson.annotations.SerializedName;
import com.zallavo.friendcircle.model.MomentEventInfo;

public class MomentNoticeResponse extends CircleBaseResponse {

    @SerializedName("datas")
    public NoticeData datas;

    public NoticeData getDatas() {
        return datas;
    }

    public MomentEventInfo getMomentUnReadInfo() {
        if (datas == null) {
            return null;
        }
        MomentEventInfo info = new MomentEventInfo();
        info.setLastUserAvatar(datas.last_avatar);
        info.setLastUserName(datas.last_name);
        info.setLastUserUid(datas.last_uid);
        info.setUnreadCount(datas.unread);
        info.setNoticeCount(datas.notice);
        return info;
    }

    /**
     * Fields missing from the JSON stay at null or 0, since Gson leaves absent fields at their
     * Java defaults.
     */
    static public class NoticeData{
        @SerializedName("last_avatar")
        public String last_avatar;
        @SerializedName("last_name")
        public String last_name;
        @SerializedName("last_uid")
        public long last_uid;
        @SerializedName("unread")
        public int unread;
        @SerializedName("notice")
        public int notice;
    }
}
