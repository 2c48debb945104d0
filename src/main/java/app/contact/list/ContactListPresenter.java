/*
 * Loads contacts from a DataSource2, orders them by group and hands the result to a
 * ContactListCallback. It also feeds footer views from an ItemViewSource into that callback.
 * loadContacts first copies the source's list into visibleItems and rebuilds sectionMap in a map
 * step. The subscriber then groups entries by ascending group id, puts any header items first,
 * stores the result in items and calls showContacts. Every subscription goes into one
 * CompositeDisposable, which stop disposes. Only ResponseThrowable errors reach showError; other
 * errors are only printed.
 */
package app.contact.list;

import android.view.View;

import app.net.error.ErrorHelper;
import app.contact.adapter.ContactItemDelegate;
import app.choose2.ChooseOptions;
import app.choose.list.DataSource2;
import app.choose.list.ItemViewSource;
import app.contact.item.GroupHeadBinder;
import im.contact.select.contract.ContactListCallback;
import im.contact.select.contract.ContactSearchView;
import app.index.model.IndexItem;
import app.index.util.IndexUtil;

import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.model.contact.SearchInterface;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ContactListPresenter implements ContactSearchView {
    private CompositeDisposable disposables;
    private ChooseOptions dataSource;
    private ContactListCallback view;
    private List<ContactItemEntity> items = new ArrayList<>();        //所有item
    private List<ContactItemEntity> visibleItems = new ArrayList<>(); //数据源返回的items
    /**
     * Keyed by position in visibleItems; each value is an IndexItem built from that item's name
     * and filled by IndexUtil.
     */
    private Map<Integer, IndexItem> sectionMap = new HashMap<>();
    /**
     * View type given to the GroupHeadBinder that filterSelected puts first; it is a different
     * value from the 11112 that ContactListProvider uses for contact rows.
     */
    private static int defaultViewType = 11111;

    public ContactListPresenter(ContactListCallback view, ChooseOptions options) {
        this.view = view;
        disposables = new CompositeDisposable();
        dataSource = options;
    }

    @Override
    public void setSearchInterface(SearchInterface searchInterface) {
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    //开始加载数据
    @Override
    public void loadContacts(final DataSource2<ContactItemEntity> source) {
        // A null source loads nothing and leaves items, visibleItems and the view unchanged.
        if (source == null) {
            return;
        }
        Disposable disposable = source.getDataList(dataSource).map(new Function<List<ContactItemEntity>, List<ContactItemEntity>>() {
            @Override
            public List<ContactItemEntity> apply(List<ContactItemEntity> items) throws Exception {
                // This runs before the subscriber, so sectionMap is keyed by positions in the list
                // as the source returned it, not in the grouped order shown later. The parameter
                // named items here is the emitted list, not the field.
                visibleItems.clear();
                visibleItems.addAll(items);
                rebuildSectionMap();
                return items;
            }
        }).subscribe(new Consumer<List<ContactItemEntity>>() {
            @Override
            public void accept(List<ContactItemEntity> result) throws Exception {
                // TreeMap keeps group ids in ascending order, so groups come out sorted by id
                // while each group keeps the source order. For example, entries a, b, c with group
                // ids 3, 1, 3 come out as b, a, c.
                TreeMap<Long, List<ContactItemEntity>> groupList = new TreeMap<>();
                for (ContactItemEntity item : result) {
                    List<ContactItemEntity> items = groupList.get(item.getGroupId());
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    items.add(item);
                    groupList.put(item.getGroupId(), items);
                }
                List<ContactItemEntity> sortedList = new ArrayList<>();
                Iterator<Long> iterator = groupList.keySet().iterator();
                while (iterator.hasNext()) {
                    Long key = iterator.next();
                    sortedList.addAll(groupList.get(key));
                }
                // Header items, when the source gives any, go before all grouped entries; a null
                // list adds nothing.
                List inertList = source.getHeaderItems();
                if (inertList != null) {
                    sortedList.addAll(0, inertList);
                }
                // Here items is the field again, because the loop variable is out of scope. The
                // stored list becomes the header items plus the grouped entries, in the same order
                // passed to showContacts.
                items.clear();
                items.addAll(sortedList);
                view.showContacts(sortedList);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // Errors of any other type are printed but never reach the view.
                if (throwable instanceof ErrorHelper.ResponseThrowable) {
                    view.showError(((ErrorHelper.ResponseThrowable) throwable).code);
                }
            }
        });
        disposables.add(disposable);
    }

    @Override
    public void setDataCallback(ItemViewSource callback) {
        // getViews() is called twice here, so each call may build a separate observable. This
        // subscription is added to disposables, so stop() cancels it.
        if (callback == null || callback.getViews() == null) {
            return;
        }
        Disposable disposable = callback.getViews().subscribe(new Consumer<List<View>>() {
            @Override
            public void accept(List<View> views) throws Exception {
                // Each emitted list is appended to the view as footers, so a source that emits
                // several times adds several batches.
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
        disposables.add(disposable);
    }

    @Override
    public void stop() {
        // Once disposed, the composite disposes anything added to it later right away, so loads or
        // callbacks started after stop do not stay subscribed.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }


    //rebuild section map
    private void rebuildSectionMap() {
        sectionMap.clear();
        // An empty visibleItems leaves the map empty. Each item's getName() must be non-null,
        // because toString is called on it.
        for (int i = 0; i < visibleItems.size(); i++) {
            String section = visibleItems.get(i).getName().toString();
            IndexItem indexItem = new IndexItem(section);
            IndexUtil.fillIndex(indexItem);
            sectionMap.put(i, indexItem);
        }
    }


    @Override
    public List<ContactItemDelegate> filterSelected(List<ContactItemDelegate> items) {
        // Always returns a new list whose first entry is a GroupHeadBinder, followed by the given
        // delegates in order. A null argument yields only the header binder.
        List<ContactItemDelegate> contactItems = new ArrayList<>();
        contactItems.add(new GroupHeadBinder(defaultViewType));
        if (items != null) {
            contactItems.addAll(items);
        }
        return contactItems;
    }

}
