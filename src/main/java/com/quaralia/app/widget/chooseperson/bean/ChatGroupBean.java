package com.quaralia.app.widget.chooseperson.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * A chat group of the person chooser: a group (groupid) or a discussion (roomid), made from the
 * IM's group map with {@link #setData(Map)}. Two beans are the same group when groupid and roomid
 * match.
 */
public class ChatGroupBean extends Selectable {

    public String groupid;
    public String roomid;
    public String name;
    public String photourl;

    public void setData(Map<String, String> data) {
        if (data == null) {
            return;
        }
        groupid = data.get("groupid");
        roomid = data.get("roomid");
        name = data.containsKey("groupname") ? data.get("groupname") : data.get("name");
        photourl = data.get("photourl");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChatGroupBean)) {
            return false;
        }
        ChatGroupBean other = (ChatGroupBean) o;
        return TextUtils.equals(groupid, other.groupid) && TextUtils.equals(roomid, other.roomid);
    }

    @Override
    public int hashCode() {
        return (groupid == null ? 0 : groupid.hashCode()) * 31 + (roomid == null ? 0 : roomid.hashCode());
    }
}
