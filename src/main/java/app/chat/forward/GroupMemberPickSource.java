/*
 * Configures a member picker for one group. It loads the group's users, adds their user info, and
 * lists only the members of user type 109 that the options do not filter out. On confirmation the
 * picked items go to the presenter's cancelAdmins for the group, and then the picker activity
 * closes if it still exists.
 */
package app.chat.forward;

import android.app.Activity;

import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.util.group.GroupMemberHelper;

import app.group.members.GroupMemberPresenter;
import app.choose.command.BaseChooseCommand;
import app.chat.data.DataItem;
import app.chat.data.GroupNames;
import app.chat.data.Identifiable;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.choose2.ChooseOptions;
import app.common.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class GroupMemberPickSource extends BaseChooseCommand {
    public GroupMemberPresenter callback;
    public long groupId;
    /**
     * The group user section is registered with the group id as soon as the command is built,
     * before any list is requested.
     */
    public GroupMemberPickSource(long groupId, GroupMemberPresenter callback) {
        this.groupId=groupId;
        this.callback=callback;
        addDataSource(ContactSections.SectionType.GROUP_USER, groupId);
    }


    @Override
    public DataListSource getDataSourceList() {
        return new DataListSource<GroupMemberHelper.KKGroupUser>(){
            @Override
            public GroupNames getGroupEntity(long groupId) {
                return new GroupNames(groupId, "");
            }
            @Override
            public List<ContactItemEntity> getHeaderItems() {
                // Returns null, so this source supplies no header rows.
                return null;
            }

            @Override
            public Observable<List<GroupMemberHelper.KKGroupUser>> getSourceDataList(ChooseOptions chooseOptions) {
                // Two loads run in sequence: all users of the group, then their user info; the
                // list passed on is the one emitted by loadGroupUserInfo.
                return GroupMemberHelper.getAllGroupUsers(groupId).flatMap(new Function<List<GroupMemberHelper.KKGroupUser>, Observable<List<GroupMemberHelper.KKGroupUser>>>() {
                    @Override
                    public Observable<List<GroupMemberHelper.KKGroupUser>> apply(List<GroupMemberHelper.KKGroupUser> kkGroupUsers) throws Exception {
                        Logger.errorRaw("GroupMember: -----1----->");
                        return GroupMemberHelper.loadGroupUserInfo(kkGroupUsers);
                    }
                });
            }

            @Override
            public List<DataItem> getResultDataList(List<GroupMemberHelper.KKGroupUser> orgUserList, ChooseOptions chooseOptions) {
                Logger.errorRaw("GroupMember: -----2----->");
                List<DataItem> list = new ArrayList<>();
                for (GroupMemberHelper.KKGroupUser item : orgUserList) {
                    // The filter check runs first, so a filtered member is dropped whatever its
                    // type.
                    if (checkDataIsFilter(item, chooseOptions)) {
                        continue;
                    }
                    // Only members whose uType is 109 are listed. Example: for members with uTypes
                    // 109, 100 and 109, none filtered, two rows are built.
                    if(item.getuType()!= 109){
                        continue;
                    }
                    // Every row is built with the member's name and uid and the same two fixed
                    // numbers, 3 and 10001.
                    DataItem data = new DataItem(item.getName(), item.getUid(), 3, 10001);
                    // The expanded flag of each row takes the result of checkDataIsDisable for
                    // that member.
                    data.setExpanded(checkDataIsDisable(item, chooseOptions));
                    list.add(data);
                }
                return list;
            }
        };
    }

    @Override
    public void onChooseResult(SoftReference<BaseActivity> activityRef, ArrayList<Identifiable> list) {
        // The presenter is called before the activity is closed. The soft reference may already be
        // cleared, and then the presenter still runs but no activity is finished.
        callback.cancelAdmins(groupId,list);
        Activity activity=activityRef.get();
        if (activity!=null){
            activity.finish();
        }
    }
}
