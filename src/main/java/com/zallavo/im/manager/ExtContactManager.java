package com.zallavo.im.manager;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.misc.model.KKCluster;
import com.zallavo.sdk.wrapper.misc.model.KKClusterOrg;
import com.zallavo.sdk.wrapper.outExt.ExtService;
import com.zallavo.sdk.wrapper.uinfo.UserService;

import app.activity.tracker.ActivityTracker;
import app.activity.tracker.LifecycleState;
import app.chat.tag.UnreadCounter;
import app.cloud.service.CloudService;
import app.common.Logger;
import app.dialog2.DialogUtils;
import app.logging2.PrintErrorConsumer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Predicate;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

/**
 * Drives the contacts-tab badge from new external contacts and new cluster corps, and shows a
 * dialog when the cluster connection is lost.
 */
@SuppressLint("CheckResult")
public class ExtContactManager extends ExtService {

    /**
     * While true, newTabCountConsumer leaves the contacts badge untouched.
     */
    public static boolean extContactShow;
    public static String needRefreshCluster = "NEED_REFRESH_CLUSTER";
    public boolean extContactNew = false;
    public boolean extCorpNew = false;
    public boolean isLogin;

    /**
     * The emitted value is ignored. Both flags are read, so each source must store its own flag
     * before emitting.
     */
    public Consumer<Boolean> newTabCountConsumer = new Consumer<Boolean>() {
        @Override
        public void accept(Boolean b) {
            if (!extContactShow) {
                boolean isNew = extContactNew || extCorpNew;
                Logger.debugRaw("getExtContactUnReadCountObservable: extContactNew:[" + extContactNew + "] extCorpNew:[" + extCorpNew + "]");
                // -1 when either flag is set and 0 otherwise. The value is written to the
                // "contacts" counter.
                int newCount = isNew ? -1 : 0;
                UnreadCounter.getInstance().setCount("contacts", newCount);
            }
        }
    };

    /**
     * The holder class creates the instance on the first getInstance call.
     */
    public static class InstanceHolder {
        public static ExtContactManager instance = new ExtContactManager();
    }

    public ExtContactManager() {
    }

    public static ExtContactManager getInstance() {
        return InstanceHolder.instance;
    }

    public CompositeDisposable container = new CompositeDisposable();

    @Override
    public void bindMPEvent() {
        initNewContactObservable();
        initCloudCorpObservable();
        initDisableObservable();
    }

    /**
     * Returns true if any corp is new; an empty list gives false. Also stores the result in
     * extCorpNew for the badge consumer.
     */
    private Function<KKCluster, Boolean> checkClusterHasNewCorp() {
        return new Function<KKCluster, Boolean>() {
            @Override
            public Boolean apply(KKCluster cluster) throws Exception {
                boolean currentCorpNew = false;
                for (KKClusterOrg corp : cluster.getCorp_list()) {
                    if (corp.isNewCorp()) {
                        currentCorpNew = true;
                        break;
                    }
                }
                extCorpNew = currentCorpNew;
                return currentCorpNew;
            }
        };
    }

    private void initCloudCorpObservable() {

        KKClient.getService(CloudService.class).getClusterChangeObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .map(checkClusterHasNewCorp())
                .subscribe(newTabCountConsumer, new PrintErrorConsumer("checkClusterHasNewCorp"));

    }

    /**
     * zip pairs each lifecycle emission with one false cloud notification in order. Unmatched
     * emissions wait for a partner.
     */
    private void initDisableObservable() {
        container.add(
                Observable.zip(
                        ActivityTracker.getInstance().observe().map(new Function<LifecycleState, Boolean>() {
                            @Override
                            public Boolean apply(LifecycleState lifecycleState) throws Exception {
                                return !lifecycleState.isDirty();
                            }
                        }),
                        KKClient.getService(CloudService.class).getCloudChangeNotify().filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean aBoolean) throws Exception {
                                // Only false notifications pass, so the combined value below
                                // equals isFront.
                                return !aBoolean;
                            }
                        }), new BiFunction<Boolean, Boolean, Boolean>() {
                            @Override
                            public Boolean apply(Boolean isFront, Boolean isCusterNormal) throws Exception {
                                return isFront && !isCusterNormal;
                            }
                        })
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean aBoolean) throws Exception {
                                // Pairs arriving while logged out are dropped, not deferred.
                                return isLogin;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                                // The dialog needs a live foreground activity; otherwise the pair
                                // is ignored.
                                if (aBoolean && activity != null && !activity.isFinishing()) {
                                    DialogUtils.showConfirmDialog(activity,
                                            "",
                                            activity.getString(com.quaralia.ccim.R.string.err_cluster_lose_connect),
                                            activity.getString(com.quaralia.ccim.R.string.confirm),
                                            "",
                                            null,
                                            null,
                                            false).show();
                                }
                            }
                        }));


    }

    private void initNewContactObservable() {
        KKClient.getService(UserService.class).getExtContactChangeObservable()
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        // The flag is set before observeOn, so the main-thread consumer sees it
                        // when it runs.
                        extContactNew = aBoolean;
                        return aBoolean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newTabCountConsumer);
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void onLoginOver(boolean autoLogin) {
        //获取集群列表，用于判断集群更新提醒
        KKClient.getService(CloudService.class).getServiceClusterList()
                .map(checkClusterHasNewCorp())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newTabCountConsumer, new PrintErrorConsumer("checkClusterHasNewCorp"));
        // Set after the request starts; the cluster result is handled asynchronously either way.
        isLogin = true;
    }

    @Override
    public void onLogout() {
        // Resets the flags but does not recompute the badge here.
        extCorpNew = false;
        extContactNew = false;
        isLogin = false;
        if (!container.isDisposed()) {
            // Ends only the disconnect-dialog subscription. The contact and cluster subscriptions
            // are not held in container and stay active.
            container.dispose();
        }
    }

    @Override
    public void onTransMsg(FunctionInfo functionData) {

    }

}
