/*
 * Loads organisation data through OrgService and turns it into chooser rows. Department members
 * become data-type 3 rows and departments become data-type 4 rows with a member count. loadDepts
 * splits a request into a root part (id 0), loaded as the members and subdepartments of the
 * company, and a list of explicit department ids, then joins both results. DeptChooseOption is the
 * DataListSource used when drilling into one department. It loads through loadDeptMembers and
 * locks department rows according to its selectable flag.
 */
package app.choose.list.presenter;

import androidx.annotation.NonNull;

import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.org.OrgService;
import com.zallavo.sdk.wrapper.org.model.KKDept;
import com.zallavo.sdk.wrapper.org.model.KKDeptDetail;
import com.zallavo.sdk.wrapper.org.model.KKDeptMember;

import app.common.AppGlobals;
import app.chat.data.DataItem;
import app.chat.data.GroupNames;
import app.choose.list.DataListSource;
import app.choose2.ChooseOptions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class DeptDataLoader {

    /**
     * Each emission of the cache-and-network call is mapped on its own. Members come first in the
     * list, followed by subdepartments.
     */
    public static Observable<List<DataItem>> loadDeptMembers(long deptId, int typeFilter) {
        return KKClient.getService(OrgService.class).getCacheAndNetDeptDetail(deptId, typeFilter)
                .map(new Function<KKDeptDetail, List<DataItem>>() {
                    @Override
                    public List<DataItem> apply(KKDeptDetail kkDeptDetail) throws Exception {
                        List<DataItem> list = new ArrayList<>();
                        // A null detail gives an empty list rather than an error.
                        if (kkDeptDetail != null) {
                            List<KKDeptMember> members = kkDeptDetail.getVDeptMember();
                            List<KKDept> depts = kkDeptDetail.getVSubDept();
                            if (members != null) {
                                for (KKDeptMember member : members) {
                                    // Hidden members and hidden subdepartments are skipped, so
                                    // they never reach the chooser.
                                    if (member.isHide()) continue;
                                    // Member rows carry only the uid and an empty name.
                                    list.add(new DataItem("", member.getUlUid(), 3, 10001));
                                }
                            }

                            if (depts != null && depts.size() > 0) {
                                DataItem dataItem;
                                for (KKDept dept : depts) {
                                    if (dept.isHide()) continue;
                                    // The department id becomes the row id and the department name
                                    // the title. The member count is stored as text.
                                    dataItem = new DataItem(dept.getmSName(), dept.getmUDeptId(), 4, 10004);
                                    dataItem.setMemberCount(String.valueOf(dept.getmUMemberCount()));
                                    list.add(dataItem);
                                }
                            }
                        }
                        return list;
                    }
                });

    }

    /**
     * Each department here becomes a type 4 row. Unlike loadDeptMembers, this path does not filter
     * on isHide.
     */
    public static Observable<List<DataItem>> loadDeptInfos(long crop, List<Integer> deptIds) {
        return KKClient.getService(OrgService.class).getDeptInfos(crop, deptIds)
                .map(new Function<List<KKDept>, List<DataItem>>() {
                    @Override
                    public List<DataItem> apply(List<KKDept> depts) throws Exception {
                        List<DataItem> data = new ArrayList<>();
                        DataItem dataItem;
                        for (KKDept dept : depts) {
                            dataItem = new DataItem(dept.getmSName(), dept.getmUDeptId(), 4, 10004);
                            dataItem.setMemberCount(String.valueOf(dept.getmUMemberCount()));
                            data.add(dataItem);
                        }
                        return data;
                    }
                });
    }

    /**
     * 加载指定部门的信息；id 为 0 的根部门会从 deptIds 中移除，改为加载其成员和子部门，两部分结果合并返回
     */
    public static Observable<List<DataItem>> loadDepts(final long crop, @NonNull final List<Integer> deptIds) {

        // Collects every entry equal to 0. For example, [0, 12, 15] gives rooDepts [0] and leaves
        // deptIds as [12, 15] after the removal below.
        List<Integer> rooDepts = new ArrayList<>();
        for (Integer deptId : deptIds) {
            if (deptId == 0){
                rooDepts.add(deptId);
            }
        }
        // This edits the caller's list in place, so the caller sees the root id removed after the
        // call.
        deptIds.removeAll(rooDepts);

        // Both flags are read now, but loadDeptInfos reads deptIds at subscription. combineLatest
        // emits again for each later emission of either side, pairing it with the other's latest.
        return Observable.combineLatest(Observable.just(rooDepts.size() > 0)
                .flatMap(new Function<Boolean, ObservableSource<List<DataItem>>>() {
                    @Override
                    public ObservableSource<List<DataItem>> apply(Boolean aBoolean) throws Exception {
                        // The root is loaded as the members and subdepartments of the department
                        // whose id is crop, with type filter 0. When there is no root, an empty
                        // list stands in so combineLatest can still emit.
                        return aBoolean?loadDeptMembers(crop,0):Observable.just(new ArrayList<DataItem>());

                    }
                })
                , Observable.just(deptIds.size() > 0)
                        .flatMap(new Function<Boolean, ObservableSource<List<DataItem>>>() {
                            @Override
                            public ObservableSource<List<DataItem>> apply(Boolean aBoolean) throws Exception {
                                // With no explicit ids left, an empty list is emitted so the root
                                // part alone decides the result.
                                return aBoolean?loadDeptInfos(crop, deptIds):Observable.just(new ArrayList<DataItem>());

                            }
                        }),
                        new BiFunction<List<DataItem>, List<DataItem>, List<DataItem>>() {
                            @Override
                            public List<DataItem> apply(List<DataItem> dataItems, List<DataItem> dataItems2) throws Exception {
                                // The explicit department rows are appended to the root list, so
                                // root members and subdepartments come first. The combined result
                                // is the first list object itself.
                                dataItems.addAll(dataItems2);
                                return dataItems;
                            }
                        });

    }


    /**
     * Builds a source for one department. deptId 0 here makes the source fall back to the company
     * id.
     */
    public static DataListSource createOption(int type, long deptId,boolean selectable){
        DeptChooseOption option = new DeptChooseOption();
        option.setTypeFilter(type);
        option.setSelectable(selectable);
        option.setDeptId(deptId);
        return option;
    }

    /**
     * Leaves deptId at 0, so the source loads the top level of the company returned by
     * AuthService.getCid().
     */
    public static DataListSource createTypeOption(int type,boolean selectable){
        DeptChooseOption option = new DeptChooseOption();
        option.setTypeFilter(type);
        option.setSelectable(selectable);
        return option;
    }

    /**
     * Chooser source for one department, set up through chained setters before use.
     * getSourceDataList reads deptId and typeFilter at call time.
     */
    public static class DeptChooseOption extends DataListSource<DataItem>{
        public long deptId = 0;
        public int typeFilter;
        public boolean selectable;

        public DeptChooseOption setDeptId(long id){
            deptId = id;
            return this;
        }

        public DeptChooseOption setTypeFilter(int type){
            typeFilter = type;
            return this;
        }

        public DeptChooseOption setSelectable(boolean val){
            selectable = val;
            return this;
        }

        @Override
        public GroupNames getGroupEntity(long id) {
            // Only group id 4 gets a header, titled with the kk_dept string. Every other id has
            // none.
            if(id == 4){
                return new GroupNames(id, AppGlobals.appContext.getString(R.string.kk_dept));
            }
            return null;
        }

        @Override
        public List<DataItem> getResultDataList(List<DataItem> list, ChooseOptions options) {
            for(DataItem item : list){
                if(item.getDataType() == 4){
                    // Department rows are locked when selectable is true. DeptInfoPresenter2 sets
                    // that flag when external choices are not allowed.
                    item.setLocked(selectable);
                }else{
                    item.setExpanded(checkDataIsDisable(item,options));
                }
            }

            return list;
        }

        @Override
        public Observable<List<DataItem>> getSourceDataList(ChooseOptions options) {
            long cid = KKClient.getService(AuthService.class).getCid();
            // A deptId of 0 means the company root, so the company id is used in its place.
            return loadDeptMembers(deptId != 0?deptId:cid, typeFilter);
        }

        @Override
        public List<ContactItemEntity> getHeaderItems() {
            return null;
        }
    }
}
