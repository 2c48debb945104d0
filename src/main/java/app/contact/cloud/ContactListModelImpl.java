/*
 * Backs a contact list of cross-cloud connections. The constructor subscribes to external-contact
 * change events, and syncExtContact starts a connection fetch; both push refreshes to the
 * ContactListUi, and both subscriptions are held in one CompositeDisposable that stop() releases.
 * getGroupSource turns the connection list into list entities and records a section name per
 * entry, which getGroupEntity later looks up by the entry's index. Header content comes from the
 * UI itself through getHeaderProvider.
 */
package app.contact.cloud;

import android.text.TextUtils;
import android.view.View;

import app.chat.data.GroupNames;
import app.choose2.ChooseOptions;
import app.choose.list.DataSource2;
import app.choose.list.ItemViewSource;
import app.contact.item.CrossCloudConnBinder;
import app.manager.DebugUtils;
import app.contact.adapter.ContactItemDelegate;
import app.cloud.service.CloudService;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.model.crosscloud.CrossCloudConnItemEntity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.misc.model.KKCloudConnection;
import com.zallavo.sdk.wrapper.uinfo.UserService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ContactListModelImpl implements ContactListModel {
    public ContactListUi view;
    /**
     * Shared by the constructor and syncExtContact; once stop() disposes it, RxJava disposes
     * anything added later immediately.
     */
    public CompositeDisposable disposables;

    public ContactListModelImpl(ContactListUi view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
        Disposable subscribe = KKClient.getService(UserService.class)
                .getExtContactChangeObservable()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // Only a true event triggers a refresh; false events are ignored.
                        if (aBoolean) {
                            ContactListModelImpl.this.view.refreshData();
                        }
                    }
                });
        disposables.add(subscribe);
    }

    @Override
    public List<ContactItemDelegate> getItems() {
        List<ContactItemDelegate> result = new ArrayList<>();

        // The returned list always holds exactly this one binder.
        result.add(new CrossCloudConnBinder(9));
        return result;
    }

    @Override
    public ItemViewSource getHeaderProvider() {
        return new ItemViewSource() {
            @Override
            public Observable<List<View>> getViews() {
                // Each subscription builds a fresh one-element list from the UI's content view,
                // emits it once and completes.
                return Observable.create(new ObservableOnSubscribe<List<View>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<View>> e) throws Exception {
                        List<View> list = getContentViews();
                        e.onNext(list);
                        e.onComplete();
                    }
                });
            }

            @Override
            public View getHeaderView() {
                return view.getHeaderView();
            }
        };
    }

    @Override
    public DataSource2<ContactItemEntity> getGroupSource() {
        return new DataSource2<ContactItemEntity>() {
            // Group names keyed by the source index of each connection; it is filled only while
            // getDataList's mapping runs and is never cleared, so getGroupEntity returns null
            // before the first load, and keys beyond the current list length stay from earlier
            // loads.
            public HashMap<Long, GroupNames> groupEntities = new HashMap<>();

            @Override
            public Observable<List<ContactItemEntity>> getDataList(ChooseOptions options) {
                return KKClient.getService(CloudService.class)
                        .GetLocalCloudConnectionList()
                        .map(new Function<List<KKCloudConnection>, List<ContactItemEntity>>() {
                            @Override
                            public List<ContactItemEntity> apply(List<KKCloudConnection> crossCloudConnList) {
                                List<ContactItemEntity> items = new ArrayList<>();
                                // Null entries are skipped but i still advances, so group ids
                                // follow positions in the service list, not in items; for example
                                // [a, null, b] gives items [a, b] with group ids 0 and 2.
                                for (int i = 0; i < crossCloudConnList.size(); i++) {
                                    KKCloudConnection kkCloudConnection = crossCloudConnList.get(i);
                                    if (kkCloudConnection != null) {
                                        CrossCloudConnItemEntity entity = new CrossCloudConnItemEntity();
                                        entity.setMShareUserNum(kkCloudConnection.getShareUserNum());
                                        entity.setMConnectionName(kkCloudConnection.getConnectionName());
                                        entity.setMPeerCloudId(kkCloudConnection.getPeerCloudId());
                                        String sectionOf = toSectionKey(kkCloudConnection.getConnectionName());
                                        entity.setMOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                                        // The section key serves as both names of the group.
                                        groupEntities.put((long) i, new GroupNames(i, sectionOf, sectionOf));
                                        items.add(entity);
                                    }
                                }
                                return items;
                            }
                        });
            }


            @Override
            public GroupNames getGroupEntity(long groupId) {
                return groupEntities.get(groupId);
            }

            @Override
            public List<ContactItemEntity> getHeaderItems() {
                // Returns null, not an empty list.
                return null;
            }
        };
    }

    public final List<View> getContentViews() {
        List<View> result = new ArrayList<>();
        result.add(view.getContentView());
        return result;
    }


    /**
     * Buckets a name by its first character: null or empty names, and anything whose first
     * character does not match [a-zA-Z_], go to "#". For example "beta" gives "B", "9lives" gives
     * "#", and "_x" gives "_".
     */
    public final String toSectionKey(String name) {
        if (TextUtils.isEmpty(name))
            return "#";

        // Uppercasing before the match puts lowercase and uppercase initials in the same bucket.
        String start = name.substring(0, 1).toUpperCase();
        boolean isAlpha = Pattern.compile("[a-zA-Z_]").matcher(start).matches();
        if (isAlpha) {
            return start;
        }
        return "#";
    }

    /**
     * Orders section keys: A to Z map to 1 to 26 and "#" to 27; there is no entry for "_", which
     * toSectionKey can return. The map is static and mutable, and every instance shares it.
     */
    public static HashMap<String, Long> sectionIndex = new HashMap<String, Long>() {
        {
            this.put("A", 1L);
            this.put("B", 2L);
            this.put("C", 3L);
            this.put("D", 4L);
            this.put("E", 5L);
            this.put("F", 6L);
            this.put("G", 7L);
            this.put("H", 8L);
            this.put("I", 9L);
            this.put("J", 10L);
            this.put("K", 11L);
            this.put("L", 12L);
            this.put("M", 13L);
            this.put("N", 14L);
            this.put("O", 15L);
            this.put("P", 16L);
            this.put("Q", 17L);
            this.put("R", 18L);
            this.put("S", 19L);
            this.put("T", 20L);
            this.put("U", 21L);
            this.put("V", 22L);
            this.put("W", 23L);
            this.put("X", 24L);
            this.put("Y", 25L);
            this.put("Z", 26L);
            this.put("#", 27L);
        }
    };

    @Override
    public void stop() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * 同步外部联系人
     */
    @Override
    public void syncExtContact() {
        // The fetched list itself is not handed to the UI; the UI is only told to refresh, and the
        // list's size updates the DebugUtils flag.
        Disposable subscribe = KKClient.getService(CloudService.class)
                .GetCloudConnectionList()
                .subscribe(new Consumer<List<KKCloudConnection>>() {
                    @Override
                    public void accept(List<KKCloudConnection> kkExtContacts) throws Exception {
                        view.refreshData();
                        DebugUtils.setHasCloudConnection(kkExtContacts.size() > 0);
                    }
                }, new Consumer<Throwable>() {
                    // Fetch failures are dropped, so no refresh happens.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        // If stop() already ran, this disposes the new subscription at once.
        disposables.add(subscribe);
    }
}
