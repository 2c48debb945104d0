/*
 * Keeps a map from user id strings to alias strings, filled from the alias list endpoint and
 * edited locally by setRemark. getRemark triggers load, which may start an asynchronous fetch
 * through RemarkApi; the result lands in remarks and data and is pushed to subscribers of updates.
 * The loading flag and the data type on data stop repeat fetches, and the object's monitor guards
 * remarks, data and loading in the synchronized methods and the io-thread callbacks. search works
 * on a snapshot of the map and emits the matching ids as longs.
 */
package app.remark;

import com.jakewharton.rxrelay2.PublishRelay;
import com.zallavo.sdk.KKService;
import com.zallavo.sdk.remark.RemarkData;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.common.AppGlobals;
import app.common.Logger;
import app.common.density.NetworkUtils;
import app.auth5.RemoteAuthService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemarkCache {

    /**
     * getRemark, search and setRemark treat keys and values as String, and search also needs every
     * key to parse as a long.
     */
    public Map remarks = new LinkedHashMap();
    /**
     * Its data type decides whether fetchFromServer and loadRemarks return early; the whole object
     * is replaced on a successful fetch and on clear.
     */
    public RemarkData data = new RemarkData();
    /**
     * True from the start of a fetch until either callback runs; while it is true, further fetches
     * are skipped.
     */
    public boolean loading;


    @NotNull
    public PublishRelay<RemarkData> updates;

    public RemarkCache() {
        PublishRelay<RemarkData> relay = PublishRelay.create();
        Intrinsics.checkExpressionValueIsNotNull(relay, "PublishRelay.create<RemarkData>()");
        this.updates = relay;
    }

    @NotNull
    public final PublishRelay<RemarkData> getUpdates() {
        return this.updates;
    }

    /**
     * Empties the map and replaces data with a new object; loading is left as it is, so a fetch
     * already in flight still stores its result afterwards.
     */
    public final synchronized void clear() {
        Map currentRemarks = this.remarks;
        if(currentRemarks != null) {
            currentRemarks.clear();
        }

        this.data.clear();
        this.data = new RemarkData();
    }


    @Nullable
    public final synchronized String getRemark(@NotNull String uid) {
        Intrinsics.checkParameterIsNotNull(uid, "uid");
        // Every lookup starts a load first, but any fetch it starts is asynchronous, so this call
        // returns what the map holds now and a fetched value is seen only by a later call.
        loadWithDefaults(this, (LoadType) null, 1, (Object) null);
        Map currentRemarks = this.remarks;
        String remark;
        if(currentRemarks != null) {
            if(this.remarks == null) {
                Intrinsics.throwNpe();
            }

            // A null or empty map returns null, the same as an unknown uid.
            if(!currentRemarks.isEmpty()) {
                currentRemarks = this.remarks;
                if(currentRemarks != null) {
                    remark = (String) currentRemarks.get(uid);
                } else {
                    remark = null;
                }

                return remark;
            }
        }

        return null;
    }

    /**
     * Asks AuthService first and, on any exception, falls back to RemoteAuthService; callers treat
     * a result of 0 as no signed-in user.
     */
    public final long getCurrentUid() {
        try {
            AuthService authService = KKClient.getService(AuthService.class);
            Intrinsics.checkExpressionValueIsNotNull(authService, "KKClient.getService(AuthService::class.java)");
            return authService.getUid();
        } catch (Exception e) {
            RemoteAuthService remoteAuthService = KKService.getInstance().getComponent(RemoteAuthService.class);
            Intrinsics.checkExpressionValueIsNotNull(remoteAuthService, "KKService.get().getRemot\u2026eAuthService::class.java)");
            return remoteAuthService.getUid();
        }
    }

    public final Map loadRemarks() {
        // Returns early once any fetch has answered, or with null when the uid is 0; otherwise the
        // checks below only log, and the current map is returned.
        if(this.data.getDataType() != DataSource2.none) {
            return this.remarks;
        } else if(this.getCurrentUid() == 0L) {
            return null;
        }

        try {
            if(this.remarks == null) {
                Logger.infoWithTag("jdoe", "loadRemarkData:loadCacheData");
            } else {
                Map currentRemarks = this.remarks;
                if(currentRemarks == null) {
                    Intrinsics.throwNpe();
                }

                if(currentRemarks.isEmpty()) {
                    Logger.infoWithTag("jdoe", "loadRemarkData:loadCacheData");
                }
            }
        } catch (Exception e) {
            Logger.infoWithTag("jdoe", "loadRemarkData:loadCacheData:Exception");
            e.printStackTrace();
        }

        return this.remarks;
    }

    public final void load(@NotNull LoadType loadType) {
        Intrinsics.checkParameterIsNotNull(loadType, "loadType");
        if(loadType == LoadType.load) {
            this.loadRemarks();
        }

        this.fetchFromServer(loadType);
    }

    public final synchronized void fetchFromServer(LoadType loadType) {
        // Net data skips only a load request; push and netchange fetch again even after a
        // successful fetch.
        if(loadType == LoadType.load && this.data.getDataType() == DataSource2.net) {
            return;
        }


        // No network, a fetch already in flight, or no signed-in user each return without fetching
        // and without changing loading.
        if(!NetworkUtils.isAvailable(AppGlobals.appContext)) {
            return;
        } else if(this.loading) {
            return;
        } else if(this.getCurrentUid() == 0L) {
            return;
        } else {
            // Set under the lock before subscribing, so a second caller sees it and returns.
            this.loading = true;
            RemarkApi.INSTANCE.fetchRemarks().subscribe(new Consumer<RemarkData>() {
                @Override
                public void accept(RemarkData remarkData) {
                    synchronized (RemarkCache.this) {
                        RemarkCache.this.loading = false;

                        Logger.infoWithTag("jdoe", "loadRemarkData:loadServerData");
                        if(remarkData != null) {
                            // A successful reply replaces data and remarks with the server's
                            // objects; a reply that is not a success only marks net and keeps the
                            // old map.
                            if(remarkData.isSucceed()) {


                                data = remarkData;
                                data.setDataType(DataSource2.net);
                                remarks = remarkData.getRemarkMap();
                                RemarkCache.this.onDataChanged(data);
                                RemarkCache.this.getUpdates().accept(data);
                            } else {
                                data.setDataType(DataSource2.net);
                            }
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    synchronized (RemarkCache.this) {
                        loading = false;
                        // Timeouts leave the data type untouched so a later load retries
                        if(!(throwable instanceof TimeoutException) && !(throwable instanceof SocketTimeoutException)) {
                            // Any other error marks the data as net, so plain load calls stop
                            // fetching until a push or netchange request comes.
                            RemarkCache.this.data.setDataType(DataSource2.net);
                        }
                        Logger.infoWithTag("jdoe", "loadRemarkData:loadServerData:wrong=" + throwable);
                    }
                }
            });

        }
    }

    // Calls load with LoadType.load when bit 1 of the mask is set
    public static void loadWithDefaults(RemarkCache cache, LoadType loadType, int mask, Object unused) {
        // getRemark passes mask 1, so it always loads with LoadType.load; with mask 0 the given
        // type is used as is, and a null type then fails the check in load.
        if((mask & 1) != 0) {
            loadType = LoadType.load;
        }

        cache.load(loadType);
    }

    @NotNull
    public final Observable<List<Long>> search(@NotNull final String keyword) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        // The work runs on subscription, on the subscriber's thread, and emits one list and then
        // completes.
        Observable observable = Observable.create(new ObservableOnSubscribe() {
            public final void subscribe(@NotNull ObservableEmitter it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                List list = (List) (new ArrayList());
                Map m;
                synchronized (RemarkCache.this) {
                    // Copying under the lock lets the filtering run without holding the cache
                    // while setRemark or a fetch changes the map.
                    m = RemarkCache.this.remarks == null ? null : new LinkedHashMap(RemarkCache.this.remarks);
                }
                Map result = null;
                if(m != null) {
                    Map destination = new LinkedHashMap();
                    Iterator entryIterator = m.entrySet().iterator();

                    while(entryIterator.hasNext()) {
                        Map.Entry element = (Map.Entry) entryIterator.next();
                        // Case-sensitive substring match on the alias: keyword "li" matches
                        // "Alice" but not "LIsa", so {"1001":"Alice","1002":"Bob"} yields [1001].
                        if(StringsKt.contains((String) element.getValue(), keyword, false)) {
                            destination.put(element.getKey(), element.getValue());
                        }
                    }

                    result = destination;
                }


                if(result != null) {
                        Iterable keys = (Iterable) result.keySet();
                        if(keys != null) {
                            Iterator keyIterator = keys.iterator();
                            while(keyIterator.hasNext()) {
                                Object key = keyIterator.next();
                                String v = (String) key;

                            // A key that is not a decimal long throws here, and Observable.create
                            // passes that exception to onError.
                            list.add(Long.parseLong(v));

                        }
                    }
                }

                // With no map or no match, an empty list is emitted.
                it.onNext(list);
                it.onComplete();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create<Mutabl\u2026it.onComplete()\n        }");
        return observable;
    }

    /**
     * Changes local state only and makes no server call; it runs on the caller's thread under the
     * cache lock.
     */
    public final synchronized void setRemark(@NotNull String uid, int type, @Nullable String alias) {
        Intrinsics.checkParameterIsNotNull(uid, "uid");
        if(this.remarks == null) {
            this.remarks = (Map) (new LinkedHashMap());
        }

        Map m = this.remarks;
        if(m != null) {
                // A null or empty alias removes the entry, so setting "" deletes the remark.
                if(alias != null && alias.length() != 0) {
                if(m.containsKey(uid)) {
                    m.put(uid, alias);
                } else {
                    m.put(uid, alias);
                }

            } else {
                m.remove(uid);
            }
        }

        // data is updated as well and then emitted on updates, so subscribers see the edit at
        // once.
        this.data.set(uid, type, alias);
        this.onDataChanged(this.data);
        this.updates.accept(this.data);
    }

    @Nullable
    public final String getAlias(@NotNull String uid) {
        Intrinsics.checkParameterIsNotNull(uid, "uid");
        return "";
    }

    public final void onDataChanged(@NotNull Object data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
    }
}
