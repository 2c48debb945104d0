/*
 * Base for choosers that pick group members to mention. The constructor registers the group's
 * member list as the data source. When choosing ends, the picked items become AtUser entries, go
 * to the subclass through onUsersSelected, and the choosing activity is closed. Each name comes
 * from the cached user info when there is one, otherwise from the picked item.
 */
package app.chat.forward;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.chatInput.model.AtUser;

import app.choose.command.BaseChooseCommand;
import app.choose.list.ContactSections;
import app.chat.data.Identifiable;
import app.common.AppGlobals;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class AtUserSelector extends BaseChooseCommand {
    public AtUserSelector(final long groupId) {
        super();

        addDataSource(ContactSections.SectionType.GROUP_USER, groupId);
    }

    @Override
    public void onChooseResult(SoftReference<BaseActivity> targetActivity, ArrayList<Identifiable> result) {
        // The subclass callback runs before finish(), so it receives the list while the activity
        // still exists.
        onUsersSelected(buildAtUsers(result));
        targetActivity.get().finish();
    }

    public List<AtUser> buildAtUsers(ArrayList<Identifiable> items) {
        List<AtUser> userList = new ArrayList<>();
        final UserService userService = KKClient.getService(UserService.class);
        for (Identifiable item : items) {
            AtUser atUser = new AtUser();
            atUser.setId(item.getId());
            // Id 0 gets the R.string.all_person label instead of a user-info lookup.
            if (atUser.getId() == 0) {
                atUser.setName(AppGlobals.appContext.getString(R.string.all_person));
            } else {
                // This reads only the cache; on a miss the name the chooser item carried is used
                // instead.
                KKUserInfo userInfo = userService.getCachedUserInfo(atUser.getId());
                if (userInfo != null) {
                    atUser.setName(userInfo.getmSName());
                } else {
                    atUser.setName(item.getName());
                }
            }

            userList.add(atUser);
        }

        return userList;
    }

    public abstract void onUsersSelected(List<AtUser> users);
}
