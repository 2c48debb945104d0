/*
 * Implements the organisation queries by calling a remote OrgAidl service obtained from a binder
 * and pairing each asynchronous request with its answer. Each request gets a fresh transId.
 * Answers arrive as KKResult events on the inter-process bus, which bindMPEvent forwards into
 * resultSubject, and each query filters that relay for its own transId. Some server queries fall
 * back to cached data on failure, and cache reads use either the same request/result path or
 * direct synchronous binder calls. After login the root department (did 0) is fetched and
 * published on rootDeptChangeSubject.
 */
package com.zallavo.sdk.wrapper.org;

import android.annotation.SuppressLint;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zallavo.sdk.api.EGetOrgType;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.BaseService;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.org.model.KKDept;
import com.zallavo.sdk.wrapper.org.model.KKDeptDetail;
import com.zallavo.sdk.wrapper.org.model.KKDeptSetting;

import app.common.Logger;
import app.hash.TransIdGenerator;
import app.logging2.PrintErrorConsumer;
import app.net.error.ErrorHelper;
import app.core2.KKGlobal;
import app.org.ipc.OrgAidl;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Suppresses lint warnings about ignored Disposables from the fire-and-forget subscribe calls in
 * bindMPEvent and onLoginOver.
 */
@SuppressLint("CheckResult")
public class OrgServiceImpl extends BaseService implements OrgService {

    /**
     * Hot relay of every request result forwarded from the bus. It keeps no history, so a query
     * only sees results that arrive while it is subscribed, and it picks its own by transId.
     */
    public PublishRelay<KKResult> resultSubject = PublishRelay.create();

    /**
     * Receives the root department fetched in onLoginOver; a subscriber gets only updates pushed
     * after it subscribes.
     */
    public PublishRelay<KKDeptDetail> rootDeptChangeSubject = PublishRelay.create();

    /**
     * Removes hidden entries in place, so the caller's list is changed. Items are collected first
     * and removed afterwards because removing inside the for-each would throw
     * ConcurrentModificationException; removeAll also drops any other element equal to a hidden
     * one.
     */
    private <T extends KKDeptSetting> void rmHideItem(List<T> settings) {
        List<T> hideItems = new ArrayList<>();
        for (T item : settings) {
            if (item.isHide()) {
                hideItems.add(item);
            }
        }
        settings.removeAll(hideItems);
    }

    @Override
    public void bindMPEvent() {
        // Must run before any query in this class can get an answer, since every request/result
        // pair waits on resultSubject and this subscription is what feeds it.
        MPBus.get().toObservable("request_result", KKResult.class)
                .subscribe(kkResult -> {
                    Logger.debugRaw("REQUEST_RESULT: " + kkResult.getTransId());
                    resultSubject.accept(kkResult);
                }, new PrintErrorConsumer("OrgServiceImpl"));
    }

