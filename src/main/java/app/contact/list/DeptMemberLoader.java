/*
 * Loads one department's members and sub-departments for a view and shows two results: one built
 * from getLocalDeptDetail and one built from getDeptDetailList. The corp position list is
 * published once and combined, through combineDeptData, with each department source. The combiner
 * maps position ids to names and builds member and sub-department items. Subscriptions go into the
 * shared CompositeDisposable until dispose is called.
 */
package app.contact.list;

import android.util.SparseArray;

import com.torlaren.library.adapter.base.entity.AbstractExpandableItem;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.zallavo.im.adapters.corpTreeAdapter.CorpTreeMemberAdapter;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.KKCorpPos;
import com.zallavo.sdk.wrapper.org.OrgService;
import com.zallavo.sdk.wrapper.org.model.KKDeptDetail;

import app.contact.tree.CorpTreeUtils;
import im.contact.select.contract.ContactResultView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DeptMemberLoader {
    public ContactResultView view;
    public OrgService orgService;
    public CorpService corpService;

    /**
     * Holds every loadDept subscription. Once this is disposed, RxJava disposes any later addition
     * as it is added.
     */
    public CompositeDisposable disposables;

    public DeptMemberLoader(ContactResultView view) {
        this.view = view;
        orgService = KKClient.getService(OrgService.class);
        corpService = KKClient.getService(CorpService.class);
        disposables = new CompositeDisposable();
    }


    public void loadDept(long corpId, int deptId) {
        // publish lets both combined streams share one subscription to the local position list
        // instead of querying it twice.
        ConnectableObservable<List<KKCorpPos>> corpObservable = corpService.getLocalCorpPosList(corpId).publish();

        view.setRefreshing(true);
        // Local result: combineLatest emits only after both sources have produced a value. timeout
        // fails the stream if that takes over 10 seconds, and take(1) keeps only the first
        // combination.
        Disposable sub =combineDeptData(corpObservable, orgService.getLocalDeptDetail(corpId, deptId))
                .timeout(10, TimeUnit.SECONDS)
                .take(1)
                .doOnNext(new Consumer<List<MultiItemEntity>>() {
                    @Override
                    public void accept(List<MultiItemEntity> multiItemEntities) throws Exception {
                        // Refreshing stops on the first result even if it is empty, but an empty
                        // list is not passed to showEntities.
                        view.setRefreshing(false);
                    }
                })
                .subscribe(new Consumer<List<MultiItemEntity>>() {
                    @Override
                    public void accept(List<MultiItemEntity> multiItemEntities) throws Exception {
                        if (!multiItemEntities.isEmpty()) {
                            view.showEntities(multiItemEntities);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error or timeout, refreshing is turned off and nothing is shown.
                        view.setRefreshing(false);
                    }
                });

        // The second result waits up to 100 seconds and is delivered on the Android main thread.
        // It is shown even when empty, and a failure calls hideLoading3 instead.
        Disposable sub2 = combineDeptData(corpObservable, orgService.getDeptDetailList(corpId, deptId))
                .timeout(100, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe(new Consumer<List<MultiItemEntity>>() {
                    @Override
                    public void accept(List<MultiItemEntity> multiItemEntities) throws Exception {
                        view.showEntities(multiItemEntities);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading3();
                    }
                });

        // connect the shared position list only after both combined streams have subscribed
        Disposable connection = corpObservable.connect();
        disposables.add(sub);
        disposables.add(connection);
        disposables.add(sub2);
    }

    /**
     * Combines a position list with a department detail into list items. It runs again for each
     * new value from either source, but both callers keep only the first result.
     */
    public final Observable<List<MultiItemEntity>> combineDeptData(Observable<List<KKCorpPos>> pos, Observable<KKDeptDetail> memebers) {
        return Observable.combineLatest(pos, memebers,
                new BiFunction<List<KKCorpPos>, KKDeptDetail, List<MultiItemEntity>>() {
            @Override
            public List<MultiItemEntity> apply(List<KKCorpPos> kkCorpPos, KKDeptDetail kkDeptMemberses) throws Exception {
                // Maps each position id to its name for buildMemberItems; a repeated id keeps the
                // later name.
                SparseArray<String> corpPosMap = new SparseArray<>();
                for (KKCorpPos corpPos : kkCorpPos) {
                    corpPosMap.put(corpPos.getmUPosId(), corpPos.getmSName());
                }
                List<MultiItemEntity> entities = new ArrayList<>();

                // A null detail yields an empty list.
                if (kkDeptMemberses != null) {
                    List kkDeptMembers = kkDeptMemberses.getVDeptMember();

                    if (kkDeptMembers != null && kkDeptMembers.size() > 0) {
                        entities.addAll(CorpTreeUtils.buildMemberItems(kkDeptMembers, corpPosMap));
                    }

                    List subDepts = kkDeptMemberses.getVSubDept();
                    if (subDepts != null && subDepts.size() > 0) {
                        // The last item of type 1 is taken as the department head. If there is
                        // none, a new HeadItem is appended after the members. The sub-department
                        // items become its children.
                        AbstractExpandableItem deptHead = null;
                        for (MultiItemEntity entitiLocal : entities) {
                            if (entitiLocal.getItemType() == 1) {
                                deptHead = (CorpTreeMemberAdapter.HeadItem) entitiLocal;
                            }
                        }
                        if (deptHead == null) {
                            deptHead = new CorpTreeMemberAdapter.HeadItem();
                            entities.add((MultiItemEntity) deptHead);
                        }
                        deptHead.setSubItems(CorpTreeUtils.buildDeptItems(subDepts));
                    }
                }
                return entities;
            }
        });
    }

    /**
     * Disposes both loads and the position-list connection together; a second call does nothing.
     */
    public void dispose() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
