/*
 * Supplies the choose list with cross-cloud connections. getSourceDataList maps each emission of
 * the injected observable into items under one fixed group id, getGroupEntity turns the fixed
 * group ids into localized titles, and getResultDataList sets each item's flags and filters the
 * items by the chooser's ignored ids. The chooser is optional and is set after construction
 * through setChooser. While it is null or has no settings, external access counts as off and no id
 * filter applies. Titles are read through the BaseView's context, so that context must be
 * available when getGroupEntity runs.
 */
package app.contact.choose;

import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.choose.ChooseListFragment;
import com.zallavo.sdk.wrapper.misc.model.KKCloudConnection;

import app.contact.cloud.ConnectionListData;
import app.lifecycle.BaseView;
import app.chat.data.DataItem;
import app.chat.data.GroupNames;
import app.choose2.ChooseOptions;
import app.choose.list.DataListSource;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CloudChooseDataSource extends DataListSource<DataItem> {
    @NotNull
    public final Observable<ConnectionListData> observable;
    /**
     * These are fixed group ids. Every source item is grouped under crossCloudId, and
     * getGroupEntity maps each of the three ids back to its own title.
     */
    public final long myDeptId;
    public final long visibleDeptId;
    public final long crossCloudId;
    @NotNull
    public final BaseView baseContext;
    /**
     * Read again on every getResultDataList call, so a chooser set later takes effect on the next
     * result pass.
     */
    @Nullable
    public ChooseListFragment.ChooseCallback chooser;

    public final void setChooser(@Nullable ChooseListFragment.ChooseCallback chooser) {
        this.chooser = chooser;
    }

    public CloudChooseDataSource(@NotNull Observable<ConnectionListData> observable, @NotNull BaseView baseContext) {
        super();
        Intrinsics.checkNotNullParameter(observable, "observable");
        Intrinsics.checkNotNullParameter(baseContext, "baseContext");
        this.observable = observable;
        this.baseContext = baseContext;
        // visibleDeptId is 100001 + 1, which is 100002. This keeps the three ids 100001, 100002
        // and 100003 distinct, so each one resolves to its own title.
        this.myDeptId = 100001L;
        this.visibleDeptId = 100001L + 1;
        this.crossCloudId = 100003L;

    }

    @Override
    @NotNull
    public List<ContactItemEntity> getHeaderItems() {
        // No header rows; a fresh empty list is returned on each call.
        return new ArrayList();
    }

    @Override
    @NotNull
    public GroupNames getGroupEntity(long id) {
        // Fallback for ids that match none of the three group ids: a group with id 0. For example,
        // id 100003 resolves to the kk_my_cross_cloud_shared title, while id 42 gets this
        // fallback.
        GroupNames groupNames = new GroupNames(0L, "");
        long myDeptId = this.myDeptId;
        String string;
        if (id == myDeptId) {
            string = this.baseContext.getContext().getString(R.string.kk_my_dept);
            Intrinsics.checkNotNullExpressionValue(string, "baseContext.context.getString(R.string.kk_my_dept)");
            groupNames = new GroupNames(myDeptId, string);
        } else {
            long visibleId = this.visibleDeptId;
            if (id == visibleId) {
                string = this.baseContext.getContext().getString(R.string.kk_my_visible_dept);
                Intrinsics.checkNotNullExpressionValue(string, "baseContext.context.getS…tring.kk_my_visible_dept)");
                groupNames = new GroupNames(visibleId, string);
            } else {
                long crossCloudId = this.crossCloudId;
                if (id == crossCloudId) {
                    string = this.baseContext.getContext().getString(R.string.kk_my_cross_cloud_shared);
                    Intrinsics.checkNotNullExpressionValue(string, "baseContext.context.getS…kk_my_cross_cloud_shared)");
                    groupNames = new GroupNames(crossCloudId, string);
                }
            }
        }

        return groupNames;
    }

    @Override
    @NotNull
    public List<DataItem> getResultDataList(@Nullable List<DataItem> dataList, @Nullable ChooseOptions options) {
        ChooseOptions chooseOptions;
        // Stays false unless a chooser with settings allows external items.
        boolean isAllowCloudLookup = false;
        ChooseListFragment.ChooseCallback callback = this.chooser;
        if (callback != null) {
            chooseOptions = callback.getSettings();

            if (chooseOptions != null) {
                boolean isAll = chooseOptions.isAllowExternal();
                isAllowCloudLookup = isAll;
            }
        }

        boolean headerItems = isAllowCloudLookup;
        if (dataList != null) {
            Iterator iterator = dataList.iterator();

            while (iterator.hasNext()) {
                Object element = iterator.next();
                DataItem item = (DataItem) element;
                if (item.getDataType() == 4) {
                }

                item.setLocked(!headerItems);
                item.setExpanded(this.checkDataIsDisable(item, options));
                if (item.getDataType() == 6) {
                }
                // This runs after the option-based lock above, so locked true is the value every
                // item keeps when the list is returned.
                item.setLocked(true);

            }
        }

        callback = this.chooser;
        List<Integer> ignoredIds;

        if (callback != null) {
            chooseOptions = callback.getSettings();

            if (chooseOptions != null) {
                List<Integer> list = chooseOptions.getIgnoredIds();
                ignoredIds = list;
            } else {
                ignoredIds = null;
            }
        } else {
            ignoredIds = null;
        }

        // An empty ignore list is treated as absent, because contains would otherwise match
        // nothing and the result would be empty. Example: ids [5, 7] with items 5, 6 and 7 keep 5
        // and 7, while ids [] keep all three items.
        if (ignoredIds != null && ignoredIds.isEmpty()) {
            ignoredIds = null;
        }

        if (dataList != null) {
            Collection<DataItem> filtered = new ArrayList<>();
            Iterator iterator = dataList.iterator();

            while (iterator.hasNext()) {
                // The id is narrowed to int before the lookup, because the list holds Integer
                // values and a boxed Long never equals an Integer. Ids beyond int range are
                // compared by their low 32 bits.
                DataItem item = (DataItem) iterator.next();

                // without a non-empty id list every item is kept, otherwise only the listed ids
                if (ignoredIds != null ? ignoredIds.contains((int) item.getId()) : true) {
                    filtered.add(item);
                }
            }

            List<DataItem> arrayList = CollectionsKt.toMutableList(filtered);
            if (arrayList == null) {
                arrayList = new ArrayList<>();
            }

            // A new list is returned, so dataList keeps its size. Its items, however, already
            // carry the flags set above.
            return arrayList;
        } else {
            // A null input yields an empty list rather than null.
            return new ArrayList<>();
        }
    }

    @Override
    @NotNull
    public Observable<List<DataItem>> getSourceDataList(@Nullable ChooseOptions options) {
        // The mapping runs once per emission of the injected observable, and each run builds a new
        // list from that emission's connections.
        Observable<List<DataItem>> map = this.observable.map(new Function<ConnectionListData, List<DataItem>>() {
            @Override
            @NotNull
            public final ArrayList<DataItem> apply(@NotNull ConnectionListData data) {
                Intrinsics.checkNotNullParameter(data, "data");
                ArrayList<DataItem> list = new ArrayList<>();
                for (KKCloudConnection it : data.getConnections()) {
                    String connectionName = it.getConnectionName();
                    // A null connection name throws here, which ends the stream with an error.
                    Intrinsics.checkNotNullExpressionValue(connectionName, "it.connectionName");

                    DataItem item = new DataItem
                            (connectionName, it.getPeerCloudId(), CloudChooseDataSource.this.crossCloudId, 6, 10004);
                    item.register();
                    item.register();
                    // The share user count is stored as text.
                    item.setMemberCount(String.valueOf(it.getShareUserNum()));
                    item.setLocked(true);
                    list.add(item);

                }
                return list;
            }
        });
        Intrinsics.checkNotNullExpressionValue(map, "observable.map { data ->…           list\n        }");
        return map;
    }
}
