package frame.lib.app.widget.chooseperson.util;

import android.text.TextUtils;

import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;

import java.util.Collection;
import java.util.List;

/**
 * Keeps the person chooser's lists and its chosen sets in step: what is shown as ticked is what is
 * chosen, and people the caller excluded (unable guids) cannot be ticked. People are matched by
 * userguid, or by sequenceid when the chooser works with sequence ids.
 */
public final class ChooseUtil {

    private ChooseUtil() {
    }

    /** Unticks every entry of the chosen set and empties it. */
    public static void clearChoosed(Collection<? extends Selectable> choosed) {
        if (choosed == null) {
            return;
        }
        for (Selectable item : choosed) {
            item.selected = false;
        }
        choosed.clear();
    }

    public static void clearUsers(Collection<UserBean> users) {
        clearChoosed(users);
    }

    private static String key(UserBean user, boolean sequenceCheck) {
        return sequenceCheck ? user.sequenceid : user.userguid;
    }

    private static boolean isUnable(List<String> unableGuids, String key) {
        return unableGuids != null && !TextUtils.isEmpty(key) && unableGuids.contains(key);
    }

    private static boolean isChosen(Collection<UserBean> choosed, UserBean user, boolean sequenceCheck) {
        if (choosed == null) {
            return false;
        }
        String key = key(user, sequenceCheck);
        for (UserBean chosen : choosed) {
            if (!TextUtils.isEmpty(key) && TextUtils.equals(key, key(chosen, sequenceCheck))) {
                return true;
            }
        }
        return false;
    }

    /** Ticks the people of a list that are chosen; excluded people cannot be ticked. */
    public static void syncUsers(Collection<UserBean> choosedUsers, List<String> unableGuids,
                                 List<UserBean> users, boolean sequenceCheck) {
        if (users == null) {
            return;
        }
        for (UserBean user : users) {
            user.canSelect = !isUnable(unableGuids, key(user, sequenceCheck));
            user.selected = user.canSelect && isChosen(choosedUsers, user, sequenceCheck);
        }
    }

    /** The same for the members of a contact group. */
    public static void syncGroupUsers(Collection<UserBean> choosedUsers, List<String> unableGuids,
                                      List<GroupUserBean> groupUsers, boolean sequenceCheck) {
        if (groupUsers == null) {
            return;
        }
        for (GroupUserBean member : groupUsers) {
            UserBean user = member.convert2UserBean();
            member.canSelect = !isUnable(unableGuids, key(user, sequenceCheck));
            member.selected = member.canSelect && isChosen(choosedUsers, user, sequenceCheck);
        }
    }

    /** Ticks the sub-departments and the people of a department that are chosen. */
    public static void syncOuUsers(Collection<OUBean> choosedOus, Collection<UserBean> choosedUsers,
                                   List<String> unableGuids, OUBean ou, boolean sequenceCheck) {
        if (ou == null) {
            return;
        }
        if (ou.oulist != null) {
            for (OUBean child : ou.oulist) {
                child.selected = choosedOus != null && choosedOus.contains(child);
            }
        }
        syncUsers(choosedUsers, unableGuids, ou.userlist, sequenceCheck);
    }

    /** The same for a list that mixes departments and people. */
    public static void syncSelectState(Collection<OUBean> choosedOus, Collection<UserBean> choosedUsers,
                                       List<String> unableGuids, List<?> items, boolean sequenceCheck) {
        if (items == null) {
            return;
        }
        for (Object item : items) {
            if (item instanceof OUBean) {
                ((OUBean) item).selected = choosedOus != null && choosedOus.contains(item);
            } else if (item instanceof UserBean) {
                UserBean user = (UserBean) item;
                user.canSelect = !isUnable(unableGuids, key(user, sequenceCheck));
                user.selected = user.canSelect && isChosen(choosedUsers, user, sequenceCheck);
            }
        }
    }
}
