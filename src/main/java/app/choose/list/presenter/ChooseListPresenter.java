/*
 * Loads a choosable list from a DataListSource, regroups it into display rows and keeps the
 * parent, all-person and per-item selection flags in line with the selection map the callback
 * provides. loadData passes each emitted list through extractOptions, refreshIndex and
 * applySelection, then groups it into expandable sections. search maps ids from the search service
 * back through itemById, which refreshIndex builds. On the bus, "choose_option" reloads from the
 * stored source, and "choose_item_remove" for the wrapped parent pushes the parent state onto the
 * items. Most methods share items, the flat list, and displayItems, the grouped rows last shown.
 */
package app.choose.list.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torlaren.library.adapter.base.entity.AbstractExpandableItem;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.choose.ChooseListFragment;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.search.SearchService;

import app.chat.data.DataItem;
import app.chat.data.ExpandableTreeItem;
import app.chat.data.FlaggedDataItem;
import app.chat.data.PrioritizedDataItem;
import app.chat.data.TreeItem;
import app.chat.data.TreeItemWrapper;
import app.choose2.ChooseOptions;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import ui.choose.contract.ChooseListView;
import app.common.AuthLogger;
import app.bus.RxBus;
import app.index.model.IndexItem;
import app.index.util.IndexUtil;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChooseListPresenter {
    public ChooseListView view;
    public ChooseListFragment.ChooseCallback chooseCallback;
    /**
     * Row with id 0 and the all-person label; loadData prepends it only when the settings allow
     * both messages and invites.
     */
    public TreeItemWrapper allPersonItem;
    public DataListSource dataSource;
    /**
     * Flat list from the latest load, after extractOptions has folded the option entries into a
     * header; the selection and index methods work on this list.
     */
    public List<DataItem> items = new ArrayList<>();
    /**
     * Rows last handed to the view by loadData: grouped items sit inside ExpandableTreeItem rows,
     * and the parent or all-person row may come first.
     */
    public List<TreeItem> displayItems = new ArrayList<>();
    /**
     * Wraps the parent passed to the constructor, or a placeholder with id -1 when there is none;
     * its selected flag stands for whether every item is selected.
     */
    public TreeItemWrapper parentItem;
    public CompositeDisposable disposables = new CompositeDisposable();
    public boolean showParentItem;
    /**
     * Keyed by position in items, not by id, and rebuilt by refreshIndex after each load.
     */
    public Map<Integer, IndexItem> indexMap = new HashMap<>();
    /**
     * Maps item id to item for search results; when two items share an id, the later one wins.
     */
    public Map<Long, TreeItem> itemById = new HashMap<>();

    public ChooseListPresenter(ChooseListView view, boolean showParent, TreeItem parent,
            ChooseListFragment.ChooseCallback chooseCallback) {
        this.view = view;
        this.chooseCallback = chooseCallback;
        subscribeEvents();
        // Needs view already assigned, since it reads the all-person label from it.
        initParentAndAll(parent);
        this.showParentItem = showParent;
    }

    // Replaces the option entries found among the first items with a single header item carrying their flags.
    public final List<DataItem> extractOptions(List<DataItem> items) {
        // The list is changed in place and returned; a null list comes back as null.
        if (items != null) {
            FlaggedDataItem headDataItem = new FlaggedDataItem(10012);
            headDataItem.setHeader(true);
            int be = 0;
            int outside = -1;
            int hidden = -1;
            int expand = -1;
            int edit = -1;
            // Only indexes 0 through 10 are scanned, so a flag entry at position 11 or later stays
            // in the list as an ordinary item.
            for (int i = 0; i < items.size() && i <= 10; i++) {
                DataItem dataItem = items.get(i);
                if (dataItem.getId() == ContactSections.FLAG_OUTSIDE_CONTACT) {
                    be++;
                    headDataItem.setHighlighted(true);
                    outside = i;
                } else if (dataItem.getId() == ContactSections.FLAG_SELECT_GROUP) {
                    be++;
                    headDataItem.setHidden(true);
                    hidden = i;
                } else if (dataItem.getId() == ContactSections.FLAG_MY_DEPT) {
                    be++;
		    headDataItem.setExpandable(true);
                    expand = i;
                } else if (dataItem.getId() == ContactSections.FLAG_CROSS_CLOUD) {
		    be++;
		    headDataItem.setEditable(true);
                    edit = i;
                }
            }

            // Removals run in a fixed order, and each later index drops by one for every earlier
            // removal below it. Example: edit at 0, outside at 1, expand at 2: outside is removed
            // first, edit stays 0 and is removed, then expand goes from 2 to 1 for outside and
            // from 1 to 0 for edit.
            if (be > 0) {
		if (outside != -1)
		    items.remove(outside);
		if (hidden != -1) {
        		if (outside != -1 && outside < hidden)
        			hidden--;
        		items.remove(hidden);
		}
		if (edit != -1) {
		    if (outside != -1 && outside < edit)
			edit--;
		    if (hidden != -1 && hidden < edit)
			edit--;
		    items.remove(edit);
		}
		
		if (expand != -1) {
		    if (outside != -1 && outside < expand)
			expand--;
		    if (hidden != -1 && hidden < expand)
			expand--;
		    if (edit != -1 && edit < expand)
			expand--;
		    items.remove(expand);
		}
		
		// The header goes to position 0 only when at least one flag was found; callers holding the
		// passed list see both the removals and the header.
		items.add(0, headDataItem);
            }
        }
        return items;
    }

    public void subscribeEvents() {
        // A ChooseOptions post, such as the one SelectedItemsManager sends when it is built,
        // reloads the list from the stored data source.
        Disposable optionDis = RxBus.getInstance().observeTagged("choose_option", ChooseOptions.class)
                .subscribe(new Consumer<ChooseOptions>() {
                    @Override
                    public void accept(ChooseOptions options) {
                        onOptionChanged();
                    }
                });
        Disposable remove = RxBus
                .getInstance()
                .observeTagged("choose_item_remove", TreeItem.class)
                .subscribe(new Consumer<TreeItem>() {
                    @Override
                    public void accept(TreeItem item) {
                        // Compared by reference, so only the exact wrapped parent object, for
                        // example one posted through ChooseSectionBuilder.publishRemoval, pushes
                        // the parent flag back onto the items.
                        if (parentItem != null && parentItem.getWrapped() == item) {
                            selectAllItems();
                        }
                    }
                });
        // Both subscriptions live in disposables, so disposeSubscriptions or release stops them.
        disposables.add(optionDis);
        disposables.add(remove);
    }

    public boolean trySelect(PrioritizedDataItem item, boolean select) {
        return chooseCallback.onCrossCloudSelect(item, select);
    }

    public boolean canSelectCount(int count) {
        return chooseCallback.checkSelectLimit(count);
    }

    /**
     * Copies the parent's selected flag onto every enabled item, in order. Prioritized items first
     * go through the callback's cross-cloud check. The first rejection refreshes the view, flips
     * the parent flag and returns: earlier items keep their new state, and clearSearch is skipped.
     */
    public void selectAllItems() {
        for (DataItem item : items) {
            if (item instanceof PrioritizedDataItem
                    && !trySelect((PrioritizedDataItem) item, !parentItem.isSelected())) {
                view.refresh();
                parentItem.setSelected(!parentItem.isSelected());
                return;
            }
            if (!item.isDisabled())
                item.setSelected(parentItem.isSelected());
        }
        view.clearSearch();
    }

    public void disposeSubscriptions() {
        if (!disposables.isDisposed())
            disposables.dispose();
    }

    public final void initParentAndAll(TreeItem parent) {
        // Without a parent, an empty-named placeholder with id -1 is used;
        // SelectedItemsManager.updateSelection never stores an item with that id by itself.
        if (parent == null)
            parentItem = new TreeItemWrapper("", -1L, 1, 10010);
        else
            parentItem = new TreeItemWrapper(parent, 10010);
        allPersonItem = new TreeItemWrapper(view.getString2(R.string.all_person), 0L, 3,
                10011);
    }

    public void search(final String filter) {
        // An empty or null filter collapses expanded groups and restores the full displayItems
        // without calling the search service.
        if (TextUtils.isEmpty(filter)) {
            for (TreeItem item : displayItems) {
                if (item instanceof AbstractExpandableItem) {
                    ((ExpandableTreeItem) item).setExpanded(false);
                }
            }
            view.showItems(displayItems);
        } else {
            // Each query adds a new subscription. The id mapping runs on whatever thread the
            // search emits on, and results are shown on the main thread. Errors are only logged,
            // which leaves the current rows in place.
            disposables.add(KKClient.getService(SearchService.class).searchUser(filter)
                    .map(new Function<List<Long>, List<TreeItem>>() {
                        @Override
                        public List<TreeItem> apply(List<Long> ids) throws Exception {
                            List<TreeItem> ret = new ArrayList<>();
                            // Ids with no entry in itemById are dropped. refreshIndex rebuilds
                            // itemById on each load, so only items from the latest load match.
                            for (Long id : ids) {
                                TreeItem attr = itemById.get(id);
                                if (attr != null) {
                                    ret.add(attr);
                                }
                            }
                            return ret;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<TreeItem>>() {
                        @Override
                        public void accept(List<TreeItem> attrList) throws Exception {
                            view.showItems(attrList);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            AuthLogger.errorWithThrowable("search is error", throwable);
                        }
                    }));
        }
    }

    public void onOptionChanged() {
        // Nothing reloads until setDataSource has stored a source, because loadData does not store
        // the source it is given.
        if (dataSource != null) {
            loadData(dataSource);
        }
    }

    // Marks items that are already selected elsewhere and links them to the parent item.
    public final void applySelection(@NonNull List<? extends TreeItem> attrList) {
        // An empty list returns before the parent flag is touched.
        if (attrList.size() == 0)
            return;
        int count = 0;
        // With no callback the map is null, so nothing is counted and only the pids are set.
        Map<String, TreeItem> selectedMap = chooseCallback != null ? chooseCallback.getSelectedMap() : null;
        for (TreeItem attr : attrList) {
            if (selectedMap != null) {
                TreeItem selected = selectedMap.get(String.valueOf(attr.getId()));
                if (selected != null) {
                    if (selected instanceof PrioritizedDataItem && attr instanceof PrioritizedDataItem) {
                        if (((PrioritizedDataItem) selected).getPriority() != ((PrioritizedDataItem) attr).getPriority()) {
                            // A match with a different priority is skipped entirely: it is neither
                            // selected nor given the parent's pid, and it does not count.
                            continue;
                        }
                    }
                    attr.setSelected(true);
                    count++;
                    if (attr instanceof PrioritizedDataItem) {
                        if (((PrioritizedDataItem) attr).isPinned() && ((PrioritizedDataItem) attr).getId() == selected.getId()) {
                            // A pinned item keeps the existing map entry, and the continue also
                            // skips setPid.
                            continue;
                        }
                    }
                    // Otherwise this list's object replaces the map entry, so later flag changes
                    // on it show in the selection.
                    selectedMap.put(String.valueOf(attr.getId()), attr);
                }
            }
            attr.setPid(parentItem.getId());
        }
        // Example: 3 items, all found and counted, select the parent; 2 of 3 leave it unchanged,
        // since it is never cleared here. The list passed from loadData includes any header that
        // extractOptions inserted, and that header counts toward the size.
        if (count == attrList.size()) {
            parentItem.setSelected(true);
        }
    }

    // Rebuilds the id lookup and the name index, skipping the parent and all-person rows.
    public final void refreshIndex() {
        indexMap.clear();
        itemById.clear();
        // Index keys are positions in items, so a skipped row leaves a gap in the keys rather than
        // shifting later ones.
        for (int i = 0; i < items.size(); i++) {
            TreeItem item = items.get(i);
            if (item == parentItem || item == allPersonItem)
                continue;
            itemById.put(item.getId(), item);
            String name = item.getName();
            IndexItem indexItem = new IndexItem(name);
            IndexUtil.fillIndex(indexItem);
            indexMap.put(i, indexItem);
        }
    }

    public boolean isMultiSelect() {
        return chooseCallback.getSettings().isAllowMessage();
    }

    public void submitSelection() {
        chooseCallback.onSelectionChanged(parentItem, items);
    }

    public void refreshOptions() {
        ChooseOptions options = chooseCallback.getSettings();

        if (options != null) {
            // Search is turned off whenever the settings allow messages. With null settings the
            // search state is left as is, but the selection is still reapplied.
            view.setSearchEnabled(!options.isAllowMessage());
        }
        applySelection(items);
        view.clearSearch();
    }

    public void updateParentState() {
        // Does nothing unless the parent row is shown.
        if (!showParentItem)
            return;
        int selectCount = 0;
        for (DataItem item : items) {
            if (item.isSelected())
                selectCount++;
        }
        // All selected or none selected pushes that state to every enabled item through
        // selectAllItems. Example: an empty items list gives 0 == 0, so the parent becomes
        // selected.
        if (selectCount == items.size()) {
            parentItem.setSelected(true);
            selectAllItems();
        } else if (selectCount == 0) {
            parentItem.setSelected(false);
            selectAllItems();
        } else {
            // A mixed state only clears the parent flag and redraws its row at its position in
            // displayItems; the items are left as they are.
            parentItem.setSelected(false);
            for (int i = 0; i < displayItems.size(); i++) {
                if (displayItems.get(i) == parentItem) {
                    view.getSearchHelper().notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    public void setDataSource(DataListSource dataSource) {
        this.dataSource = dataSource;
    }

    public void loadData(DataListSource source) {
        // Settings are read once here and passed to the source; the prepend checks below read them
        // from the callback again.
        ChooseOptions options = chooseCallback == null ? null : chooseCallback.getSettings();
        Observable<List<DataItem>> observable = source.getDataList(options);
        if (observable != null) {
            // observeOn comes before map, so the rebuild of items, the indexes and the groups runs
            // on the main thread.
            disposables.add(observable.observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<List<DataItem>, List<TreeItem>>() {
                        @Override
                        public List<TreeItem> apply(List<DataItem> dataItems) throws Exception {
                            // The order matters: extractOptions runs first so that refreshIndex
                            // and applySelection see the list with the option entries folded into
                            // the header.
                            items.clear();
                            items.addAll(extractOptions(dataItems));
                            refreshIndex();
                            applySelection(dataItems);
                            // The TreeMap orders groups by ascending group id. Example: group ids
                            // 5, 2, 5 give group 2, then group 5. A group for which the source
                            // returns no entity is added as loose items instead of an expandable
                            // row.
                            TreeMap<Long, List<DataItem>> map = new TreeMap<>();
                            for (DataItem item : dataItems) {
                                List<DataItem> group = map.get(item.getGroupId());
                                if (group == null) {
                                    group = new ArrayList<>();
                                    map.put(item.getGroupId(), group);
                                }
                                group.add(item);
                            }
                            List<TreeItem> sorted = new ArrayList<>();
                            for (long id : map.keySet()) {
                                if (source.getGroupEntity(id) == null) {
                                    sorted.addAll(map.get(id));
                                    continue;
                                }
                                ExpandableTreeItem expandableTreeItem = new ExpandableTreeItem(
                                        source.getGroupEntity(id).getGroupName(), 2147483647L,
                                        10007);
                                expandableTreeItem.setSubItems(map.get(id));
                                sorted.add(expandableTreeItem);
                            }
                            // The parent row is prepended only when messages are not allowed and
                            // the parent is shown. The all-person row is inserted at 0 after that
                            // check.
                            if (options != null) {
                                if (!options.isAllowMessage() && showParentItem) {
                                    sorted.add(0, parentItem);
                                }
                                if (chooseCallback.getSettings().isAllowMessage() &&
                                        chooseCallback.getSettings().isAllowInvite()) {
                                    sorted.add(0, allPersonItem);
                                }
                            }
                            return sorted;
                        }
                    }).subscribe(new Consumer<List<TreeItem>>() {
                        @Override
                        public void accept(List<TreeItem> treeItems) {
                            // displayItems changes only when a load succeeds, so an empty-filter
                            // search shows the rows of the last successful load.
                            displayItems.clear();
                            displayItems.addAll(treeItems);
                            view.showItems(treeItems);
                        }
                    }, new Consumer<Throwable>() {
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            AuthLogger.errorWithThrowable("data is error", throwable);
                        }
                    }));
        }
    }

    public void release() {
        // Once disposed, a CompositeDisposable disposes anything added later at once, so loads or
        // searches started after release never deliver.
        disposeSubscriptions();
        chooseCallback = null;
    }
}
