/*
 * Loads contacts from a DataSource2, groups them under headers by group id with the source's
 * header items in front, and shows the result. loadContacts keeps two copies. In map it stores the
 * flat list in filteredItems and rebuilds pinyinMap, which indexes each name by its position. In
 * subscribe it stores the grouped display list in allItems. The built-in search uses both: empty
 * text shows allItems again, while other text shows the flat entries whose index matches.
 * setSearchInterface must run before doSearch2, because doSearch2 calls searchInterface without a
 * null check. Subscriptions are collected and disposed by stop.
 */
package app.contact.list;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.torlaren.library.adapter.base.entity.AbstractExpandableItem;
import com.zallavo.im.model.contact.ContactGroup;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.model.contact.SearchInterface;

import app.net.error.ErrorHelper;
import app.chat.data.GroupNames;
import app.choose2.ChooseOptions;
import app.choose.list.DataSource2;
import app.choose.list.ItemViewSource;
import app.contact.adapter.ContactItemDelegate;
import im.contact.select.contract.ContactListCallback;
import im.contact.select.contract.ContactSearchContract;
import app.contact.item.GroupHeadBinder;
import app.index.model.IndexItem;
import app.match.engine.IndexMatcher;
import app.index.util.IndexUtil;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ContactSearchPresenterImp implements ContactSearchContract {
    public ContactListCallback view;
    public ChooseOptions headerType;
    public CompositeDisposable disposables;
    /**
     * This one value is the item type of every group header built here and of the GroupHeadBinder
     * added in filterSelected, so the two stay in step.
     */
    public static int TYPE_HEADER = 11111;

    public ContactSearchPresenterImp(ContactListCallback view, ChooseOptions options) {
        this.view = view;
        disposables = new CompositeDisposable();
        headerType = options;
    }

    /**
     * allItems is the grouped list last shown: header items first, then groups or loose items. An
     * empty search restores it.
     */
    public List<ContactItemEntity> allItems = new ArrayList<>();
    /**
     * filteredItems is the flat list in source order. Its positions are the keys of pinyinMap, so
     * the two must always be rebuilt together.
     */
    public List<ContactItemEntity> filteredItems = new ArrayList<>();
    public SearchInterface searchInterface;
    /**
     * pinyinMap is keyed by position in filteredItems; a matching key is turned back into its
     * contact with filteredItems.get(key).
     */
    public Map<Integer, IndexItem> pinyinMap = new HashMap<>();

    @Override
    public void setSearchInterface(SearchInterface searchInterface) {
        // A caller-supplied search replaces the built-in one completely; passing null installs the
        // default below.
        if (searchInterface != null) {
            this.searchInterface = searchInterface;
        } else {
            this.searchInterface = new SearchInterface() {
                @Override
                public void doSearch(Editable s) {

                    // Empty or null text collapses each expandable entry in allItems before
                    // showing it, so groups reappear closed.
                    if (TextUtils.isEmpty(s)) {
                        for (ContactItemEntity allItem : allItems) {
                            if (allItem instanceof AbstractExpandableItem) {
                                ((AbstractExpandableItem) allItem).setExpanded(false);
                            }
                        }
                        view.showContacts(allItems);
                    } else {
                        List<ContactItemEntity> items = new ArrayList<>();
                        // HashMap iteration order is unspecified, so the order of the results
                        // follows the map, not the original list order.
                        final Set<Map.Entry<Integer, IndexItem>> entries = pinyinMap.entrySet();
                        for (Map.Entry<Integer, IndexItem> entry : entries) {
                            // Matches are flat contacts without group headers. For example,
                            // searching a name found in two groups gives both contacts directly,
                            // with no header above them.
                            if (IndexMatcher.matches(entry.getValue(), s.toString())) {
                                items.add(filteredItems.get(entry.getKey()));
                            }
                        }
                        view.showContacts(items);
                    }
                }
            };
        }
    }

    @Override
    public void loadContacts(final DataSource2<ContactItemEntity> dataSource) {
        if (dataSource == null)
            return;
        // Because map runs before subscribe, the flat list and its index are stored before
        // grouping, and a search right after load sees the new data.
        Disposable dispose = dataSource.getDataList(headerType).map(new Function<List<ContactItemEntity>, List<ContactItemEntity>>() {
            @Override
            public List<ContactItemEntity> apply(List<ContactItemEntity> contactItemEntities) throws Exception {
                storeItems(contactItemEntities);
                return contactItemEntities;
            }

            private List<ContactItemEntity> storeItems(List<ContactItemEntity> contactItemEntities) {
                filteredItems.clear();
                filteredItems.addAll(contactItemEntities);
                // The index is rebuilt on every load, so it never points at positions from an
                // earlier list.
                refreshPinyin();
                return contactItemEntities;
            }
        }).subscribe(new Consumer<List<ContactItemEntity>>() {
            @Override
            public void accept(List<ContactItemEntity> list) throws Exception {
                // TreeMap orders groups by ascending group id. For items in groups 5, 2, 5, group
                // 2 comes first, then group 5 with its two items in source order.
                TreeMap<Long, List<ContactItemEntity>> items = new TreeMap<>();
                for (ContactItemEntity contactItemEntity : list) {
                    List<ContactItemEntity> items1 = items.get(contactItemEntity.getGroupId());
                    if (items1 == null) {
                        items1 = new ArrayList<>();
                    }
                    items1.add(contactItemEntity);
                    items.put(contactItemEntity.getGroupId(), items1);
                }
                List<ContactItemEntity> contactItems = new ArrayList<>();
                final Set<Long> keysets = items.keySet();
                for (Long gid : keysets) {
                    // A group id for which the data source has no names gets no header; its
                    // contacts are inserted loose at the group's position.
                    final GroupNames groupNames = dataSource.getGroupEntity(gid);
                    if (groupNames != null) {
                        final ContactGroup group = new ContactGroup(TYPE_HEADER, groupNames.getGroupName(), groupNames.getShortName());
                        group.setSubItems(items.get(gid));
                        contactItems.add(group);
                    } else {
                        contactItems.addAll(items.get(gid));
                    }
                }
                final List<ContactItemEntity> headerItems = dataSource.getHeaderItems();
                if (headerItems != null) {
                    // Header items go in front of every group and loose contact.
                    contactItems.addAll(0, headerItems);
                }

                // allItems is replaced only after the full list is built, so an empty search never
                // sees a half-built list.
                allItems.clear();
                allItems.addAll(contactItems);

                view.showContacts(contactItems);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // Only coded ResponseThrowable errors reach the view as an error code; any other
                // failure is only printed.
                if (throwable instanceof ErrorHelper.ResponseThrowable) {
                    view.showError(((ErrorHelper.ResponseThrowable) throwable).code);
                }

            }
        });
        disposables.add(dispose);
    }

    @Override
    public void doSearch2(Editable s) {
        this.searchInterface.doSearch(s);
    }

    @Override
    public void setDataCallback(ItemViewSource dataSource) {
        // With no view source, or no views observable, no footer subscription is made.
        if (dataSource == null || dataSource.getViews() == null)
            return;

        Disposable dispose = dataSource.getViews().subscribe(new Consumer<List<View>>() {
            @Override
            public void accept(List<View> views) throws Exception {
                // Footer views from the source are appended below the list each time the
                // observable emits.
                view.addFooterViews(views);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                if (throwable instanceof ErrorHelper.ResponseThrowable) {
                    view.showError(((ErrorHelper.ResponseThrowable) throwable).code);
                }
            }
        });
        disposables.add(dispose);
    }

    @Override
    public List<ContactItemDelegate> filterSelected(List<ContactItemDelegate> filterSelected) {
        final ArrayList<ContactItemDelegate> items = new ArrayList<>();
        // The result always starts with a header binder of type TYPE_HEADER; a null input yields
        // just that header.
        items.add(new GroupHeadBinder(TYPE_HEADER));
        if (filterSelected != null)
            items.addAll(filterSelected);
        return items;
    }

    public final void refreshPinyin() {
        pinyinMap.clear();
        for (int i = 0; i < filteredItems.size(); i++) {
            // The search index for each contact is built from the text of its name.
            String id = filteredItems.get(i).getName().toString();
            IndexItem indexItem = new IndexItem(id);
            IndexUtil.buildIndex(indexItem);
            pinyinMap.put(i, indexItem);
        }
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void stop() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
