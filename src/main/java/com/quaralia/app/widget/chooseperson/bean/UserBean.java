package com.quaralia.app.widget.chooseperson.bean;

import android.text.TextUtils;

/**
 * A person of the person chooser. Two beans are the same person when their userguid matches, or,
 * without userguid, their sequenceid.
 */
public class UserBean extends Selectable {

    public String userguid;
    public String sequenceid;
    public String loginid;
    public String displayname;
    public String username;
    public String photourl;
    public String title;
    public String ouguid;
    public String ouname;
    public String baseouname;

    /** The name to show: username, else displayname. */
    public String getUsername() {
        return TextUtils.isEmpty(username) ? displayname : username;
    }

    /** Takes over every field of the other bean, the chooser state included. */
    public void copy(UserBean other) {
        userguid = other.userguid;
        sequenceid = other.sequenceid;
        loginid = other.loginid;
        displayname = other.displayname;
        username = other.username;
        photourl = other.photourl;
        title = other.title;
        ouguid = other.ouguid;
        ouname = other.ouname;
        baseouname = other.baseouname;
        selected = other.selected;
        canSelect = other.canSelect;
    }

    private String key() {
        return !TextUtils.isEmpty(userguid) ? "u:" + userguid : "s:" + sequenceid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserBean)) {
            return false;
        }
        return key().equals(((UserBean) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
