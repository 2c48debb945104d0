package com.quaralia.app.widget.chooseperson.bean;

/**
 * A member of a contact group, as the platform lists it (objectguid / objectname are the
 * person's guid and name).
 */
public class GroupUserBean extends Selectable {

    public String objectguid;
    public String objectname;
    public String sequenceid;
    public String loginid;
    public String photourl;
    /** "1" when the person has a photo. */
    public String photoexist;
    public String title;
    public String ouguid;
    public String ouname;
    public String baseouname;

    /** The same person as a chooser UserBean, with the chooser state. */
    public UserBean convert2UserBean() {
        UserBean user = new UserBean();
        user.userguid = objectguid;
        user.sequenceid = sequenceid;
        user.loginid = loginid;
        user.displayname = objectname;
        user.username = objectname;
        user.photourl = photourl;
        user.title = title;
        user.ouguid = ouguid;
        user.ouname = ouname;
        user.baseouname = baseouname;
        user.selected = selected;
        user.canSelect = canSelect;
        return user;
    }
}
