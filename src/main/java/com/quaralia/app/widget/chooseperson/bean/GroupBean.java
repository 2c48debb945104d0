package com.quaralia.app.widget.chooseperson.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact group (common contacts, custom groups) of the person chooser, as the platform lists
 * it; its members load separately into groupUsers.
 */
public class GroupBean extends Selectable {

    public String groupguid;
    public String groupname;
    /** Number of members, as text. */
    public String addresscount;
    public List<GroupUserBean> groupUsers = new ArrayList<>();
}
