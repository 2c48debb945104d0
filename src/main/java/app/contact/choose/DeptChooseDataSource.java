/*
 * Supplies the choose list with departments and members. getSourceDataList flattens each
 * SelfAndVisibleData emission into items under two fixed group ids, getGroupEntity turns those ids
 * into localized titles, and getResultDataList sets each item's locked and expanded flags. The
 * chooser is optional and is set after construction through setChooser. When the chooser or its
 * settings are null, external access counts as off, so every item is locked. Member counts come
 * from DeptCache and are filled in only for departments that the cache returns.
 */
package app.contact.choose;

import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.choose.ChooseListFragment;
import com.zallavo.sdk.wrapper.org.model.KKDept;

import im.contact.dept.model.DeptData;
import im.contact.dept.model.MemberData;
import im.contact.dept.model.SelfAndVisibleData;
import app.lifecycle.BaseView;
import app.chat.model.DeptCache;
import app.chat.data.DataItem;
import app.chat.data.GroupNames;
import app.choose2.ChooseOptions;
import app.choose.list.DataListSource;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeptChooseDataSource extends DataListSource<DataItem> {
    @NotNull
    public final Observable<SelfAndVisibleData> observable;
    /**
     * Group ids 100001 and 100002. getSourceDataList uses them as the items' groups, and
     * getGroupEntity maps each one to its title.
     */
    public final long myDeptId;
    public final long visibleDeptId;
    @NotNull
    public final BaseView baseContext;
    @Nullable
    public ChooseListFragment.ChooseCallback chooser;

    public final void setChooser(@Nullable ChooseListFragment.ChooseCallback chooser) {
        this.chooser = chooser;
    }

    public DeptChooseDataSource(@NotNull Observable<SelfAndVisibleData> observable, @NotNull BaseView baseContext) {
        super();
        Intrinsics.checkNotNullParameter(observable, "observable");
        Intrinsics.checkNotNullParameter(baseContext, "baseContext");
        this.observable = observable;
        this.baseContext = baseContext;
        myDeptId = 100001L;
        visibleDeptId = 100002L;
    }

    @Override
    @NotNull
    public List<ContactItemEntity> getHeaderItems() {
        // No header rows; a new empty list is returned on each call.
        return new ArrayList();
    }

    @Override
    @NotNull
    public GroupNames getGroupEntity(long id) {
        // Fallback for any id other than the two group ids: a group with id 0. Id 100003, for
        // example, lands here.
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
            }
        }

        return groupNames;
    }

    @Override
    @NotNull
    public List<DataItem> getResultDataList(@Nullable List<DataItem> dataList, @Nullable ChooseOptions options) {
        ChooseOptions chooseOptions;
        // Stays false unless a chooser with settings allows external items.
        boolean isAllowExternal = false;
        ChooseListFragment.ChooseCallback callback = this.chooser;
        boolean allowExternal;
        if (callback != null) {
            chooseOptions = callback.getSettings();
            if (chooseOptions != null) {
                allowExternal = chooseOptions.isAllowExternal();
                isAllowExternal = allowExternal;
            }
        }

        if (dataList != null) {
            Iterator iterator = dataList.iterator();

            while (iterator.hasNext()) {
                Object element = iterator.next();
                DataItem item = (DataItem) element;
                if (item.getDataType() == 4) {
                }

                // Example: with isAllowExternal true every item is unlocked, while with no chooser
                // every item is locked.
                item.setLocked(!isAllowExternal);
                item.setExpanded(this.checkDataIsDisable(item, options));
            }
        }

        // No ignored-id filter is applied here. The same list is returned after being mutated in
        // place, or a new empty one when dataList is null.
        List<DataItem> result = dataList != null ? dataList : new ArrayList<>();
        return result;
    }

    @Override
    @NotNull
    public Observable<List<DataItem>> getSourceDataList(@Nullable ChooseOptions options) {
        Observable<List<DataItem>> map = this.observable.map(new Function<SelfAndVisibleData, List<DataItem>>() {
            @Override
            @NotNull
            public final ArrayList<DataItem> apply(@NotNull SelfAndVisibleData data) {
                Intrinsics.checkNotNullParameter(data, "data");
                ArrayList<DataItem> list = new ArrayList<>();
                // Own departments are added first, grouped under myDeptId, so they come before the
                // visible departments and members in the list.
                List memInfos = data.getSelfDept();
                Iterator it = memInfos.iterator();
                while (it.hasNext()) {
                    DeptData deptData = (DeptData) it.next();
                    DataItem item =

                            new DataItem(deptData.getName(), deptData.getDid(), DeptChooseDataSource.this.myDeptId, 4, 10004);
                    item.register();
                    item.register();
                    // The count is set only when the cache returns the department; otherwise no
                    // count is set on the item here.
                    KKDept dept = DeptCache.getInstance().getDept(deptData.getDid(), false);
                    if (dept != null) {
                        item.setMemberCount(String.valueOf(dept.getmUMemberCount()));
                    }
                    list.add(item);
                }

                // Visible departments follow, grouped under visibleDeptId.
                Iterator it1 = data.getVisibleDept().iterator();
                while (it1.hasNext()) {
                    DeptData visibleDept = (DeptData) it1.next();
                    DataItem itemB = new DataItem(visibleDept.getName(), visibleDept.getDid(), DeptChooseDataSource.this.visibleDeptId, 4, 10004);
                    itemB.register();
                    KKDept visibleKkDept = DeptCache.getInstance().getDept(visibleDept.getDid(), false);
                    if (visibleKkDept != null) {
                        itemB.setMemberCount(String.valueOf(visibleKkDept.getmUMemberCount()));
                    }

                    list.add(itemB);
                }

                Iterator it2 = data.getVisibleMember().iterator();

                while (it2.hasNext()) {
                    MemberData memberData = (MemberData) it2.next();
                    // Visible members are added last. Each has an empty name, is keyed by its uid
                    // and sits in the same visibleDeptId group as the visible departments.
                    DataItem itemC = new DataItem("", memberData.getUid(), DeptChooseDataSource.this.visibleDeptId, 3, 10001);
                    list.add(itemC);
                }

                // The resulting order is own departments, then visible departments, then visible
                // members.
                return list;
            }

        });
        Intrinsics.checkNotNullExpressionValue(map, "observable.map { data ->…           list\n        }");
        return map;
    }
}