    @Override
    public Observable<KKDeptDetail> getCacheAndNetDeptDetail(long cid, int did) {
        Logger.debugRaw("getCacheAndNetDeptDetail: cid " + cid + " did " + did);
        // merge subscribes to both at once, so the caller usually gets two values, one from the
        // cache and one from the server, in whichever order they arrive; a server error (non-zero
        // errcode) ends the merged stream even after the cache value.
        return Observable.merge(getLocalDeptDetail(cid, did), getDeptDetailList(cid, did))
                .map(new Function<KKDeptDetail, KKDeptDetail>() {
                    KKDeptDetail removeHidden(KKDeptDetail t) throws Exception {
                        // Both lists are filtered on the emitted object itself, so hidden
                        // sub-departments and members are gone for anything else holding that
                        // object.
                        rmHideItem(t.getVSubDept());
                        rmHideItem(t.getVDeptMember());
                        return t;
                    }

                    @Override
                    public KKDeptDetail apply(KKDeptDetail t) throws Exception {
                        return removeHidden(t);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<KKDeptDetail> getDeptDetailList(long cid, int did) {

        final String transId = TransIdGenerator.generate();
        Logger.debugRaw("getDeptDetailList: cid " + cid + " did " + did + " transId " + transId);
        // The request goes out once the binder is available; the true value only tells
        // combineLatest that it has been sent.
        Observable<Boolean> soRes = service(OrgAidl.class).map(new Function<OrgAidl, Boolean>() {
            @Override
            public Boolean apply(OrgAidl t) throws Exception {
                try {
                    // 60 * 1000 is 60000, the same figure getDeptInfo uses as its local timeout in
                    // milliseconds; the enum is sent as its ordinal, so its position in
                    // EGetOrgType must match on the remote side.
                    t.requestDeptDetail(transId, cid, did, 60 * 1000, EGetOrgType.EGETORGTYPEFROMSRV.ordinal());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // Rethrowing turns a failed binder call into onError for the caller, unlike
                    // getDeptInfo, which only prints it.
                    throw e;
                }
                return true;
            }
        });


        // 按 transId 匹配请求结果
        return Observable.combineLatest(soRes, resultSubject.filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult kkResult) {
                        return TextUtils.equals(kkResult.getTransId(), transId);
                    }
                }), (BiFunction<Boolean, KKResult, KKResult>) (ignore, kkResult) -> kkResult)
                .flatMap(new Function<KKResult, ObservableSource<KKDeptDetail>>() {
                    @Override
                    public ObservableSource<KKDeptDetail> apply(KKResult kkResult) throws Exception {
                        Logger.debugRaw("getDeptDetailList: errcode " + kkResult.getErrCode());
                        // Errcode 0 means success; for example errcode 5 reaches the subscriber as
                        // a ResponseThrowable carrying 5, with no fallback to the cache.
                        if (kkResult.getErrCode() == 0) {
                            return Observable.just((KKDeptDetail) kkResult.getData());
                        } else {
                            return Observable.error(new ErrorHelper.ResponseThrowable("error", kkResult.getErrCode()));
                        }
                    }
                });
    }

    @Override
    public Observable<KKDept> getDeptInfo(long cid, int did) {

        final String transId = TransIdGenerator.generate();

        Observable<Boolean> soRes = service(OrgAidl.class).map(new Function<OrgAidl, Boolean>() {
            @Override
            public Boolean apply(OrgAidl t) throws Exception {
                try {
                    // A RemoteException is only printed and true is still returned, so no result
                    // may ever arrive; the 60-second timeout below then leads to the local
                    // fallback.
                    t.requestDeptInfo(transId, cid, did, 60 * 1000, EGetOrgType.EGETORGTYPEFROMSRV.ordinal());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });


        return Observable.combineLatest(soRes, resultSubject.filter(new Predicate<KKResult>() {
                            @Override
                            public boolean test(KKResult kkResult) {
                                return TextUtils.equals(kkResult.getTransId(), transId);
                            }
                        }), (BiFunction<Boolean, KKResult, KKResult>) (ignore, kkResult) -> kkResult)
                .flatMap(new Function<KKResult, ObservableSource<KKDept>>() {
                    @Override
                    public ObservableSource<KKDept> apply(KKResult kkResult) throws Exception {
                        // Success is read from isbSuccess here rather than from the errcode.
                        if (kkResult.isbSuccess()) {
                            return Observable.just((KKDept) kkResult.getData());
                        } else {
                            return getLocalDeptInfo(cid, did);
                        }
                    }
                })
                .timeout(60 * 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .take(1)
                .onErrorResumeNext(new Function<Throwable, Observable<? extends KKDept>>() {
                    @Override
                    public Observable<? extends KKDept> apply(Throwable throwable) throws Exception {
                        return getLocalDeptInfo(cid, did);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<KKDept>> getDeptInfos(final long cid, List<Integer> deptIds) {
        // Null or empty ids give an empty list at once, without touching the service.
        if (deptIds == null || deptIds.isEmpty()) {
            return Observable.just(new ArrayList<>());
        }
        // flatMap runs all lookups concurrently, so the list follows completion order rather than
        // deptIds order, and duplicate ids give duplicate entries; toList emits only after every
        // inner stream has completed.
        return Observable.fromIterable(deptIds)
                .flatMap(new Function<Integer, ObservableSource<KKDept>>() {
                    @Override
                    public ObservableSource<KKDept> apply(Integer integer) throws Exception {
                        return getDeptInfo(cid, integer);
                    }
                })
                .toList()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<KKDeptDetail> getLocalDeptDetail(long cid, int did) {
        Logger.debugRaw("getLocalDeptDetail: cid " + cid + " did " + did);
        return service(OrgAidl.class).flatMap(new Function<OrgAidl, ObservableSource<KKDeptDetail>>() {
            @Override
            public ObservableSource<KKDeptDetail> apply(OrgAidl t) throws Exception {
                try {
                    // Direct synchronous binder call; a RemoteException becomes onError instead of
                    // a fallback.
                    return Observable.just(t.getLocalDeptDetail(cid, did));
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }
            }
        })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<KKDept> getLocalDeptInfo(long cid, int did) {

        final String transId = TransIdGenerator.generate();

        Observable<OrgAidl> orgAidl = service(OrgAidl.class)
                .map(new Function<OrgAidl, OrgAidl>() {
                    @Override
                    public OrgAidl apply(OrgAidl t) throws Exception {
                        try {
                            // Same request as getDeptInfo but asking for the cache source; a
                            // failed send is only printed.
                            t.requestDeptInfo(transId, cid, did, 60 * 1000, EGetOrgType.EGETORGTYPEFROMCACHE.ordinal());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return t;
                    }
                });


        // The stream never completes on its own because resultSubject does not, so callers that
        // need one value, such as getLocalDeptInfos, apply take(1).
        return Observable.combineLatest(orgAidl, resultSubject.filter(new Predicate<KKResult>() {
            @Override
            public boolean test(KKResult kkResult) {
                // Unsuccessful cache results are filtered out rather than reported, so a miss
                // leaves the stream waiting with neither value nor error.
                return TextUtils.equals(kkResult.getTransId(), transId)
                        && kkResult.isbSuccess();
            }
        }), new BiFunction<OrgAidl, KKResult, KKDept>() {
            @Override
            public KKDept apply(OrgAidl orgAidl, KKResult kkResult) throws Exception {
                return (KKDept) kkResult.getData();
            }
        });
    }

    @Override
    public Observable<List<KKDept>> getLocalDeptInfos(final long cid, List<Integer> deptIds) {
        if (deptIds == null || deptIds.isEmpty()) {
            return Observable.just(new ArrayList<>());
        }
        return Observable.fromIterable(deptIds)
                .flatMap(new Function<Integer, ObservableSource<KKDept>>() {
                    @Override
                    public ObservableSource<KKDept> apply(Integer integer) throws Exception {
                        // take(1) makes each inner stream complete after its first department so
                        // that toList can emit.
                        return getLocalDeptInfo(cid, integer).take(1);
                    }
                })
                .toList()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Observable<KKDeptDetail> getLocalVisibleDeptDetail() {
        return service(OrgAidl.class)
                .map(new Function<OrgAidl, KKDeptDetail>() {
                    @Override
                    public KKDeptDetail apply(OrgAidl t) throws Exception {
                        // A RemoteException thrown here is turned into onError by map.
                        return t.getLocalVisibleDeptDetail();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<KKDeptDetail> getRootDeptChangeObservable() {
        // The field itself is returned, so every caller shares the same source of updates.
        return rootDeptChangeSubject;
    }

    @Override
    public Observable<KKDeptDetail> getServiceVisibleDeptDetail() {

        final String transId = TransIdGenerator.generate();

        Observable<Object> orgAidl = service(OrgAidl.class).map(new Function<OrgAidl, Object>() {
            @Override
            public Object apply(OrgAidl s) throws Exception {
                // Only the transId is sent; a RemoteException here ends the stream with an error.
                s.requestVisibleDeptDetail(transId);
                // The combiner ignores this value; emitting it only marks the request as sent.
                return "";
            }
        });


        return Observable.combineLatest(orgAidl, resultSubject.filter(new Predicate<KKResult>() {
            @Override
            public boolean test(KKResult kkResult) throws Exception {
                return transId.equals(kkResult.getTransId());
            }
        }).flatMap(new Function<KKResult, ObservableSource<KKDeptDetail>>() {
            @Override
            public ObservableSource<KKDeptDetail> apply(KKResult kkResult) throws Exception {
                // On failure the stream switches to the local visible structure, so the caller may
                // receive cached data with no sign that the server call failed.
                if (kkResult.isbSuccess()) {
                    return Observable.just((KKDeptDetail) kkResult.getData());
                }
                return getLocalVisibleDeptDetail();
            }
        }), new BiFunction<Object, KKDeptDetail, KKDeptDetail>() {
            @Override
            public KKDeptDetail apply(Object o, KKDeptDetail kkDeptDetail) throws Exception {
                return kkDeptDetail;
            }
        })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onLoginOver(boolean isSuccess) {
        super.onLoginOver(isSuccess);
        // Runs after every login callback, even when isSuccess is false: it fetches department 0
        // from the server for the current cid, keeps the first answer and pushes it into
        // rootDeptChangeSubject. Errors go to the logging consumer, so the relay itself never
        // receives an error.
        getDeptDetailList(KKClient.getService(AuthService.class).getCid(), 0).take(1).subscribe(rootDeptChangeSubject, new PrintErrorConsumer("OrgServiceImpl"));
    }

    public Observable<OrgAidl> service(Class clazz) {
        // The binder is looked up by the given class, but the result is always converted with
        // OrgAidl.Stub.asInterface, so clazz must name a binder that speaks OrgAidl.
        return KKGlobal.requireInstance()
                .getSdkHelper()
                .getBinderObservable(clazz).map(new Function<IBinder, OrgAidl>() {
                    @Override
                    public OrgAidl apply(IBinder t) throws Exception {
                        // asInterface returns the local object when the binder lives in this
                        // process and a proxy otherwise.
                        return OrgAidl.Stub.asInterface(t);
                    }
                });
    }

}
