package app.main.presenter;

import android.content.Context;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.misc.model.KKCloudConnection;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;

import app.cloud.service.CloudService;
import app.contact.adapter.CorpTreeAdapter;
import app.login.base.view.ItemListView;
import app.manager.DebugUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of the contacts tab: the search entry, one head row per contact screen (its
 * count is the negative code ContactFragment.handleSpecialEntity opens) and the user's own
 * departments. The cross-cloud head shows only while DebugUtils reports cross-cloud connections.
 */
public class ContactPresenter2 {

    public ItemListView view;
    public KKUserDetailInfo selfDetail;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public ContactPresenter2(ItemListView view) {
        this.view = view;
    }

    public void setView(ItemListView view) {
        this.view = view;
    }

    /**
     * Shows the rows from the cached self detail at once, then refreshes them from the service and
     * the cross-cloud connection list (whose flag change calls back through refreshCrossCloudShare).
     */
    public void load() {
        selfDetail = KKClient.getService(UserService.class).getSelfDetailInfo();
        showRows();
        long uid = KKClient.getService(AuthService.class).getUid();
        disposables.add(KKClient.getService(UserService.class).getUserDetailInfo(uid, true)
                .compose(view.<KKUserDetailInfo>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKUserDetailInfo>() {
                    @Override
                    public void accept(KKUserDetailInfo detail) {
                        selfDetail = detail;
                        showRows();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed request keeps the rows of the cached detail.
                    }
                }));
        disposables.add(KKClient.getService(CloudService.class).GetCloudConnectionList()
                .compose(view.<List<KKCloudConnection>>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<KKCloudConnection>>() {
                    @Override
                    public void accept(List<KKCloudConnection> connections) {
                        DebugUtils.setHasCloudConnection(connections.size() > 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * The cross-cloud flag changed: rebuild the rows so its head row appears or goes.
     */
    public void refreshCrossCloudShare() {
        showRows();
    }

    public void onStop() {
        disposables.clear();
    }

    public void showRows() {
        if (view == null || view.getContext() == null) {
            return;
        }
        view.showItems(buildRows(view.getContext()));
    }

    public List<MultiItemEntity> buildRows(Context context) {
        List<MultiItemEntity> rows = new ArrayList<>();
        rows.add(new CorpTreeAdapter.SearchEntity());
        rows.add(new CorpTreeAdapter.HeadEntity(context.getString(R.string.contact_my_group), -10, R.drawable.avatar_contact_group));
        rows.add(new CorpTreeAdapter.HeadEntity(context.getString(R.string.my_depts), -40, R.drawable.avatar_contact_corp_dept));
        rows.add(new CorpTreeAdapter.HeadEntity(context.getString(R.string.kk_outside_contact), -30, R.drawable.icon_ext_contact));
        rows.add(new CorpTreeAdapter.HeadEntity(context.getString(R.string.my_cluster), -20, R.drawable.avatar_contact_cluster));
        rows.add(new CorpTreeAdapter.HeadEntity(context.getString(R.string.kk_follow_contact), -50, R.drawable.avatar_contact_follow));
        rows.add(new CorpTreeAdapter.HeadEntity(context.getString(R.string.kk_manager_close_friend), -60, R.drawable.avatar_contact_close_friend));
        if (DebugUtils.isCrossGroupEnabled()) {
            rows.add(new CorpTreeAdapter.HeadEntity(context.getString(R.string.kk_my_cross_cloud_shared), -70, R.drawable.avatar_contact_cross_cloud));
        }
        List<KKUserDept> depts = selfDetail == null ? null : selfDetail.getDeptList();
        if (depts != null && !depts.isEmpty()) {
            rows.add(new CorpTreeAdapter.TipEntity(context.getString(R.string.kk_my_depts)));
            for (KKUserDept dept : depts) {
                CorpTreeAdapter.DeptEntity entity = new CorpTreeAdapter.DeptEntity(dept.getmSDeptName(), dept.getmUCid(), dept.getmUDeptId(), 0);
                // Opening the row walks the tree from the department's own chain when it has one.
                if (!dept.getDeptChainList().isEmpty()) {
                    entity.setDepts(dept.getDeptChainList());
                }
                rows.add(entity);
            }
        }
        return rows;
    }
}
