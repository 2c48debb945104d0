/*
 * Implements the corp service on top of a remote CorpAidl binder: requests are sent through the
 * binder, and their replies come back as MPBus events that bindMPEvent forwards into relays, where
 * each caller's zip picks out its own reply by transaction id. Alongside, it keeps in-memory state
 * that the cache getters read synchronously: an LRU map of corp info by cid, the position list,
 * per-cid configs, the own corp info and the cluster. Replies reach callers only once bindMPEvent
 * has subscribed to the bus. onLoginOver starts the loads that fill the own info, positions,
 * config and cluster.
 */
package com.zallavo.sdk.wrapper.corp;

import android.annotation.SuppressLint;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.BaseService;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKListResult;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.corp.model.KKCorpConfig;
import com.zallavo.sdk.wrapper.corp.model.KKCorpInfo;
import com.zallavo.sdk.wrapper.corp.model.KKCorpPos;
import com.zallavo.sdk.wrapper.corp.model.KKCorpRole;
import com.zallavo.sdk.wrapper.misc.model.KKCluster;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserCorp;

import app.common.Logger;
import app.hash.TransIdGenerator;
import app.core2.KKGlobal;
import app.remote.corp.CorpAidl;
import app.cloud.service.CloudService;
import app.logging2.EmptyObserver;
import app.logging2.LruCache2;
import app.logging2.PrintErrorConsumer;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * CheckResult is suppressed because many subscribe calls here discard their Disposable, so those
 * subscriptions last until their source terminates.
 */
@SuppressLint("CheckResult")
public class CorpServiceImp extends BaseService implements CorpService {

    public static final String TAG = "CorpServiceImp";

    public CorpServiceImp() {
        Logger.debugWithTag(TAG, "CorpServiceImp() called");
    }

    /**
     * Each call builds a fresh stream that looks up the binder for clazz and wraps it as a
     * CorpAidl proxy; every method here passes CorpAidl.class.
     */
    public Observable<CorpAidl> service(Class clazz) {
        return KKGlobal.requireInstance().getSdkHelper().getBinderObservable(clazz).map(new Function<IBinder, CorpAidl>() {
            @Override
            public CorpAidl apply(IBinder binder) throws Exception {
                return CorpAidl.CorpAidlStub.asInterface(binder);
            }
        });
    }

    /**
     * Carries every corp_get_info reply, successful or not; getRemoteCorpInfo, getCorpObservable
     * and lockLicense all read it and tell their own replies apart by transId.
     */
    public PublishRelay<KKResult> corpSubject = PublishRelay.create();
    /**
     * Receives corp_onlock_license results from the bus.
     */
    public PublishRelay<KKResult> lockLicSubject = PublishRelay.create();

    /**
     * Emits the own corp info each time getSelfCorpInfo stores it.
     */
    public PublishRelay<KKCorpInfo> selfCorpSubject = PublishRelay.create();
    /**
     * Shared by all getLocalCorpRole calls, so a role pushed by one call reaches every current
     * subscriber.
     */
    public PublishRelay<KKCorpRole> selfCorpRoleSubject = PublishRelay.create();

    /**
     * Receives position-list replies; getCorpPosList matches them by transId.
     */
    public PublishRelay<KKListResult> listSubject = PublishRelay.create();
    /**
     * Receives role-list replies; getCoreRoleList matches them by transId.
     */
    public PublishRelay<KKListResult> corpRoleSubject = PublishRelay.create();

    /**
     * 职位列表
     */
    public List<KKCorpPos> posList = new ArrayList<>();


    /**
     * Null until onLoadData or getSelfCorpInfo delivers a value; the cache getters below fall back
     * to 0 or an empty name while it is null.
     */
    public KKCorpInfo selfCorpInfo;
    /**
     * Emits each corp info that addCacheAndNotify stores, and onUserCorpInfoChanger exposes it.
     */
    public PublishRelay<KKCorpInfo> corpInfoPublishRelay = PublishRelay.create();
    /**
     * Holds at most 100 cids under LRU eviction and is wrapped as synchronized because binder and
     * bus callbacks write it while callers read it; an entry may be a placeholder that is replaced
     * or removed later.
     */
    public Map<Long, KKCorpInfo> corpInfoMap = Collections.synchronizedMap(new LruCache2<Long, KKCorpInfo>(100));

