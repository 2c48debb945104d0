/*
 * Chooser command that picks users for a conference call. With a nonzero group id the list shows
 * the group's members, loaded and then filled in with user info; with group id 0 it is a
 * placeholder contact list. When choosing ends, onChooseDataLogic checks the network and
 * permission. When filterExisting is set, it drops users the exclusion options match. It then
 * builds a ConferenceDraft with the users and group id and hands it to ConferenceCreator before
 * finishing the activity. The openChooser methods set groupId, filterExisting and excludedUsers,
 * and the later callbacks read them.
 */
package app.chat.forward;

import android.annotation.SuppressLint;
import android.content.Context;

import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.im.util.group.GroupMemberHelper;
import com.zallavo.im.util.group.GroupMemberHelper.KKGroupUser;
import com.zallavo.sdk.wrapper.msg.model.KKIdUser;

import app.choose.command.ActivityLifecycleProxy;
import app.choose.command.BaseChooseCommand;
import app.choose.command.ChooseResultLogic;
import app.choose.command.ContactChooseList;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.choose2.ChooseOptions;
import app.choose2.ChooseOptionsFactory;
import app.chat.data.DataItem;
import app.chat.data.GroupNames;
import app.common.AppGlobals;
import app.common.Logger;
import app.conference.ConferenceCreator;
import app.conference.ConferenceDraft;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupMemberSelector extends BaseChooseCommand {
    /**
     * Set only by openChooserForGroup; while null, no user is removed from the result.
     */
    public ChooseOptions excludedUsers;
    public boolean filterExisting = true;
    public long groupId;

    public GroupMemberSelector(long groupId, boolean filterExisting) {
        super();

        this.groupId = groupId;
        this.filterExisting = filterExisting;

        // The constructor's group id only decides which sections are registered; getDataSourceList
        // reads the current groupId field later.
        if (groupId != 0) {
            addDataSource(ContactSections.SectionType.BOOT, ContactSections.FLAG_CONTACT);
        } else {
            addDataSource(ContactSections.SectionType.BOOT, ContactSections.FLAG_CORP_TREE
                    | ContactSections.FLAG_MY_DEPT | ContactSections.FLAG_OUTSIDE_CONTACT);
        }
    }

    public void sendResult(ActivityLifecycleProxy targetActivity, ConferenceDraft draft) {
        ConferenceCreator.startConference(targetActivity.getContext(), draft);
    }

    public void openChooser(Context context) {
        // Plain invite: existing users are not removed, and the call-invite options go to the
        // chooser without being stored in the field.
        filterExisting = false;
        ChooseOptions excludedUsers = ChooseOptionsFactory.createCallInvite();
        ChooseActivity.startChoose(context, this, excludedUsers);
    }

    public void openChooserForGroup(Context context, long groupId, List<Long> existingUserList) {
        this.groupId = groupId;
        filterExisting = true;
        // The options built from existingUserList are kept, so onChooseDataLogic can remove
        // matching users from the result.
        this.excludedUsers = ChooseOptionsFactory.createInviteMore(existingUserList);
        ChooseActivity.startChoose(context, this, this.excludedUsers);
    }

    @Override
    public DataListSource getDataSourceList() {
        if (groupId == 0) {
            ContactChooseList dataList = new ContactChooseList();
            dataList.setPlaceholder(true);

            return dataList;
        } else {
            return new DataListSource<KKGroupUser>() {

                @Override
                public List<DataItem> getResultDataList(List<KKGroupUser> list, ChooseOptions chooseOptions) {
                    ArrayList<DataItem> dataItems = new ArrayList<>();
                    for (KKGroupUser item : list) {
                        // Each member becomes a row with data type 3 and the fixed value 10001.
                        // setExpanded receives what checkDataIsDisable returns for that member
                        // under the current options.
                        DataItem dataItem = new DataItem(item.getName(), item.getUid(),
                                3, 10001);
                        dataItem.setExpanded(checkDataIsDisable(item, chooseOptions));
                        dataItems.add(dataItem);
                    }

                    // A locked header with id -1 and the group icon is inserted at index 0, above
                    // all member rows.
                    DataItem header = new DataItem(AppGlobals.appContext.getString(R.string.group_members),
                            -1L, 1, 10006);
                    header.setLocked(true);
                    header.setRowIndex(R.drawable.btn_chatgroups);
                    dataItems.add(0, header);
                    return dataItems;
                }

                @Override
                public Observable<List<KKGroupUser>> getSourceDataList(ChooseOptions chooseOptions) {
                    // takeLast(1) keeps only the last member list emitted, so user info is loaded
                    // once, for the final list.
                    return GroupMemberHelper.getAllGroupUsers(GroupMemberSelector.this.groupId).takeLast(1)
                            .flatMap(new Function<List<KKGroupUser>, Observable<List<KKGroupUser>>>() {

                                @Override
                                public Observable<List<KKGroupUser>> apply(List<KKGroupUser> groupUsers) throws Exception {
                                    Logger.errorRaw("GroupMember: -----1----->");
                                    return GroupMemberHelper.loadGroupUserInfo(groupUsers);
                                }
                            });
                }

                @Override
                public List<ContactItemEntity> getHeaderItems() {
                    return null;
                }

                @Override
                public GroupNames getGroupEntity(long l) {
                    return new GroupNames(l, "");
                }
            };
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onChooseDataLogic(ActivityLifecycleProxy targetActivity, ChooseResultLogic result) {
        if (!ConferenceCreator.checkNetworkConnected()) {
            return;
        }
        // The conference permission check runs only when filterExisting is false.
        if (!filterExisting && !ConferenceCreator.canCreateConference()) {
            return;
        }

        // A finishing activity gets no draft.
        if (targetActivity != null && targetActivity.isFinishing()) {
            return;
        }

        List<KKIdUser> users = result.toIdUsers();
        if (filterExisting && excludedUsers != null) {
            // Removal goes through the iterator, so the list can shrink while it is walked.
            Iterator<KKIdUser> iter = users.iterator();
            while (iter.hasNext()) {
                KKIdUser kkIdUser = iter.next();
                if (excludedUsers.matches(kkIdUser.getUid())) {
                    iter.remove();
                }
            }
        }

        ConferenceDraft draft = ConferenceDraft.create();
        draft.setUsers(users);
        draft.setGroupId(groupId);

        sendResult(targetActivity, draft);
        targetActivity.finish();
    }
}
