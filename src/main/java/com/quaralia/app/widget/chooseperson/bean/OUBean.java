package com.quaralia.app.widget.chooseperson.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A department of the person chooser, with its people (userlist) and sub-departments (oulist).
 * Two beans are the same department when their ouguid matches.
 */
public class OUBean extends Selectable {

    public String ouguid;
    public String ouname;
    public String fullouname;
    public String parentouguid;
    public String ordernum;
    public String title;
    /** Number of people in the department, as text. */
    public String usercount;
    /** "1" when the department has sub-departments. */
    public String haschildou;
    /** "1" when the department has people directly in it. */
    public String haschilduser;
    public List<UserBean> userlist = new ArrayList<>();
    public List<OUBean> oulist = new ArrayList<>();

    /** usercount as a number, 0 when it is missing or not a number. */
    public int getUserCount() {
        if (TextUtils.isEmpty(usercount)) {
            return 0;
        }
        try {
            return Integer.parseInt(usercount.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof OUBean && TextUtils.equals(ouguid, ((OUBean) o).ouguid);
    }

    @Override
    public int hashCode() {
        return ouguid == null ? 0 : ouguid.hashCode();
    }
}
