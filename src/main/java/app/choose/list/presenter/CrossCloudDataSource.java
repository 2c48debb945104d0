/*
 * Supplies the chooser list for cross-cloud sharing, in one of three modes picked by type. For
 * type 1 or 2 it streams the locally cached shared-user list and then the network list for the
 * same connection, turns each emission into sorted person rows, and tags every row with the
 * sentinel group id so no group header is shown. For any other type it zips the two local lists
 * into at most two folder rows, one per side, that each carry a member count. getResultDataList
 * then marks folder rows as locked from the listener's external setting and asks
 * checkDataIsDisable about every row.
 */
package app.choose.list.presenter;

import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.choose.ChooseListFragment;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.misc.model.KKShareUserBaseInfo;

import app.common.AppGlobals;
import app.cloud.service.CloudService;
import app.chat.data.DataItem;
import app.chat.data.GroupNames;
import app.chat.data.PinyinComparator;
import app.chat.data.PrioritizedDataItem;
import app.choose.list.DataListSource;
import app.choose2.ChooseOptions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CrossCloudDataSource extends DataListSource<DataItem> {
    @NotNull
    public static final Companion Companion = new Companion();
    /**
     * These values choose the branch in getSourceDataList and are also written into each row's
     * sort index. Any other value gives the two folder rows.
     */
    public static final int TYPE_MY = 2;
    public static final int TYPE_PEER = 1;
    /**
     * Group id given to every person row. getGroupEntity returns null for this id, so those rows
     * get no section header.
     */
    public static final long SENTINEL_ID = -100L;

    /**
     * A value of -1 makes getSourceDataList emit one empty list instead of querying CloudService.
     */
    public int userId;
    @Nullable
    public String groupName;
    @Nullable
    public ChooseListFragment.ChooseCallback listener;

    public final int getType() {
        return type;
    }

    public int type;

    @Override
    @NotNull
    public List<DataItem> getResultDataList(@Nullable List<DataItem> list, @Nullable ChooseOptions options) {
        // With no listener or no settings, external sharing counts as not allowed, so folder rows
        // below end up locked.
        boolean allowExternal = false;
        ChooseListFragment.ChooseCallback callback = this.listener;
        if (callback != null) {
            ChooseOptions settings = callback.getSettings();
            if (settings != null) {
                allowExternal = settings.isAllowExternal();
            }
        }

        if (list != null)
            for (DataItem item : list) {
                // Data type 4 marks the folder rows built in the zip branch, and type 3 marks
                // person rows. Rows of any other type pass through unchanged.
                if (item.getDataType() == 4) {
                    item.setLocked(!allowExternal);
                    item.setExpanded(this.checkDataIsDisable(item, options));
                } else if (item.getDataType() == 3) {
                    item.setExpanded(this.checkDataIsDisable(item, options));
                }
            }
        // A null input yields a new empty list, so callers never get null back.
        return list == null ? new ArrayList() : list;
    }

    @Override
    @NotNull
    public Observable<List<DataItem>> getSourceDataList(@Nullable ChooseOptions options) {
        if (this.userId == -1) {
            // The empty result is delivered on the main thread. The other branches leave threading
            // to CloudService.
            return Observable.<List<DataItem>>just(new ArrayList<DataItem>()).observeOn(AndroidSchedulers.mainThread());
        } else {
            Observable<List<DataItem>> concat;
            if (this.type == TYPE_PEER) {
                // Concat emits everything from the local peer list before subscribing to the
                // network request. The network result is reduced to its peer-shared users by
                // PeerUsersMapper, so the map below may run once per emission.
                concat = Observable.concat(KKClient.getService(CloudService.class).GetLocalCloudConnectionPeerUserList(this.userId), KKClient.getService(CloudService.class).GetCloudConnectionUserList(this.userId).map(PeerUsersMapper.INSTANCE)).map(new Function<List<KKShareUserBaseInfo>, List<DataItem>>() {
                    @Override
                    @NotNull
                    public final List<DataItem> apply(@NotNull List<KKShareUserBaseInfo> userInfos) {
                        List<DataItem> dataItems = new ArrayList();
                        Iterator iterator = userInfos.iterator();

                        while (iterator.hasNext()) {
                            KKShareUserBaseInfo userInfo = (KKShareUserBaseInfo) iterator.next();
                            String userName = userInfo.getUserName();
                            // This local shadows the field. getUserId() below still reads the
                            // source's own id, so the row's priority is the connection owner and
                            // not the shared user.
                            long userId = userInfo.getUserId();
                            PrioritizedDataItem item = new PrioritizedDataItem(userName, userId, 3, 10001);
                            item.setExtraText(getGroupName());
                            item.setPriority(getUserId());
                            item.setSortIndex(getType());
                            // The sentinel group id keeps these rows out of any header group, as
                            // getGroupEntity shows.
                            item.setGroupId(Companion.getSENTINEL_ID());
                            dataItems.add(item);
                        }

                        // Rows are ordered by PinyinComparator after each emission, so the local
                        // and network results are each sorted on their own.
                        java.util.Collections.sort(dataItems, new PinyinComparator());
                        return dataItems;
                    }
                });
            } else if (this.type == TYPE_MY) {
                // Same flow as the peer branch, but the local source is the local-user list and
                // MyUsersMapper keeps the connection's my-shared users.
                concat = Observable.concat(KKClient.getService(CloudService.class).GetLocalCloudConnectionLocalUserList(this.userId), KKClient.getService(CloudService.class).GetCloudConnectionUserList(this.userId).map(MyUsersMapper.INSTANCE)).map(new Function<List<KKShareUserBaseInfo>, List<DataItem>>() {
                    @Override
                    @NotNull
                    public final List<DataItem> apply(@NotNull List<KKShareUserBaseInfo> userInfos) {
                        List<DataItem> dataItems = new ArrayList();
                        Iterator iterator = userInfos.iterator();

                        while (iterator.hasNext()) {
                            KKShareUserBaseInfo userInfo = (KKShareUserBaseInfo) iterator.next();
                            String userName = userInfo.getUserName();
                            long userId = userInfo.getUserId();
                            PrioritizedDataItem item = new PrioritizedDataItem(userName, userId, 3, 10001);
                            // Only rows in this branch are pinned, which is the one difference
                            // from the peer branch's rows.
                            item.setPinned(true);
                            item.setExtraText(getGroupName());
                            item.setPriority(getUserId());
                            item.setSortIndex(getType());
                            item.setGroupId(Companion.getSENTINEL_ID());
                            dataItems.add(item);
                        }

                        Collections.sort(dataItems, new PinyinComparator());
                        return dataItems;
                    }
                });
            } else {
                // Zip waits for one list from each local source and pairs them. Only the two list
                // sizes are used, as member counts on the folder rows.
                concat = Observable.zip(KKClient.getService(CloudService.class).GetLocalCloudConnectionPeerUserList(this.userId), KKClient.getService(CloudService.class).GetLocalCloudConnectionLocalUserList(this.userId), new BiFunction<List<KKShareUserBaseInfo>, List<KKShareUserBaseInfo>, List<DataItem>>() {
                    @Override
                    @NotNull
                    public final List<DataItem> apply(@NotNull List<KKShareUserBaseInfo> localPeerUserList, @NotNull List<KKShareUserBaseInfo> localMyUserList) {
                        List<DataItem> dataItems = new ArrayList();
                        String title = AppGlobals.application.getString(R.string.cross_cloud_peer_shared);
                        // Folder ids are derived from the connection's user id. For example,
                        // userId 5 gives 115 for the peer folder and 125 for the my folder, so the
                        // two never collide within one connection.
                        long id = (long) getUserId() + 110L;
                        PrioritizedDataItem item = new PrioritizedDataItem(title, id, 4, 10004);
                        item.setExtraText(getGroupName());
                        item.setPriority(getUserId());
                        item.setMemberCount(String.valueOf(localPeerUserList.size()));
                        item.setLocked(false);
                        item.setPinned(false);
                        item.setSortIndex(TYPE_PEER);
                        dataItems.add(item);
                        ChooseListFragment.ChooseCallback callback = getListener();
                        if (callback != null) {
                            ChooseOptions settings = callback.getSettings();
                            // When the chooser is set to auto-finish, only the peer folder is
                            // offered and the my folder is never built.
                            if (settings != null && settings.isAutoFinish()) {
                                return dataItems;
                            }
                        }

                        title = AppGlobals.application.getString(R.string.cross_cloud_my_shared);
                        id = 120 + (long) getUserId();
                        item = new PrioritizedDataItem(title, id, 4, 10004);
                        item.setPriority(getUserId());
                        item.setExtraText(getGroupName());
                        item.setMemberCount(String.valueOf(localMyUserList.size()));
                        item.setLocked(false);
                        item.setPinned(false);
                        item.setSortIndex(TYPE_MY);
                        dataItems.add(item);
                        return dataItems;
                    }
                });
            }

            return concat;
        }
    }

    @Override
    @Nullable
    public GroupNames getGroupEntity(long id) {
        // Every id except the sentinel maps to a header named by the cross_cloud_shared_member
        // string. A new GroupNames is created on each call.
        return id == SENTINEL_ID ? null : new GroupNames(id, AppGlobals.application.getString(R.string.cross_cloud_shared_member));
    }

    @Override
    @Nullable
    public List<ContactItemEntity> getHeaderItems() {
        return null;
    }

    @Nullable
    public final ChooseListFragment.ChooseCallback getListener() {
        return this.listener;
    }

    public final int getUserId() {
        return this.userId;
    }

    @Nullable
    public final String getGroupName() {
        return this.groupName;
    }

    public CrossCloudDataSource(int userId, @Nullable String name, @Nullable String groupName, int type, @Nullable ChooseListFragment.ChooseCallback listener) {
        this.userId = userId;
        this.groupName = groupName;
        this.type = type;
        this.listener = listener;
    }

    /**
     * Holder that exposes SENTINEL_ID through a getter. The anonymous mappers above read it
     * through the static Companion instance.
     */
    public static final class Companion {
        public final long getSENTINEL_ID() {
            return CrossCloudDataSource.SENTINEL_ID;
        }

        public Companion() {
            super();
        }
    }
}
