/*
 * Gives the chooser a data source for the members of one chat group. A source from the command
 * takes priority. Otherwise an inline source loads all group users, then their details through
 * GroupMemberHelper. It turns each member that is not filtered out into a row grouped by the first
 * letter of its pinyin. Letter headers are recorded in groupEntities while rows are built, and
 * getGroupEntity reads them back later.
 */
package app.choose.list.presenter;

import android.text.TextUtils;

import app.common.AuthLogger;
import app.choose.command.BaseChooseCommand;
import app.chat.data.DataItem;
import app.chat.data.GroupNames;
import app.choose.list.DataListSource;
import app.choose2.ChooseOptions;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.choose.ChooseListFragment;
import com.zallavo.im.util.group.GroupMemberHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import ui.choose.contract.SourceLoadView;

public class GroupMemberSource {
    public SourceLoadView view;
    /**
     * Shared between building rows and looking up headers. It is never cleared, so letters from
     * earlier loads stay in it.
     */
    public TreeMap<Long, GroupNames> groupEntities = new TreeMap<>();

    public GroupMemberSource(SourceLoadView view, ChooseListFragment.ChooseCallback callback) {
        this.view = view;
    }

    public void load(final long groupId, BaseChooseCommand command) {
        DataListSource source = command.getDataSourceList();
        // A source from the command is used as is, and the group id is ignored.
        if (source != null) {
            view.loadSource(source);
        } else {
            view.loadSource(new DataListSource<GroupMemberHelper.KKGroupUser>() {
                @Override
                public GroupNames getGroupEntity(long id) {
                    // Only returns letters that getResultDataList has already recorded. Group 3
                    // never gets an entry here.
                    return groupEntities.get(id);
                }

                @Override
                public List<DataItem> getResultDataList(List<GroupMemberHelper.KKGroupUser> list, ChooseOptions options) {
                    AuthLogger.errorRaw("GroupMember: " + "-----4----->");
                    AuthLogger.errorRaw("getdatalist: " + list.size());
                    List<DataItem> dataList = new ArrayList<>();
                    for (GroupMemberHelper.KKGroupUser user : list) {
                        // Members rejected by checkDataIsFilter are left out of the list entirely,
                        // not just disabled.
                        if (checkDataIsFilter(user, options)) continue;
                        // 按拼音首字母分组，没有拼音时归入分组 3
                        long groupId = 3;
                        String py = user.getPyString();
                        if (!TextUtils.isEmpty(py)) {
                            py = py.substring(0, 1).toUpperCase();
                            // The key is the char code of the upper-case first letter. For
                            // example, a pinyin of "zhang" gives "Z" and group id 90, so every
                            // member starting with z shares one header.
                            groupId = py.hashCode();
                            groupEntities.put(groupId, new GroupNames(groupId, py));
                        }
                        // The row keeps the member's name, uid and letter group. The full pinyin
                        // is stored on it as well.
                        DataItem item = new DataItem(user.getName(), user.getUid(), groupId, 3, 10001);
                        item.setFullPinyin(user.getPyString());
                        item.setExpanded(checkDataIsDisable(user, options));
                        dataList.add(item);
                    }

                    return dataList;
                }

                @Override
                public Observable<List<GroupMemberHelper.KKGroupUser>> getSourceDataList(ChooseOptions options) {
                    // All group users are fetched first, and the flatMap then loads details for
                    // that batch. Each emitted batch goes through the same detail lookup.
                    return GroupMemberHelper.getAllGroupUsers(groupId)
                            .flatMap(new Function<List<GroupMemberHelper.KKGroupUser>, Observable<List<GroupMemberHelper.KKGroupUser>>>() {
                                @Override
                                public Observable<List<GroupMemberHelper.KKGroupUser>> apply(List<GroupMemberHelper.KKGroupUser> kkGroupUsers) throws Exception {
                                    AuthLogger.errorRaw("GroupMember: " + "-----3----->");
                                    return GroupMemberHelper.loadGroupUserInfo(kkGroupUsers);
                                }
                            });
                }

                @Override
                public List<ContactItemEntity> getHeaderItems() {
                    return null;
                }
            });
        }
    }
}
