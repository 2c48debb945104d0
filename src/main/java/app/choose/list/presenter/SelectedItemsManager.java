/*
 * Keeps the current selection as an insertion-ordered map from id text to item and reports totals
 * to the selection view after each change. Construction posts the options on "choose_option",
 * which reloads any listening ChooseListPresenter, and subscribes to removals posted through
 * ChooseSectionBuilder.publishRemoval. loadOption seeds the map from the options, while toggleItem
 * and updateSelection apply user changes. Each of these paths ends in updateCounts, which totals
 * the map through countByType. release disposes the removal subscription.
 */
package app.choose.list.presenter;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.choose.command.BaseChooseCommand;
import app.chat.data.DataItem;
import app.chat.data.PrioritizedDataItem;
import app.chat.data.TreeItem;
import app.choose2.ChooseOptions;
import app.im.chat.ui.choose.contract.ChooseSelectionView;
import app.bus.RxBus;
import app.rx.DisposingObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class SelectedItemsManager {
    public ChooseSelectionView view;
    /**
     * Keys are String.valueOf(id), so a user and a group with the same numeric id share one slot.
     */
    public LinkedHashMap<String, TreeItem> selectedItems = new LinkedHashMap<>();
    public CompositeDisposable disposables = new CompositeDisposable();
    public ChooseOptions option;

    public SelectedItemsManager(ChooseSelectionView fragment, BaseChooseCommand listService, ChooseOptions option) {
        this.view = fragment;
        this.option = option;
        RxBus.getInstance().postTagged("choose_option", option);
        subscribeRemovals();
    }

    public void toggleItem(TreeItem item) {
        // Goes by the item's own selected flag, so that flag has to be set before the call.
        if (item.isSelected())
            selectedItems.put(String.valueOf(item.getId()), item);
        else
            selectedItems.remove(String.valueOf(item.getId()));
        updateCounts();
    }

    public void subscribeRemovals() {
        Disposable dispose = RxBus.getInstance()
                .observeTagged("choose_item_remove", TreeItem.class)
                .subscribe(new Consumer<TreeItem>() {
                    @Override
                    public void accept(TreeItem item) {
                        // Clears the flag on the posted object itself, drops its id, then lets the
                        // view react as it would to a click.
                        item.setSelected(false);
                        selectedItems.remove(String.valueOf(item.getId()));
                        view.onItemClick(item);
                        updateCounts();
                    }
                });

        disposables.add(dispose);
    }

    public ArrayList<TreeItem> getSelectedList() {
        ArrayList<TreeItem> selected = new ArrayList<>();
        // A copy in selection order; getSelectedMap returns the live map instead.
        selected.addAll(selectedItems.values());
        return selected;
    }

    public LinkedHashMap<String, TreeItem> getSelectedMap() {
        return selectedItems;
    }

    /**
     * Counts selected items only. Type 4 adds its parsed member count to both user totals and
     * counts as a department unless it is a PrioritizedDataItem. Type 3 adds one user but is left
     * out of the enabled-only total when disabled. Type 5 counts as a conversation.
     */
    public final <T extends Collection<? extends TreeItem>> HashMap<String, Integer> countByType(
            T items) {
        int userCount = 0;
        int deptCount = 0;
        int groupCount = 0;
        int userCountWithoutDisEnabled = 0;
        for (TreeItem item : items) {
            if (item.getDataType() == 4) {
                if (!item.isSelected())
                    continue;
                int number = 0;
                try {
                    // A member count that fails to parse is logged and counts as 0.
                    number = Integer.valueOf(item.getMemberCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                userCount += number;
                userCountWithoutDisEnabled += number;

                if (!(item instanceof PrioritizedDataItem))
                    deptCount++;
            } else if (item.getDataType() == 3) {
                if (!item.isSelected())
                    continue;
                userCount++;
                if (item.isDisabled())
                    continue;
                userCountWithoutDisEnabled += 1;

            } else if (item.getDataType() == 5) {
                if (!item.isSelected())
                    continue;
                groupCount++;
            }
        }
        // Example: a selected department with member count 12, two users (one disabled) and one
        // group give USER_COUNT 14, USER_COUNT_WITHOUT_DISABLE 13, DEPT_COUNT 1 and CONV_COUNT 1.
        HashMap<String, Integer> result = new HashMap<>();
        result.put("USER_COUNT", userCount);
        result.put("DEPT_COUNT", deptCount);
        result.put("CONV_COUNT", groupCount);
        result.put("USER_COUNT_WITHOUT_DISABLE", userCountWithoutDisEnabled);
        return result;
    }

    public void loadOption() {
        if (option != null) {
            // Users and groups are added at once. Department members arrive asynchronously and
            // recount on their own, so the updateCounts below does not include them yet.
            addUserIds(option.getPreselectedUids());
            addGroupIds(option.getExcludeUids());
            addDeptMembers(option.getSelectedIds());
            view.onFilterChanged(option);
        }
        updateCounts();
    }

    public final void addUserIds(List<Long> uids) {
        if (uids != null) {
            for (long uid : uids) {
                // An existing entry is reused and keeps its place in the map; otherwise a type 3
                // entry is created with an empty name and the current cid.
                TreeItem item = selectedItems.get(String.valueOf(uid));
                if (item == null) {
                    item = new DataItem(uid, KKClient.getService(AuthService.class).getCid(), "", 3,
                            10001);
                }
                item.setSelected(true);
                selectedItems.put(String.valueOf(uid), item);
            }
        }
    }

    public final void addDeptMembers(List<Integer> deptIds) {
    	// A null or empty list skips the load entirely.
    	if (deptIds != null && !deptIds.isEmpty()) {
        DeptDataLoader.loadDepts(KKClient.getService(AuthService.class).getCid(), deptIds)
            .subscribe(new DisposingObserver<List<DataItem>>() {
                @Override
                public void consume(List<DataItem> items) {
                    for (DataItem item : items) {
                        // An entry already in the map wins over the loaded copy and is only marked
                        // selected.
                        TreeItem exist = selectedItems.get(String.valueOf(item.getId()));
                        if (exist != null)
                            exist.setSelected(true);
                        else {
                            item.setSelected(true);
                            selectedItems.put(String.valueOf(item.getId()), item);
                        }
                    }
                    updateCounts();
                }
            });
    	}
    }

    public final void addGroupIds(List<Long> gids) {
        if (gids == null)
            return;
        for (long gid : gids) {
            TreeItem item = selectedItems.get(String.valueOf(gid));
            if (item == null) {
                // The name comes only from the group cache; a group not in the cache gets an empty
                // name.
                KKGroupInfo info = KKClient.getService(GroupService.class).getCacheGroupInfo(gid);
                String gname = "";
                if (info != null)
                    gname = info.getmName();
                item = new DataItem(gname, gid, 5, 10008);
            }
            item.setSelected(true);
            selectedItems.put(String.valueOf(gid), item);
        }
    }

    public boolean exceedsLimit(int allowedCount) {
        HashMap<String, Integer> itemCounts = countByType(selectedItems.values());
        // Department member counts are part of USER_COUNT. Example: 8 users and 1 group, with a
        // maximum of 10 and allowedCount 2, give 11 > 10, so the limit is exceeded.
        return itemCounts.get("USER_COUNT") + itemCounts.get("CONV_COUNT") + allowedCount > option.getMaxCount();
    }

    public void onItemChanged(TreeItem item, List<DataItem> children) {
        updateSelection(item, children);
    }

    public final void updateSelection(TreeItem item, List<DataItem> children) {
        // The placeholder parent with id -1 never enters the map; through the else branch its
        // children are stored one by one instead.
        if (item.getId() != -1L && item.isSelected()) {
            selectedItems.put(String.valueOf(item.getId()), item);
            // A selected parent replaces its individually selected children.
            Set<Long> removeList = new HashSet<>();
            for (TreeItem sub : selectedItems.values()) {
                // Matches entries whose pid equals this item's id, which applySelection sets from
                // the presenter's parentItem. Example: selecting parent 7 while entries 11 and 12
                // sit under it leaves only 7.
                if (sub.getPid() == item.getId())
                    removeList.add(sub.getId());
            }

            // Ids are gathered first and removed afterwards, because removing from a LinkedHashMap
            // while iterating its values throws ConcurrentModificationException.
            for (Long id : removeList)
                selectedItems.remove(String.valueOf(id));

        } else {
            // On deselection each child follows its own flag, so children still selected stay in
            // the map individually.
            selectedItems.remove(String.valueOf(item.getId()));
            for (DataItem sub : children) {
                if (sub.isSelected())
                    selectedItems.put(String.valueOf(sub.getId()), sub);
                else
                    selectedItems.remove(String.valueOf(sub.getId()));
            }
        }
        updateCounts();
    }

    public final void updateCounts() {
        HashMap<String, Integer> itemCounts = countByType(selectedItems.values());
        // The count shown is users plus conversations; departments add their members to the user
        // count rather than counting themselves.
        int sum = itemCounts.get("USER_COUNT") + itemCounts.get("CONV_COUNT");
        view.onCountChanged(sum);
        view.onCountsLoaded(0, itemCounts);
    }

    public void release() {
        if (!disposables.isDisposed())
            disposables.dispose();
    }
}
