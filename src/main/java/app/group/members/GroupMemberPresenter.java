/*
 * Loads a group's full member list, keeps it in two lists and turns it into sectioned rows for a
 * BaseView. loadMembers fetches the members and their user info and refills members and
 * filteredMembers. MemberIndexMapper then splits them into a managers section, one section per
 * initial letter and a trailing "#" section. The admin and removal methods send the selected ids
 * to the group service and report through onResult. watchGroupChange reloads the whole list on
 * each change to the watched group, and stop disposes every stored subscription.
 */
package app.group.members;

import android.text.TextUtils;

import app.chat.data.Identifiable;
import app.chat.view.BaseView;
import app.common.AuthLogger;
import app.logging2.ContactStatusUtil;
import chat.group.member.GroupMemberAdapter;

import com.quaralia.ccim.R;
import com.zallavo.im.util.group.GroupMemberHelper;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupMemberPresenter {

    public BaseView view;

    public CompositeDisposable disposables;
    public GroupService groupService;

    /**
     * Refilled in place on every load, and the getters return these live lists; filteredMembers
     * holds only members whose contact status is not disabled.
     */
    public List<GroupMemberHelper.KKGroupUser> members = new ArrayList<>();
    public List<GroupMemberHelper.KKGroupUser> filteredMembers = new ArrayList<>();

    public GroupMemberPresenter(BaseView view) {
        this.view = view;
        // Looked up in the constructor, so every method can use groupService straight away.
        groupService = KKClient.getService(GroupService.class);
        disposables = new CompositeDisposable();
    }



    public void stop() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public List<GroupMemberHelper.KKGroupUser> getFilteredMembers() {
        return filteredMembers;
    }

    public List<GroupMemberHelper.KKGroupUser> getMembers() {
        return members;
    }

    public void loadMembers(long groupId) {
        Disposable disposableMember = GroupMemberHelper.getAllGroupUsers(groupId).flatMap(new Function<List<GroupMemberHelper.KKGroupUser>,
                Observable<List<GroupMemberHelper.KKGroupUser>>>() {
            @Override
            public Observable<List<GroupMemberHelper.KKGroupUser>> apply(List<GroupMemberHelper.KKGroupUser> kkGroupUsers) {
                return GroupMemberHelper.loadGroupUserInfo(kkGroupUsers);
            }
        }).map(new Function<List<GroupMemberHelper.KKGroupUser>, List<GroupMemberHelper.KKGroupUser>>() {
            @Override
            public List<GroupMemberHelper.KKGroupUser> apply(List<GroupMemberHelper.KKGroupUser> kkGroupUsers) throws Exception {
                // Runs after user info has loaded, so both lists change just before the rows are
                // built.
                members.clear();
                members.addAll(kkGroupUsers);

                filteredMembers.clear();
                for (GroupMemberHelper.KKGroupUser member : members) {
                    if (!ContactStatusUtil.isDisabled(member.getContactStatus())) {
                        filteredMembers.add(member);
                    }
                }
                return kkGroupUsers;
            }
        }).map(new GroupMemberPresenter.MemberIndexMapper()).subscribe(new Consumer<List<GroupMemberAdapter.GroupHeadItem>>() {
            @Override
            public void accept(List<GroupMemberAdapter.GroupHeadItem> groupHeadItems) {
                AuthLogger.infoRaw("getMembersList subscribe: " + Thread.currentThread());
                view.showItems(groupHeadItems);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                AuthLogger.errorRaw("getMembersList: " + throwable);
            }
        });

        disposables.add(disposableMember);
    }

    public long getCurrentUid() {
        return KKClient.getService(AuthService.class).getUid();
    }



    /**
     * Inner class so it can use the view for localized section titles and report the current
     * user's type through setState while mapping.
     */
    public class MemberIndexMapper implements Function<List<GroupMemberHelper.KKGroupUser>, List<GroupMemberAdapter.GroupHeadItem>> {
        @Override
        public List<GroupMemberAdapter.GroupHeadItem> apply(List<GroupMemberHelper.KKGroupUser> members) {

            List<GroupMemberAdapter.GroupMemberItem> managers = new ArrayList<>();
            List<GroupMemberAdapter.GroupMemberItem> wellpins = new ArrayList<>();
            // TreeMap keeps letter sections in key order; "_" sorts after "Z" in that order, so it
            // becomes the last letter section.
            Map<String, List<GroupMemberAdapter.GroupMemberItem>> memberItems = new TreeMap<>();


            long currentUid = ((KKClient.getService(AuthService.class))).getUid();

            for (int i = 0; i < members.size(); i++) {
                GroupMemberHelper.KKGroupUser member = members.get(i);
                GroupMemberAdapter.GroupMemberItem item = new GroupMemberAdapter.GroupMemberItem(member.getUid(), member.getName());
                item.setRole(member.getuType());

                // user type 104 is the group owner, 109 an admin
                if (member.getuType() == 104 || member.getuType() == 109) {
                    if (member.getuType() == 104) {
                        item.setSignature(view.getString(R.string.group_host));
                    }
                    if (member.getuType() == 109) {
                        item.setSignature(view.getString(R.string.group_manger));
                    }
                    managers.add(item);
                } else {
                    // Everyone else is filed by the first character of their pinyin string;
                    // entries that map to "#" are collected separately so they can go last.
                    String key = toIndexLetter(member.getPyString());
                    if (TextUtils.equals(key, "#")) {
                        wellpins.add(item);
                    } else {
                        List<GroupMemberAdapter.GroupMemberItem> pyItemList = memberItems.get(key);
                        if (pyItemList == null) {
                            pyItemList = new ArrayList<>();
                            memberItems.put(key, pyItemList);
                        }
                        pyItemList.add(item);
                    }
                }
                item.setContactStatus(member.getContactStatus());
                // setState receives the current user's type only when that user appears in the
                // list.
                if (currentUid == (member.getUid())) {
                    view.setState(member.getuType());
                }
            }

            List<GroupMemberAdapter.GroupHeadItem> groupHeadItems = new ArrayList<>();

            for (String key : memberItems.keySet()) {
                // Keys are single characters, so the title and index label are the same letter.
                GroupMemberAdapter.GroupHeadItem itemInfo = new GroupMemberAdapter.GroupHeadItem(0, key, key.substring(0, 1));
                itemInfo.setSubItems(memberItems.get(key));
                groupHeadItems.add(itemInfo);
            }

            // Managers are collected in input order and their section is inserted at index 0, so
            // it always comes first; its index label is the first character of the localized
            // heading.
            if (managers.size() > 0) {
                String mangerStr = view.getString(R.string.group_host_and_manger);
                GroupMemberAdapter.GroupHeadItem wellpinHeadItem = new GroupMemberAdapter.GroupHeadItem(0, mangerStr, mangerStr.substring(0, 1));

                wellpinHeadItem.setSubItems(managers);
                wellpinHeadItem.setTag("manager");
                groupHeadItems.add(0, wellpinHeadItem);
            }

            // The "#" section goes after every letter section; its index label is "#" followed by
            // U+FE0F rather than the bare title.
            if (wellpins.size() > 0) {
                GroupMemberAdapter.GroupHeadItem wellpinHeadItem = new GroupMemberAdapter.GroupHeadItem(0, "#", "#\uFE0F");
                wellpinHeadItem.setSubItems(wellpins);
                groupHeadItems.add(groupHeadItems.size(), wellpinHeadItem);
            }
            return groupHeadItems;
        }

        /**
         * Takes the first character of the pinyin, upper-cased, and keeps it only if it is a
         * letter or underscore. Examples: "zhang" gives "Z", "_a" gives "_", and "3d", an empty
         * string or null give "#".
         */
        public final String toIndexLetter(String pinyin) {
            if (TextUtils.isEmpty(pinyin)) {
                return "#";
            } else {
                String key = pinyin.substring(0, 1).toUpperCase();
                Pattern pattern = Pattern.compile("[a-zA-Z_]");
                Matcher matcher = pattern.matcher(key);
                if (matcher.matches()) {
                    return key;
                } else {
                    return "#";
                }
            }
        }
    }

    /**
     * Each selected item contributes its id; onResult receives the server's success flag and code,
     * and a stream error is reported as failure with code -1.
     */
    public void cancelAdmins(long groupId, ArrayList<Identifiable> selectedFriends) {
        long[] users = new long[selectedFriends.size()];
        for (int i = 0; i < selectedFriends.size(); i++) {
            users[i] = selectedFriends.get(i).getId();
        }
        Disposable disposableCancelAdmins = groupService.cancelGroupAdmins(groupId, users).subscribe(new Consumer<KKResult>() {
            @Override
            public void accept(KKResult o) {
                view.onResult(o.isbSuccess(), o.getErrCode());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                view.onResult(false, -1);
            }
        });
        disposables.add(disposableCancelAdmins);
    }

    /**
     * Same id conversion and result reporting as cancelAdmins.
     */
    public void removeMembers(long groupId, ArrayList<Identifiable> selectedFriends) {
        long[] users = new long[selectedFriends.size()];
        for (int i = 0; i < selectedFriends.size(); i++) {
            users[i] = selectedFriends.get(i).getId();
        }
        Disposable disposableRemoveAdmins = groupService.removeMembers(groupId, users).subscribe(new Consumer<KKResult>() {
            @Override
            public void accept(KKResult o) {
                view.onResult(o.isbSuccess(), o.getErrCode());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                view.onResult(false, -1);
            }
        });
        disposables.add(disposableRemoveAdmins);
    }

    /**
     * Same id conversion and result reporting as cancelAdmins.
     */
    public void setAdmins(long groupId, ArrayList<Identifiable> selectedFriends) {
        long[] users = new long[selectedFriends.size()];
        for (int i = 0; i < selectedFriends.size(); i++) {
            users[i] = selectedFriends.get(i).getId();
        }
        Disposable disposableSetAdmins = groupService.setGroupAdmins(groupId, users).subscribe(new Consumer<KKResult>() {
            @Override
            public void accept(KKResult o) {
                view.onResult(o.isbSuccess(), o.getErrCode());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                view.onResult(false, -1);
            }
        });
        disposables.add(disposableSetAdmins);
    }

    /**
     * Only non-null changes for this group pass the filter; each one reloads every member from
     * scratch, and a change that reports the user has left also calls dismissLoading.
     */
    public void watchGroupChange(long groupId) {


        Disposable disposableInfoChanged = groupService.getGroupChangeObservable().filter(
                new Predicate<KKGroupInfo>() {
                    @Override
                    public boolean test(KKGroupInfo groupInfo) throws Exception {
                        return groupInfo != null && groupInfo.getmGroupId() == groupId;
                    }
                }
        ).subscribe(new Consumer<KKGroupInfo>() {
            @Override
            public void accept(KKGroupInfo groupInfo) {
                AuthLogger.errorRaw("group info bind : " + groupInfo.getmHistorySetting());

                loadMembers(groupInfo.getmGroupId());
                if (groupInfo.isLeaveGroup()) {
                    view.dismissLoading();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AuthLogger.errorRaw("getGroupChangeObservable: " + throwable);
            }
        });
        disposables.add(disposableInfoChanged);
    }
}
