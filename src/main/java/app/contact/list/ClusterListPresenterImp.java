/*
 * Shows a cluster as a flat list: one head entry with the cluster name and its user count, then
 * one row per member organisation with its cid, name and user count. A row is pre-selected when
 * the organisation is new. The constructor subscribes to cluster-change notifications and to
 * connection status, and each of them calls onRefresh, which fetches the cluster, builds the rows
 * and hands them to the view on the main thread. Every stream is bound to the view's lifecycle, so
 * the view must be able to supply bindToLifecycle at construction time. onUserChanged only
 * forwards a cid to the cloud service to mark that corporation read.
 */
package app.contact.list;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.misc.model.KKCluster;
import com.zallavo.sdk.wrapper.misc.model.KKClusterOrg;

import app.cloud.service.CloudService;
import app.logging2.PrintErrorConsumer;
import app.contact.adapter.ClusterAdapter;
import im.contact.select.contract.ContactListView;
import im.contact.select.contract.UserChangeListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class ClusterListPresenterImp implements UserChangeListener {

    public ContactListView view;

    public ClusterListPresenterImp(ContactListView view) {
        this.view = view;
        // registerListeners is final, so this constructor call cannot dispatch to a subclass
        // override running on a half-built object.
        registerListeners();
    }

    @Override
    public void onUserChanged(long cid) {
        KKClient.getService(CloudService.class).setCorpReadStatus(cid);
    }

    @Override
    public void onRefresh() {
        // Each refresh fetches the whole cluster again; there is no caching or merging with
        // earlier results.
        KKClient.getService(CloudService.class).getClusterList()
                .compose(view.bindToLifecycle())
                .map(new Function<KKCluster, List<MultiItemEntity>>() {
                    @Override
                    public List<MultiItemEntity> apply(KKCluster kkCluster) {
                        // The mapping runs before observeOn, so buildItems executes on the thread
                        // the service emits on; only showItems is moved to the main thread.
                        return buildItems(kkCluster);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MultiItemEntity>>() {
                    @Override
                    public void accept(List<MultiItemEntity> dataSource2) throws Exception {
                        view.showItems(dataSource2);
                    }
                }, new PrintErrorConsumer("ClusterListPresenterImp"));
    }

    public final void registerListeners() {
        // The emitted value is ignored: every change notification, true or false, triggers a full
        // refresh.
        KKClient.getService(CloudService.class).getClusterChangeNotify()
                .compose(view.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean kkCluster) throws Exception {
                        onRefresh();
                    }
                }, new PrintErrorConsumer("ClusterListPresenterImp"));

        KKClient.getService(CloudService.class).getCloudConnectStatus()
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        return aBoolean;
                    }
                })
                .compose(view.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        onRefresh();
                    }
                }, new PrintErrorConsumer("ClusterListPresenterImp"));
    }

    public final List<MultiItemEntity> buildItems(KKCluster cluster) {
        List<MultiItemEntity> multiItemEntities = new ArrayList<>();
        // A null cluster yields an empty list, which clears the view instead of failing.
        if (null != cluster) {
            // For a cluster named "Sales" with 12 users, the head shows "Sales" with the count
            // text "(12)".
            multiItemEntities.add(new ClusterAdapter.ClusterHeadEntity(cluster.getCluster_name(), "(" + cluster.getClusterUserNum() + ")"));
            List<KKClusterOrg> corp_list = cluster.getCorp_list();
            if (null != corp_list) {
                for (KKClusterOrg clusterOrg : corp_list) {
                    // The cid arrives as a string and is parsed to long. A non-numeric cid throws
                    // inside map and sends the whole refresh to the error consumer, so no rows are
                    // shown for that refresh.
                    ClusterAdapter.ClusterMemberEntity memberEntity = new ClusterAdapter.ClusterMemberEntity(Long.parseLong(clusterOrg.getCid()), clusterOrg.cn_name, "(" + clusterOrg.getUserNum() + ")");
                    // The adapter's selected flag is reused here to mark organisations flagged as
                    // new.
                    memberEntity.setSelected(clusterOrg.isNewCorp());
                    multiItemEntities.add(memberEntity);
                }
            }
        }
        return multiItemEntities;
    }
}