    /**
     * Filled only by corpCFG bus events, keyed by cid, and cleared on logout.
     */
    public LongSparseArray<KKCorpConfig> cfgList = new LongSparseArray<>();

    /**
     * Holds the latest cluster from either source in getClusterList; null until the first one
     * arrives.
     */
    public KKCluster mKkCluster;

    /**
     * Kept so that a new getClusterList call disposes the previous chain instead of stacking a
     * second one.
     */
    private Disposable mClusterDisposable;

    @Override
    public void bindMPEvent() {
        // The reply is cached before it is forwarded, so subscribers of corpSubject already find
        // it in corpInfoMap.
        MPBus.get().toObservable("corp_get_info", KKResult.class).subscribe(new Consumer<KKResult>() {
                    @Override
                    public void accept(KKResult result) {
                        // The cast happens before the success check, and data may be null on a
                        // failed reply.
                        KKCorpInfo data = (KKCorpInfo) result.getData();
                        // On success addCacheAndNotify replaces any placeholder with the real
                        // entry; it still skips null data or cid 0.
                        if (result.isbSuccess()) {
                            addCacheAndNotify(data);
                        } else if (null != data && !data.isEmpty()) {
                            // On failure, an empty cached entry for that cid is dropped, so the
                            // next getCacheCorpInfo call misses and starts a new load.
                            KKCorpInfo cached = corpInfoMap.get(data.getmUCid());
                            if (cached != null && cached.isEmpty()) {
                                //获取服务器远程结果为空，且本地没有
                                corpInfoMap.remove(data.getmUCid());
                            }
                        }
                        corpSubject.accept(result);
                    }
                }
                , new PrintErrorConsumer(TAG));
        // Position- and role-list replies are forwarded unchanged; the waiting zip in
        // getCorpPosList or getCoreRoleList filters them by transId.
        MPBus.get().toObservable("request_list_result", KKListResult.class).subscribe(listSubject, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("request_list_role_result", KKListResult.class).subscribe(corpRoleSubject, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("corpCFG", KKCorpConfig.class).subscribe(new Consumer<KKCorpConfig>() {
            @Override
            public void accept(KKCorpConfig kkCorpConfig) {
                // A later config for the same cid overwrites the earlier one.
                cfgList.put(kkCorpConfig.getCid(), kkCorpConfig);
            }
        }, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("corp_onlock_license", KKResult.class).subscribe(lockLicSubject, new PrintErrorConsumer(TAG));

    }



    private void addCacheAndNotify(KKCorpInfo kkCorpInfo) {
        // A null info, or one with cid 0, is neither cached nor announced.
        if (kkCorpInfo != null && kkCorpInfo.getmUCid()!=0) {
            corpInfoMap.put(kkCorpInfo.getmUCid(), kkCorpInfo);
            corpInfoPublishRelay.accept(kkCorpInfo);
        }
    }

    /**
     * Reads the local store first and asks the server only when that gives nothing usable; the
     * server reply then arrives through the corp_get_info event and bindMPEvent caches it.
     */
    private void loadCorpInfoAndNotify(final long corpId) {
        service(CorpAidl.class).subscribe(new Consumer<CorpAidl>() {
            @Override
            public void accept(CorpAidl service) {
                try {
                    KKCorpInfo info = service.getLocalCorpInfo(corpId);
                    if (null != info && !info.isEmpty()) {
                        addCacheAndNotify(info);
                    } else {
                        // A random transId is used because nothing here waits for this reply; it
                        // is handled only by the generic path in bindMPEvent.
                        service.requestCorpInfo(UUID.randomUUID().toString(), corpId);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // When the binder call fails, an empty placeholder is removed so that a later
                    // lookup retries instead of returning the empty entry.
                    KKCorpInfo cached = corpInfoMap.get(corpId);
                    if (cached != null && cached.isEmpty()) {
                        corpInfoMap.remove(corpId);
                    }
                }
            }
        });
    }

    @Override
    public KKCorpInfo getCacheCorpInfo(long cid) {
        KKCorpInfo kkCorpInfo = corpInfoMap.get(cid);
        // Example: the first call for cid 42 stores a placeholder, starts the load and returns
        // null; a second call before the reply returns the placeholder; once the reply is cached,
        // later calls return the real info.
        if (kkCorpInfo == null) {
            // 占位，加载完成后替换
            kkCorpInfo = new KKCorpInfo(0, "");
            corpInfoMap.put(cid, kkCorpInfo);
            loadCorpInfoAndNotify(cid);

            return null;
        }
        return kkCorpInfo;
    }

    @Override
    public List<KKCorpPos> getCachePosList() {
        return posList;
    }


    /**
     * Pairs the single send with the first reply that carries this transId. A failed reply ends
     * the stream without an emission.
     */
    private Observable<KKCorpInfo> getRemoteCorpInfo(final long corpId) {
        // The transId is fixed when the Observable is built, so resubscribing the same Observable
        // sends the same id again.
        final String transId = TransIdGenerator.generate();
        return Observable.zip(service(CorpAidl.class).map(new Function<CorpAidl, Boolean>() {
            @Override
            public Boolean apply(CorpAidl service) throws Exception {
                try {
                    service.requestCorpInfo(transId, corpId);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                    throw e1;
                }
                // Returns true once the request is sent, so zip waits for a reply on
                // corpSubject.
                return true;
            }
        }), corpSubject.filter(new Predicate<KKResult>() {
            @Override
            public boolean test(KKResult result) {
                Logger.debugWithTag(TAG, "getRemoteCorpInfo:" + result);
                return TextUtils.equals(transId, result.getTransId());
            }
        }).takeWhile(new Predicate<KKResult>() {
            @Override
            public boolean test(KKResult result) {
                return result.isbSuccess();
            }
        }), new BiFunction<Boolean, KKResult, KKCorpInfo>() {
            @Override
            public KKCorpInfo apply(Boolean ack, KKResult kkResult) throws Exception {
                // The pairing ack is ignored; only the reply's data becomes the emitted value.
                return (KKCorpInfo) kkResult.getData();
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the user-corp cache when it has an entry and otherwise fetches just this cid; an empty
     * server list gives a stream that completes without emitting.
     */
    private Observable<KKUserCorp> getUserCorp(long uCid) {
        UserService userService = KKClient.getService(UserService.class);
        KKUserCorp cache = userService.getCacheUserCorp(uCid);
        if (null == cache) {
            return userService.getUserCorp(0, new long[]{uCid}).flatMap(new Function<List<KKUserCorp>, ObservableSource<KKUserCorp>>() {
                @Override
                public ObservableSource<KKUserCorp> apply(List<KKUserCorp> kkUserCorps) throws Exception {
                    if (kkUserCorps.size() > 0) {
                        return Observable.just(kkUserCorps.get(0));
                    }
                    return Observable.empty();
                }
            });
        } else {
            return Observable.just(cache);
        }
    }


    /**
     * 获取 cluster 地址列表
     */
    public void getClusterList() {
        if (mClusterDisposable != null) {
            mClusterDisposable.dispose();
        }
        // Each time the cloud connection reports true, the local cluster list is read again; the
        // server list is merged in as well, so whichever source emits last sets mKkCluster.
        mClusterDisposable = KKClient.getService(CloudService.class).getCloudConnectStatus()
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        return aBoolean;
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<KKCluster>>() {
                    @Override
                    public ObservableSource<KKCluster> apply(Boolean aBoolean) throws Exception {
                        return KKClient.getService(CloudService.class).getLocalClusterList();
                    }
                })
                .mergeWith(KKClient.getService(CloudService.class).getServiceClusterList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKCluster>() {
                    @Override
                    public void accept(KKCluster cluster) throws Exception {
                        mKkCluster = cluster;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.errorRaw("CorpServiceImp getServiceClusterList() is error!");
                    }
                });

    }


    @Override
    public KKCluster getCluster() {
        return mKkCluster;
    }

    @Override
    public Observable<List<KKCorpRole>> getCoreRoleList(long corpId) {
        final String transId = TransIdGenerator.generate();
        // The mapper returns an Observable<Boolean> that is never subscribed; it serves only as
        // the pairing value for zip, and the send happens inside the map itself.
        return Observable.zip(service(CorpAidl.class).map(new Function<CorpAidl, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> apply(CorpAidl service) throws Exception {
                try {
                    service.requestCorpRole(transId, corpId);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                    throw e1;
                }
                return Observable.just(true);
            }
        }), corpRoleSubject.filter(new Predicate<KKListResult>() {
            @Override
            public boolean test(KKListResult kkListResult) {
                return TextUtils.equals(kkListResult.getTransId(), transId);
            }
        }), new BiFunction<Observable<Boolean>, KKListResult, List<KKCorpRole>>() {
            @Override
            public List<KKCorpRole> apply(Observable<Boolean> ack, KKListResult kkListResult) throws Exception {
                return kkListResult.getDatas();
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<KKCorpInfo> getCorpInfo(final long corpId) {
        return getRemoteCorpInfo(corpId);
    }

    @Override
    public Observable<List<KKCorpInfo>> getCorpInfoList(List<Long> corpIds) {
        // flatMap lets the requests run at once, so the list follows reply order, not the order of
        // corpIds; a cid whose reply fails adds nothing, and the list is emitted only after every
        // per-cid stream completes.
        return Observable.fromIterable(corpIds)
                .flatMap(new Function<Long, ObservableSource<KKCorpInfo>>() {
                    @Override
                    public ObservableSource<KKCorpInfo> apply(Long cid) throws Exception {
                        return getCorpInfo(cid);
                    }
                }).toList().toObservable();
    }

    @Override
    public Observable<KKCorpInfo> getCorpObservable() {
        // Emits successful corp infos from every corp_get_info reply, whoever requested it.
        return corpSubject.filter(new Predicate<KKResult>() {
            @Override
            public boolean test(KKResult kkResult) throws Exception {
                return kkResult.isbSuccess();
            }
        }).map(new Function<KKResult, KKCorpInfo>() {
            @Override
            public KKCorpInfo apply(KKResult kkResult) throws Exception {
                return (KKCorpInfo) kkResult.getData();
            }
        });
    }

    @Override
    public Observable<List<KKCorpPos>> getCorpPosList(final long uCid) {
        final String transId = TransIdGenerator.generate();
        return Observable.zip(service(CorpAidl.class).map(new Function<CorpAidl, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> apply(CorpAidl service) throws Exception {
                try {
                    service.requestCorpPos(transId, uCid);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                    throw e1;
                }
                return Observable.just(true);
            }
        }), listSubject.filter(new Predicate<KKListResult>() {
            @Override
            public boolean test(KKListResult listResult) {
                return TextUtils.equals(listResult.getTransId(), transId);
            }
        }), new BiFunction<Observable<Boolean>, KKListResult, List<KKCorpPos>>() {
            @Override
            public List<KKCorpPos> apply(Observable<Boolean> ack, KKListResult listResult) throws Exception {
                // The shared posList is replaced in place on the thread that delivers the reply,
                // before observeOn, so getPosById and getCachePosList see the new list from then
                // on.
                posList.clear();
                posList.addAll(listResult.getDatas());
                return listResult.getDatas();
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void getCorpType(final long uCid) {
        final String transId = TransIdGenerator.generate();
        service(CorpAidl.class).subscribe(new Consumer<CorpAidl>() {
            @Override
            public void accept(CorpAidl service) throws Exception {
                try {
                    // The result is not read here; no handler for it is bound in this class.
                    service.requestCorpType(transId, uCid);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public KKCorpConfig getLocalCfg(final long uCid) {
        // Returns whatever is cached now, which may be null; on a miss it asks for the config, and
        // the corpCFG event later stores it, so only a later call sees it.
        KKCorpConfig config = cfgList.get(uCid);
        if (config == null) {
            service(CorpAidl.class).subscribe(new Consumer<CorpAidl>() {
                @Override
                public void accept(CorpAidl service) {
                    try {
                        service.requestCorpConfig(uCid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return config;
    }

    @Override
    public Observable<KKCorpInfo> getLocalCorpInfo(final long corpId) {
        return service(CorpAidl.class).map(new Function<CorpAidl, KKCorpInfo>() {

            @Override
            public KKCorpInfo apply(CorpAidl service) throws Exception {
                // Reads the local store on each subscription without touching corpInfoMap.
                return service.getLocalCorpInfo(corpId);
            }
        });
    }


    @Override
    public Observable<List<KKCorpPos>> getLocalCorpPosList(final long uCid) {
        return service(CorpAidl.class).map(new Function<CorpAidl, List<KKCorpPos>>() {
            @Override
            public List<KKCorpPos> apply(CorpAidl service) throws Exception {
                return service.getLocalCorpPosList(uCid);
            }
        }).map(new Function<List<KKCorpPos>, List<KKCorpPos>>() {
            @Override
            public List<KKCorpPos> apply(List<KKCorpPos> uCorpPosList) throws Exception {
                // Like getCorpPosList, this overwrites the shared posList, so whichever of the two
                // finishes last decides its content.
                posList.clear();
                posList.addAll(uCorpPosList);
                return uCorpPosList;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<KKCorpRole> getLocalCorpRole(final long uCid, final long uUid) {
        TransIdGenerator.generate();
        return Observable.zip(service(CorpAidl.class).map(new Function<CorpAidl, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> apply(CorpAidl service) throws Exception {
                try {
                    // The role read from the local store is pushed into the shared relay, and zip
                    // pairs each ack with the next role that relay emits, so pairing follows
                    // order, not request.
                    KKCorpRole pos = service.getLocalCorpRole(uCid, uUid);
                    selfCorpRoleSubject.accept(pos);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                    throw e1;
                }
                return Observable.just(true);
            }
        }), selfCorpRoleSubject, new BiFunction<Observable<Boolean>, KKCorpRole, KKCorpRole>() {
            @Override
            public KKCorpRole apply(Observable<Boolean> ack, KKCorpRole kkCorpRole) throws Exception {
                return kkCorpRole;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<KKCorpInfo> getLocalSelfCorpInfo() {
        // The cid comes from the auth service at call time, not from selfCorpInfo.
        long cid = KKClient.getService(AuthService.class).getCid();
        Logger.debugWithTag(TAG, "getLocalSelfCorpInfo cid:" + cid);
        return getLocalCorpInfo(cid).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public long getCacheSelfCorpId() {
        if (null == selfCorpInfo) {
            return 0;
        }
        return selfCorpInfo.getmUCid();
    }

    @Override
    public KKCorpInfo getCacheSelfCorp() {
        return selfCorpInfo;
    }


    @Override
    public KKCorpInfo getCacheSelfCorpInfo() {
        return selfCorpInfo;
    }

    @Override
    public String getCacheSelfCorpName() {
        if (null == selfCorpInfo) {
            return "";
        }
        return selfCorpInfo.getmSName();
    }

    @Override
    public Observable<Integer> getLocationCorpType(final long cid) {
        return service(CorpAidl.class).map(new Function<CorpAidl, Integer>() {
            @Override
            public Integer apply(@NotNull CorpAidl corpAidl) throws Exception {
                // A failed binder call is logged and reported as type 0, so 0 cannot be told apart
                // from a real type 0.
                int type = 0;
                try {
                    type = corpAidl.getLocalCorpType(cid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return type;
            }
        })
                .subscribeOn(Schedulers.io());
    }


    /**
     * 获取对应的职位
     *
     * @param posId 职位ID
     */
    @Override
    public KKCorpPos getPosById(int posId) {
        // Linear scan over the cached list; it returns null when the id is absent or no list has
        // been loaded yet.
        for (KKCorpPos pos : posList) {
            if (posId == pos.getmUPosId()) {
                return pos;
            }
        }
        return null;
    }

    @Override
    public Observable<KKCorpInfo> getSelfCorpInfo() {
        long cid = KKClient.getService(AuthService.class).getCid();
        Logger.debugWithTag(TAG, "getSelfCorpInfo cid:" + cid);
        return getRemoteCorpInfo(cid).map(new Function<KKCorpInfo, KKCorpInfo>() {
            @Override
            public KKCorpInfo apply(KKCorpInfo kkCorpInfo) throws Exception {
                // Every emitted reply overwrites selfCorpInfo and is announced on selfCorpSubject,
                // which onCorpInfoChanger exposes.
                selfCorpInfo = kkCorpInfo;
                selfCorpSubject.accept(selfCorpInfo);
                return kkCorpInfo;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Observable<KKResult> lockLicense(final int cid, final String transId) {
        // The random uuid is what the reply is matched on; the caller's transId is only passed
        // through to the remote call.
        final String uuid = UUID.randomUUID().toString();
        return Observable.zip(service(CorpAidl.class).map(new Function<CorpAidl, Boolean>() {
            @Override
            public Boolean apply(CorpAidl service) throws Exception {
                try {
                    service.lockLicense(uuid, cid, transId);
                } catch (RemoteException e1) {
                    // A RemoteException is only logged; the stream still returns true and goes on
                    // waiting for a reply.
                    e1.printStackTrace();
                }
                return true;
            }
        }), corpSubject.filter(new Predicate<KKResult>() {
            @Override
            public boolean test(KKResult result) {
                return TextUtils.equals(uuid, result.getTransId());
            }
        }), new BiFunction<Boolean, KKResult, KKResult>() {

            @Override
            public KKResult apply(Boolean ack, KKResult kkResult) throws Exception {
                return kkResult;
            }
        }).take(1);
    }

    @Override
    public Flowable<KKCorpInfo> onCorpInfoChanger() {
        // BUFFER keeps every emission for slow subscribers instead of dropping them.
        return selfCorpSubject.toFlowable(BackpressureStrategy.BUFFER).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Seeds selfCorpInfo from the local store so the cache getters have a value before any
        // server reply.
        getLocalSelfCorpInfo().subscribe(new EmptyObserver<KKCorpInfo>() {
            @Override
            public void onNext(KKCorpInfo kkCorpInfo) {
                selfCorpInfo = kkCorpInfo;
            }
        });
    }

    @Override
    public void onLoginOver(boolean success) {
        super.onLoginOver(success);
        long cid = KKClient.getService(AuthService.class).getCid();
        if (success) {
            // The config is requested only after a successful login; the loads below run in either
            // case.
            getLocalCfg(cid);
        }
        // take(1) ends the self-info request after the first reply, which getSelfCorpInfo has
        // already stored in selfCorpInfo.
        getSelfCorpInfo().take(1).subscribe(new EmptyObserver<KKCorpInfo>());
        // The local and server position lists are both requested, and the server list normally
        // replaces the local one when it arrives later.
        getLocalCorpPosList(cid).subscribe(new EmptyObserver<List<KKCorpPos>>());
        getCorpPosList(cid).subscribe(new EmptyObserver<List<KKCorpPos>>());
        getClusterList();


    }

    @Override
    public void onLogout() {
        super.onLogout();
        // Only the config cache is cleared; selfCorpInfo, posList, corpInfoMap and mKkCluster keep
        // their values.
        cfgList.clear();
    }

    @Override
    public Observable<KKCorpInfo> onUserCorpInfoChanger() {
        // Converting through Flowable with BUFFER lets slow subscribers receive every corp info
        // that addCacheAndNotify publishes.
        return corpInfoPublishRelay.toFlowable(BackpressureStrategy.BUFFER).toObservable().observeOn(AndroidSchedulers.mainThread());
    }

}
