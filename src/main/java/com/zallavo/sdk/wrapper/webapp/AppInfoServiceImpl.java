/*
 * Caches KKAppInfo objects fetched through a WebAppService binder and publishes each newly cached
 * one. bindMPEvent routes successful replies from the cross-process bus into the cache and into
 * appinfoRelay. updateAppInfo waits on that relay for the reply carrying its own transaction id,
 * so it only emits once that hook is in place. getAppInfo queries the remote side directly and
 * falls back to updateAppInfo for placeholders. getCachedInfo answers from the cache and otherwise
 * starts one throttled background fetch per id, tracked in getAppInfoed and appInfoCache.
 */
package com.zallavo.sdk.wrapper.webapp;

import android.annotation.SuppressLint;
import android.os.IBinder;
import android.os.RemoteException;

import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.BaseService;

import app.common.Logger;
import app.hash.TransIdGenerator;
import app.core2.KKGlobal;
import app.webapp.WebAppService;
import app.logging2.EmptyObserver;
import app.kit.rx.LruMap;
import app.logging2.PrintErrorConsumer;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 用于进行应用信息的管理
 */
@SuppressLint("CheckResult")
public class AppInfoServiceImpl extends BaseService implements AppInfoService {
    public static final String TAG = "AppInfoServiceImpl";

    /**
     * Holds at most 100 entries keyed by app id, with LruMap eviction. The synchronized wrapper
     * makes each single get, put or clear atomic.
     */
    public Map<Long, KKAppInfo> cache = Collections.synchronizedMap(new LruMap<Long, KKAppInfo>(100));


    /**
     * Receives every successful bus reply after it has been cached. updateAppInfo filters this
     * relay by transaction id.
     */
    public PublishRelay<AppInfoResHolder> appinfoRelay = PublishRelay.create();
    /**
     * 有新的应用数据获取到的时候将会接收
     */
    public PublishRelay<KKAppInfo> newAppInfoRelay = PublishRelay.create();


    /**
     * 记录自动触发的App info拉取
     */
    public Set<Long> getAppInfoed = new HashSet<>();

    @Override
    public void bindMPEvent() {
        // Only replies with success true pass. Each one is cached, which also notifies
        // newAppInfoRelay, before it reaches appinfoRelay, so updateAppInfo subscribers find the
        // cache already filled.
        MPBus.get().toObservable("app_info_get", AppInfoResHolder.class)
                .filter(new Predicate<AppInfoResHolder>() {
                    @Override
                    public boolean test(AppInfoResHolder appInfoResHolder) throws Exception {
                        return appInfoResHolder.isSuccess();
                    }
                })
                .map(new Function<AppInfoResHolder, AppInfoResHolder>() {
                    @Override
                    public AppInfoResHolder apply(AppInfoResHolder appInfoResHolder) throws Exception {
                        addToCache(appInfoResHolder.getKkAppInfo());
                        return appInfoResHolder;
                    }
                })
                .subscribe(appinfoRelay, new PrintErrorConsumer(TAG));
        service().subscribe(new EmptyObserver());
    }



    /**
     * Holds the time in milliseconds of the last fetch that getCachedInfo started for each app id,
     * used for its 3000 ms throttle. updateAppInfo removes the entry when that app's reply
     * arrives.
     */
    public HashMap<Long, Long> appInfoCache = new HashMap<>();

    /**
     * Null infos are ignored. Dropping the id from getAppInfoed lets getCachedInfo start a new
     * fetch if this entry is later evicted from the LRU cache.
     */
    private void addToCache(KKAppInfo info) {
        if (info == null)
            return;
        Logger.infoWithTag(TAG,  "addToCache() called with: info = [" + info.getmAppId() + "]");
        getAppInfoed.remove(info.getmAppId());
        cache.put(info.getmAppId(), info);
        newAppInfoRelay.accept(info);
    }

    private Observable<WebAppService> service() {
        return KKGlobal.requireInstance().getSdkHelper().getBinderObservable(WebAppService.class)
                .map(new Function<IBinder, WebAppService>() {
                    @Override
                    public WebAppService apply(IBinder iBinder) throws Exception {
                        return WebAppService.WebAppServiceStub.asInterface(iBinder);
                    }
                });
    }

