/*
 * DataFilter over group members: it accepts a KKGroupUser unless its user type is excluded, and
 * returns false for every other object, null included.
 */
package app.filter.status;

import com.zallavo.im.util.group.GroupMemberHelper.KKGroupUser;

import app.choose.list.DataFilter;

public class GroupUserTypeFilter extends DataFilter {

    public GroupUserTypeFilter() {
    }

    @Override
    public boolean accept(Object o) {
        if (o instanceof KKGroupUser) {
            KKGroupUser groupUser = (KKGroupUser) o;
            // group users of type 110 are excluded
            return 110 != groupUser.getuType();
        }
        return false;
    }
}
