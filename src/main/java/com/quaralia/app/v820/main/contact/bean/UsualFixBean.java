package com.quaralia.app.v820.main.contact.bean;

import java.io.Serializable;

/**
 * A common contact, as the common-contacts list shows it: name, department and title, phone, and
 * how to draw the head (photo url when photoexist, else the avatar src index on backgroundcolor).
 */
public class UsualFixBean implements Serializable {

    public String userguid;
    public String sequenceid;
    public String ccworksequenceid;
    public String displayname;
    public String baseouname;
    public String title;
    public String mobile;
    public String photourl;
    public boolean photoexist;
    public int src;
    public String backgroundcolor;

    public String getUserguid() {
        return userguid;
    }

    public String getSequenceid() {
        return sequenceid;
    }

    public String getCcworksequenceid() {
        return ccworksequenceid;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getBaseouname() {
        return baseouname;
    }

    public String getTitle() {
        return title;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhotourl() {
        return photourl;
    }

    public boolean getPhotoexist() {
        return photoexist;
    }

    public int getSrc() {
        return src;
    }

    public String getBackgroundcolor() {
        return backgroundcolor;
    }
}
