/*
 * Handles a query typed into the chooser list in one of two ways. An empty query folds every
 * expandable item in displayItems and shows that list again. Any other query runs a cross-cloud
 * user search off the main thread, flattens the users of every connection into one list of
 * prioritized items, and shows it on the main thread. The subscription is kept in the inherited
 * disposables. The view's select mode decides the sort index of each item.
 */
package app.choose.list.presenter;

import android.text.TextUtils;

import com.torlaren.library.adapter.base.entity.AbstractExpandableItem;
import com.zallavo.im.net.http.api.CloudSearchApi;
import com.zallavo.im.net.http.response.search.SearchCrossCloudResponse;
import com.zallavo.im.net.http.response.search.SearchCrossCloudUser;
import com.zallavo.im.ui.choose.ChooseListFragment;

import app.chat.data.ExpandableTreeItem;
import app.chat.data.PrioritizedDataItem;
import app.chat.data.TreeItem;

import ui.choose.contract.ChooseListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CloudSearchPresenter extends ChooseListPresenter {
    public CloudSearchPresenter(@Nullable ChooseListView mView, boolean mIsSearchDisabled, @Nullable TreeItem mSearchCompletedTreeItem, @Nullable ChooseListFragment.ChooseCallback mChooseListener) {
        super(mView, mIsSearchDisabled, mSearchCompletedTreeItem, mChooseListener);
    }

    @Override
    public void search(@NotNull String search) {
        // TextUtils.isEmpty makes clearing the search box the reset case: the unfiltered list
        // comes back with every expandable node folded.
        if (TextUtils.isEmpty(search)) {
            for (TreeItem item : displayItems) {
                if (item instanceof AbstractExpandableItem) {
                    ExpandableTreeItem expandableTreeItem = (ExpandableTreeItem) item;
                    expandableTreeItem.setExpanded(false);
                }
            }
            view.showItems(displayItems);
        } else {
            // The first argument is passed as 0L. The request and the mapping below both run on
            // the IO scheduler.
            disposables.add(CloudSearchApi.getSearchListCreateCrossCloudGroup(0L, search).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new io.reactivex.functions.Function<SearchCrossCloudResponse, List<TreeItem>>() {
                @NotNull
                public final List<TreeItem> apply(@NotNull SearchCrossCloudResponse res) {
                    List<TreeItem> list = new ArrayList<>();
                    SearchCrossCloudResponse.Data datas = res.getDatas();
                    // A null data block or connection list yields an empty list, which still
                    // replaces what the view shows.
                    if (datas != null) {
                        Iterable<SearchCrossCloudResponse.Connection> connections = datas.getConnections();
                        if (connections != null) {
                            Collection<Boolean> addResults = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(connections, 10));
                            for (SearchCrossCloudResponse.Connection connection : connections) {
                                String connectionName = connection.getConnectionName();
                                String peerCloudId = connection.getPeerCloudId();
                                Iterable<SearchCrossCloudUser> users = connection.getUsers();
                                Boolean added;
                                // A connection with a null user list adds no items.
                                if (users != null) {
                                    Collection<PrioritizedDataItem> userItems = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(users, 10));
                                    for (SearchCrossCloudUser u : users) {
                                        String name = u.getName();
                                        // Missing fields fall back to defaults: a null name
                                        // becomes "", a null user id becomes 0, and a null peer
                                        // cloud id gives priority 0.
                                        if (name == null) {
                                            name = "";
                                        }

                                        String userIdText = u.getUserId();
                                        long userId = Long.parseLong(userIdText == null ? "0" : userIdText);
                                        // Each result is built as data type 3 with code 10001, the
                                        // same pair ContactListPresenter uses for contacts.
                                        PrioritizedDataItem user = new PrioritizedDataItem(name, userId, 3, 10001);
                                        // The connection name becomes the item's extra text, so
                                        // all users of one connection share it.
                                        user.setExtraText(connectionName);
                                        user.setPriority(Integer.parseInt(peerCloudId == null ? "0" : peerCloudId));
                                        // An item whose peer cloud id equals the current select
                                        // mode gets sort index 2; every other item gets 1. For
                                        // example, with select mode 2, peer cloud id "2" gives 2
                                        // and "5" gives 1.
                                        int count = view.getSelectMode() == user.getPriority() ? 2 : 1;
                                        user.setSortIndex(count);
                                        userItems.add(user);
                                    }

                                    // Users are appended connection by connection, so results stay
                                    // in the order the response lists them.
                                    added = list.addAll(userItems);
                                } else {
                                    added = null;
                                }

                                addResults.add(added);
                            }
                        }
                    }

                    return list;
                }
            }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<TreeItem>>() {
                @Override
                public final void accept(List<TreeItem> items) {
                    // This runs on the main thread and replaces whatever the view showed with the
                    // search results.
                    view.showItems(items);
                }
            }));
        }
    }
}