    @Override
    public Observable<KKAppInfo> getAppInfo(final long appId) {
        return service()
                .map(new Function<WebAppService, KKAppInfo>() {
                    @Override
                    public KKAppInfo apply(WebAppService webAppService) throws Exception {
                        KKAppInfo appInfo = null;
                        // A result marked isNull is not cached; it starts a refresh through
                        // updateAppInfo, whose reply later fills the cache, and the placeholder is
                        // still returned. On RemoteException the id leaves getAppInfoed, so
                        // getCachedInfo can retry once its 3000 ms window has passed.
                        try {
                            appInfo = webAppService.queryAppInfo(appId);
                            if (appInfo.isNull())
                                updateAppInfo(appId).subscribe(new EmptyObserver());
                            else
                                addToCache(appInfo);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            getAppInfoed.remove(appId);
                        }
                        return appInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public KKAppInfo getCachedInfo(long appId) {
        KKAppInfo info = cache.get(appId);
        if (info != null) {
            return info;
        }
        // Example: a miss at t=10000 marks the id, starts getAppInfo and records 10000. A miss at
        // 11000 finds the id still marked and does nothing. If that fetch failed and unmarked the
        // id, a miss at 12000 is still within 3000 ms, while one at 13001 starts a new fetch.
        // Every miss returns null, and the result arrives later through onGetAppInfo.
        long curr = System.currentTimeMillis();
        Long last = appInfoCache.get(appId);
        if (!getAppInfoed.contains(appId) && (last == null || curr - last > 3000)) {
            // 触发拉取，并把appid记录
            getAppInfoed.add(appId);
            getAppInfo(appId).subscribe(new EmptyObserver());
            appInfoCache.put(appId, curr);
        }
        return null;
    }


    @Override
    public Observable<KKAppInfo> onGetAppInfo() {
        return newAppInfoRelay.observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public void onLogout() {
        super.onLogout();
        getAppInfoed.clear();
        cache.clear();
    }

    /**
     * 加入缓存时将会触发监听通知
     */
    @Override
    public Observable<KKAppInfo> updateAppInfo(final long appId) {
        Logger.debugWithTag(TAG, "updateAppInfo  appId = [" + appId + "]");

        final String transId = TransIdGenerator.generate();
        Observable<Boolean> call = service()
                .map(new Function<WebAppService, Boolean>() {
                    @Override
                    public Boolean apply(WebAppService webAppService) throws Exception {
                        try {
                            Logger.debugWithTag(TAG, "updateAppInfo  appId = [" + appId + "]");
                            webAppService.getAppInfo(transId, appId);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            throw e;
                        }
                        return true;
                    }
                });
        // A reply for this transId that failed never reaches appinfoRelay, because bindMPEvent
        // filters it out, so nothing is emitted for it.
        Observable<KKAppInfo> result = appinfoRelay.filter(new Predicate<AppInfoResHolder>() {
            @Override
            public boolean test(AppInfoResHolder appInfoResHolder) throws Exception {
                return transId.equals(appInfoResHolder.getTransid());
            }
        }).map(new Function<AppInfoResHolder, KKAppInfo>() {
            @Override
            public KKAppInfo apply(AppInfoResHolder appInfoResHolder) throws Exception {
                return appInfoResHolder.getKkAppInfo();
            }
        });
        // combineLatest waits until both the remote call has returned and the matching reply has
        // arrived. take(1) then completes after one info. Clearing the id's timestamp and pending
        // mark lets later getCachedInfo misses fetch again.
        return Observable.combineLatest(call, result, new BiFunction<Boolean, KKAppInfo, KKAppInfo>() {
            @Override
            public KKAppInfo apply(Boolean integer, KKAppInfo kkAppInfo) throws Exception {
                appInfoCache.remove(kkAppInfo.getmAppId());
                getAppInfoed.remove(kkAppInfo.getmAppId());
                return kkAppInfo;
            }
        }).take(1).observeOn(AndroidSchedulers.mainThread());
    }
}
