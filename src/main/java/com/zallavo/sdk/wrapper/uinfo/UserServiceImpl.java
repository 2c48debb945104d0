/*
 * Provides user info, status, corp and contact operations to callers as RxJava streams, backed by
 * a remote UserService2 reached through a binder. Each request is a binder call tagged with a
 * transaction id. Its reply comes back on an MPBus topic, which bindMPEvent forwards into a relay.
 * Each request method pairs its call with that relay, filtered on its own id, through zip or
 * combineLatest. User infos, statuses and corps are kept in in-memory maps that the topic handlers
 * and lookups fill, with null records or empty placeholders that limit repeated requests. Login,
 * logout, load and uid-change hooks reset or refresh the own-user state and the caches.
 */
package com.zallavo.sdk.wrapper.uinfo;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallavo.sdk.api.EGetOrgType;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.BaseService;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.uinfo.model.KKContact;
import com.zallavo.sdk.wrapper.uinfo.model.KKFollow;
import com.zallavo.sdk.wrapper.uinfo.model.KKStringPair;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserCorp;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KFollowListHolder;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KKUserCorpHolder;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KKUserCustomSettingHolder;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KKUserDeptListHolder;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KKUserFollowHolder;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KKUserStatusHolder;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KResetHolder;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KUserDetailHolder;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KUserInfoEventHolder;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KUserUpdateResHolder;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KickOtherClientUserHolder;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import app.common.Logger;
import app.common.LoggingMapper;
import app.hash.TransIdGenerator;
import app.logging2.CollectionUtils;
import app.logging2.EmptyObserver;
import app.logging2.LruCache2;
import app.logging2.PrintErrorConsumer;
import app.core2.KKGlobal;
import app.cloud.service.CloudService;
import app.user.remote.UserService2;
import app.net.error.ErrorHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The public maps and relays below are mutable state shared by Rx callbacks running on whatever
 * threads the source streams use, which is why the caches are synchronized or concurrent maps. The
 * lifecycle hooks inherited from BaseService drive loading, login refresh and logout reset.
 */
@SuppressLint("UseSparseArrays")
public class UserServiceImpl extends BaseService implements UserService {

    public static final String TAG = "UserServiceImpl";
    /// 缓存
    public Map<Long, KKUserInfo> uInfoCache = Collections.synchronizedMap(new LruCache2<Long, KKUserInfo>(100));
    /**
     * Status per uid, bounded at 100 entries by the LRU map. updateUserStatus puts a bare
     * KKUserStatus(uid) placeholder here before asking the service. The user_status handler
     * replaces an entry only when its status value differs from the cached one.
     */
    public Map<Long, KKUserStatus> uStatusCache = Collections.synchronizedMap(new LruCache2<Long, KKUserStatus>(100));
    /**
     * Corp per uid. A value is either a real corp with cid > 0, stored by addCacheUserCorp, or an
     * empty placeholder from getCacheUserCorp that marks a request already sent.
     * removeCacheUserCorpIfEmpty drops the placeholder when the reply fails, so the next lookup
     * asks again.
     */
    public ConcurrentHashMap<Long, KKUserCorp> useCorpMap = new ConcurrentHashMap<>();

    /**
     * Carries each non-null user info that changed the cache, plus the objects sent by a
     * successful updateUserInfoField. As a BehaviorRelay it replays the latest value to every new
     * subscriber, so getUserInfo's uid filter can be satisfied at once by an earlier refresh.
     */
    public BehaviorRelay<KKUserInfo> uInfoRefreshRelay = BehaviorRelay.create();
    /**
     * Relays fed by bindMPEvent from MPBus topics. A BehaviorRelay hands its last reply to each
     * new subscriber, which the transaction id filters then drop unless the ids match. A
     * PublishRelay only passes replies emitted after subscription.
     */
    public BehaviorRelay<KUserInfoEventHolder> uInfoListRelay = BehaviorRelay.create();
    public BehaviorRelay<KUserUpdateResHolder> uInfoUpdateRelay = BehaviorRelay.create();
    /**
     * Receives get_user_detail replies. Besides the per-request filters in getUserDetailInfo and
     * updateUserDetailInfo, bindMPEvent uses it to keep selfDetailInfo current for mUid.
     */
    public BehaviorRelay<KUserDetailHolder> uInfoDetailDelay = BehaviorRelay.create();
    public BehaviorRelay<KKUserDeptListHolder> uInfoDeptOrderRelay = BehaviorRelay.create();
    /**
     * Shared by changePassword and verifyPassword; both tell their replies apart only by
     * transaction id.
     */
    public PublishRelay<KResetHolder> resetHolderPublishRelay = PublishRelay.create();
    /**
     * Holds true when the last local contact load found at least one contact flagged as new;
     * setLocalContactReaded sets it back to false.
     */
    public BehaviorRelay<Boolean> extContactChangePublishRelay = BehaviorRelay.create();
    public PublishRelay<KFollowListHolder> followListPublishRelay = PublishRelay.create();
    public PublishRelay<KResetHolder> extContactAddPublishRelay = PublishRelay.create();
    public PublishRelay<KResetHolder> extContactRemovePublishRelay = PublishRelay.create();
    /**
     * The follow_set_status and follow_cancel_status topics both feed this relay, so setFollow and
     * cancelFollow match replies only by transaction id, not by topic.
     */
    public PublishRelay<KKUserFollowHolder> userFollowPublishRelay = PublishRelay.create();
    public PublishRelay<KKUserCustomSettingHolder> customSettingPublishRelay = PublishRelay.create();
    public PublishRelay<KickOtherClientUserHolder> kickOtherClientUserHolderRelay = PublishRelay.create();
    /**
     * userStatusListHolderRelay gets every user_status holder whole, while userStatusRelay gets
     * only the single statuses that actually changed uStatusCache.
     */
    public PublishRelay<KKUserStatusHolder> userStatusListHolderRelay = PublishRelay.create();
    public PublishRelay<KKUserStatus> userStatusRelay = PublishRelay.create();
    /**
     * userCorpsRelay gets each on_user_corps holder for getUserCorp to match; userCorpRelay gets
     * only corps that addCacheUserCorp stored.
     */
    public PublishRelay<KKUserCorpHolder> userCorpsRelay = PublishRelay.create();
    public PublishRelay<KKUserCorp> userCorpRelay = PublishRelay.create();
    /**
     * Time in milliseconds of the last remote retry for a uid whose cached info is a null record.
     * getCachedUserInfo uses it to retry at most once per 3000 ms for that uid.
     */
    public Map<Long, Long> isNullTimeMap = new ConcurrentHashMap<>();
    /**
     * Own uid, read from AuthService at load, at login and on uid change, and set to 0 on logout.
     * The self-info and self-detail filters read it at the moment each value arrives, not at
     * subscription.
     */
    public long mUid;
    /**
     * Latest detail received for mUid. It is null until the first one arrives and replaced by an
     * empty object on logout.
     */
    public KKUserDetailInfo selfDetailInfo;
    public KKUserInfo selfInfo = new KKUserInfo();


    /**
     * Reads own uid from AuthService and asks for own detail from cache, with isEnable false; cid
     * is only logged. getUserDetailInfo caches the embedded user info. The same reply sets
     * selfDetailInfo through the uInfoDetailDelay subscription, provided bindMPEvent has already
     * run.
     */
    @Override
    public void onLoadData() {
        super.onLoadData();

        AuthService authService = KKClient.getService(AuthService.class);
        mUid = authService.getUid();
        long cid = authService.getCid();

        Logger.debug("onLoadData uid :%s, cid:%s",mUid, cid);
        getUserDetailInfo(mUid, false).subscribe(new EmptyObserver());
    }

    // 跨进程获取用户服务
    private Observable<UserService2> service() {
        // Each subscription maps the binder from the SDK helper to a UserService2 proxy through
        // the standard AIDL asInterface. The request methods make their binder call inside a map
        // on this stream, so every subscription, and every resubscription, sends the request
        // again. The true they emit means the call was made, not that it succeeded.
        return KKGlobal.getInstance().getSdkHelper().getBinderObservable(UserService2.class).map(new Function<IBinder, UserService2>() {
            @Override
            public UserService2 apply(IBinder binder) throws Exception {
                return UserService2.Stub.asInterface(binder);
            }
        });
    }

    /**
     * Connects each MPBus topic to the relay that the request methods wait on, with side effects
     * on the way. These cache user infos, statuses and corps, track own info and detail, reload
     * external contacts and react to uid changes. Each call adds a fresh set of subscriptions,
     * none disposed here, and stream errors are only printed by PrintErrorConsumer.
     */
    @Override
    @SuppressLint("CheckResult")
    public void bindMPEvent() {
        Logger.debugWithTag(TAG, "bindMPEvent() called");
        // Every user in a get_userinfos holder is cached before the holder reaches uInfoListRelay.
        // A caller matching the transaction id therefore already finds those users in uInfoCache.
        MPBus.get().toObservable("get_userinfos", KUserInfoEventHolder.class)
                .map(new Function<KUserInfoEventHolder, KUserInfoEventHolder>() {
                    @Override
                    public KUserInfoEventHolder apply(KUserInfoEventHolder holder) throws Exception {
                        cacheUsers(holder);
                        return holder;
                    }

                    private void cacheUsers(KUserInfoEventHolder holder) throws Exception {
                        // A holder with a null list is forwarded unchanged, with nothing cached.
                        if (holder.getList() != null) {
                            for (KKUserInfo info : holder.getList()) {
                                addUInfo2Cache(info);
                            }
                        }
                    }
                }).subscribe(uInfoListRelay, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("update_uinfo", KUserUpdateResHolder.class)
                .subscribe(uInfoUpdateRelay, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("get_user_detail", KUserDetailHolder.class)
                .subscribe(uInfoDetailDelay, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("on_dept_list", KKUserDeptListHolder.class)
                .subscribe(uInfoDeptOrderRelay, new PrintErrorConsumer(TAG));

        // Keeps selfInfo equal to the latest refreshed info whose uid is mUid. Because the relay
        // is a BehaviorRelay, the value already in it is checked at subscription too.
        uInfoRefreshRelay.filter(new Predicate<KKUserInfo>() {
            @Override
            public boolean test(KKUserInfo valueInfo) {
                return valueInfo.getmUlUid() == mUid;
            }
        }).subscribe(new Consumer<KKUserInfo>() {
            @Override
            public void accept(KKUserInfo valueInfo) {
                selfInfo = valueInfo;
            }
        }, new PrintErrorConsumer(TAG));

        // Any get_user_detail reply for mUid replaces selfDetailInfo, whatever request caused it,
        // including ones made by other callers.
        uInfoDetailDelay.filter(new Predicate<KUserDetailHolder>() {
            @Override
            public boolean test(KUserDetailHolder keyuDetailHolder) {
                Logger.debugWithTag(TAG, " onGetUserInfoDetail uid = " + keyuDetailHolder.getUid());
                return keyuDetailHolder.getUid() == mUid;
            }
        }).subscribe(new Consumer<KUserDetailHolder>() {
            @Override
            public void accept(KUserDetailHolder holder) {
                selfDetailInfo = holder.getDetailInfo();
            }
        }, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("on_reset", KResetHolder.class)
                .map(new LoggingMapper<KResetHolder>(TAG + " ON_RESET_PWD"))
                .subscribe(resetHolderPublishRelay, new PrintErrorConsumer(TAG));

        // The mapped success flag is not used. Any ext_contact_change message triggers
        // getLocalExtContact, which reloads the contacts and republishes whether new ones exist.
        MPBus.get().toObservable("ext_contact_change", KResetHolder.class)
        .map(new LoggingMapper<KResetHolder>(TAG + " EXT_CONTACT_CHANGE "))
                .map(new Function<KResetHolder, Boolean>() {

                    @Override
                    public Boolean apply(KResetHolder keyResetHolder) {
                        return keyResetHolder.isSucceed();
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean BehaviorRelay){
                        getLocalExtContact().subscribe(new EmptyObserver());
                    }
                },
                new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("ext_contact_add_result", KResetHolder.class)
                .map(new LoggingMapper<KResetHolder>(TAG + " EXT_CONTACT_ADD_RESULT "))
                .subscribe(extContactAddPublishRelay,
                new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("ext_contact_remove_result", KResetHolder.class)
        .map(new LoggingMapper<KResetHolder>(TAG + " EXT_CONTACT_REMOVE_RESULT "))
        .subscribe(extContactRemovePublishRelay, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("follow_set_status", KKUserFollowHolder.class)
                .map(new LoggingMapper<KKUserFollowHolder>(TAG + " FOLLOW_SET_STATUS "))
                .subscribe(userFollowPublishRelay, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("follow_cancel_status", KKUserFollowHolder.class)
                .map(new LoggingMapper<KKUserFollowHolder>(TAG + " FOLLOW_CANCEL_STATUS "))
                .subscribe(userFollowPublishRelay, new PrintErrorConsumer(TAG));

        // For a successful holder, each status is stored and published on userStatusRelay unless
        // the cached entry has the same status value. For example, a cached status 1 followed by
        // status 1 is skipped, while a following status 2 is stored and emitted. The holder itself
        // is forwarded whether it succeeded or not.
        MPBus.get().toObservable("user_status", KKUserStatusHolder.class)
        .map(new Function<KKUserStatusHolder, KKUserStatusHolder>
                () {
            @Override
            public KKUserStatusHolder apply(KKUserStatusHolder keyUserStatusHolder)  {
                if (keyUserStatusHolder.isSuccess()) {
                    for (KKUserStatus status : keyUserStatusHolder.getUserStatusList()) {
                        KKUserStatus old = uStatusCache.get(status.getUid());
                        if (old != null && old.getStatus() == status.getStatus()) {
                            continue;
                        }
                        uStatusCache.put(status.getUid(), status);
                        userStatusRelay.accept(status);
                    }
                }
                return keyUserStatusHolder;
            }
        })
                .subscribe(userStatusListHolderRelay, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("on_kick_other_client_user", KickOtherClientUserHolder.class)
        .map(new LoggingMapper<KickOtherClientUserHolder>(TAG + " ON_KICK_OTHER_CLIENT_USER"))
                .subscribe(kickOtherClientUserHolderRelay, new PrintErrorConsumer(TAG));

        // On success each corp is cached through addCacheUserCorp, which ignores corps with cid <=
        // 0. On failure only the first listed uid is checked, and its entry is removed only if it
        // is still the empty placeholder. A later getCacheUserCorp for that uid then asks again
        // instead of returning null forever.
        MPBus.get().toObservable("on_user_corps", KKUserCorpHolder.class)
                .map(new LoggingMapper<KKUserCorpHolder>(TAG + "on_user_corps"))
                .map(new Function<KKUserCorpHolder, KKUserCorpHolder>() {
                    @Override
                    public KKUserCorpHolder apply(KKUserCorpHolder userCorpHolder) throws Exception {
                        if (userCorpHolder.isSuccess()) {
                            for (KKUserCorp corps : userCorpHolder.getUserCorpsList()) {
                                addCacheUserCorp(corps);
                            }
                        } else {
                            List<KKUserCorp> userCorpsList = userCorpHolder.getUserCorpsList();
                            if (userCorpsList != null && !userCorpsList.isEmpty()) {
                                removeCacheUserCorpIfEmpty(userCorpsList.get(0).getmUlUid());
                            }
                        }
                        return userCorpHolder;
                    }
                })
                .subscribe(userCorpsRelay, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("follow_get", KFollowListHolder.class)
                .map(new LoggingMapper<KFollowListHolder>(TAG + " ON_GET_FOLLOW"))
                .subscribe(followListPublishRelay, new PrintErrorConsumer(TAG));

        // Every emission of the cloud connect status, true or false alike, refreshes the external
        // users held in the cache.
        KKClient.getService(CloudService.class).getCloudConnectStatus()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        updateExtContactUsers();
                    }
                }, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("on_get_user_custom_setting", KKUserCustomSettingHolder.class)
                .map(new LoggingMapper<KKUserCustomSettingHolder>(TAG + "on_get_user_custom_setting"))
                .subscribe(customSettingPublishRelay, new PrintErrorConsumer(TAG));

        // On a real change of own uid, this stores the new uid and starts a lookup of its info. It
        // then asks the server for its detail with isEnable true; a repeated uid is ignored. The
        // stream from getUserInfo is not subscribed, so only its eager remote fetch runs, and only
        // when the info is not already cached.
        KKClient.getService(AuthService.class)
                .observeUidChange()
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long uid) {
                        Logger.infoWithTag(TAG, "self uid change from " + mUid + "" + uid);
                        if (mUid == uid) {
                            return;
                        }
                        mUid = uid;
                        getUserInfo(mUid);
                        updateUserDetailInfo(mUid, true).subscribe(new EmptyObserver());
                    }
                }, new PrintErrorConsumer(TAG));
    }

    /**
     * Collects the uids of cached users that are not internal members and refreshes them from the
     * server in one updateUserInfoList call. Nothing is sent when no such user is cached.
     */
    private void updateExtContactUsers() {
        ArrayList<Long> extUids = new ArrayList<>();
        for (KKUserInfo info : uInfoCache.values()) {
            if (!info.isInternalMember()) {
                extUids.add(info.getmUlUid());
            }
        }
        if (extUids.size() > 0) {
            updateUserInfoList(extUids).subscribe(new EmptyObserver());
        }
    }

    /**
     * Null corps and corps with cid <= 0 are ignored, so such a reply never replaces a
     * placeholder. A stored corp is keyed by its own uid and announced on userCorpRelay.
     */
    private void addCacheUserCorp(KKUserCorp userCorp) {
        if (userCorp == null || userCorp.getmUCid() <= 0) {
            return;
        }
        useCorpMap.put(userCorp.getmUlUid(), userCorp);
        userCorpRelay.accept(userCorp);
    }

    /**
     * Returns a real cached corp, or null otherwise. On the first miss it stores an empty
     * placeholder and asks updateGroupMembers, with cid 0, for this uid from cache and server. The
     * answer arrives as on_user_corps and fills the map. Until then, later calls see the
     * placeholder and return null without sending again. On a miss the value returned is the null
     * read from the map, not the placeholder.
     */
    @Override
    @SuppressLint("CheckResult")
    public KKUserCorp getCacheUserCorp(final long uid) {
        KKUserCorp userCorp = useCorpMap.get(uid);
        if (userCorp != null) {
            if (userCorp.isEmpty()) {
                return null;
            } else {
                return userCorp;
            }
        } else {
            useCorpMap.put(uid, KKUserCorp.createEmptyUserCorp());
        }
        service().subscribe(new Consumer<UserService2>() {
            @Override
            public void accept(UserService2 userService2) throws Exception {
                // A random UUID is the transaction id here, so no caller waits on this reply and
                // only the bindMPEvent handler uses it. The enum is passed by ordinal, so
                // reordering EGetOrgType's constants changes the value sent across the binder.
                userService2.updateGroupMembers(UUID.randomUUID().toString(), 0, new long[]{uid}, EGetOrgType.EGETORGTYPEFROMCACHEANDSRV.ordinal());
            }
        },new PrintErrorConsumer(TAG));
        return userCorp;
    }


    /**
     * Runs once the binder is available. It fetches the user synchronously with getUserInfo2 and
     * caches the result, then asks the service to refresh that uid from the server. The refresh
     * uses updateContacts, the call that updateUserInfoList pairs with uInfoListRelay, so its
     * answer reaches the cache through the get_userinfos handler. A RemoteException from
     * getUserInfo2 is printed and skips the refresh.
     */
    @Override
    @SuppressLint("CheckResult")
    public void getRemoteUserInfo(final long uid) {
        Logger.infoWithTag(TAG, "getRemoteUserInfo() called with: uid = [" + uid + "]");
        service().subscribe(new Consumer<UserService2>() {
            @Override
            public void accept(UserService2 userService2) {
                try {
                    KKUserInfo kkUserInfo = userService2.getUserInfo2(uid);
                    Logger.infoWithTag(TAG, "getRemoteUserInfo result:" + kkUserInfo);
                    // addUInfo2Cache ignores a null result, and stores a null-record result only
                    // when nothing is cached for that uid.
                    addUInfo2Cache(kkUserInfo);
                    userService2.updateContacts(TransIdGenerator.getTransId(), new long[]{uid}, EGetOrgType.EGETORGTYPEFROMSRV.ordinal());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Single-uid form of updateUserInfoList. Its result stream is discarded; the effect is the
     * cache update made when the reply arrives.
     */
    @Override
    public void updateUserInfo(long uid) {
        Logger.infoWithTag(TAG, "updateUserInfo() called with: uid = [" + uid + "]");
        updateUserInfoList(CollectionUtils.toLongList(new long[]{uid})).subscribe(new EmptyObserver());
    }


    /**
     * Non-blocking lookup. A uid <= 0 gives null. A miss starts getRemoteUserInfo and returns
     * null. A cached null record also returns null and retries remotely at most once per 3000 ms.
     * With no recorded time, the default 0 makes now - 0 >= 3000, so the first such call retries
     * at once. A second call 1000 ms later does not retry; one 3000 ms or more later does.
     */
    @Override
    @Nullable
    public KKUserInfo getCachedUserInfo(long uid) {
        if (uid <= 0) {
            return null;
        }
        KKUserInfo userInfo = uInfoCache.get(uid);
        if (userInfo == null) {
            getRemoteUserInfo(uid);
        } else if (userInfo.isNull()) {
            Long nullTime = isNullTimeMap.get(uid) == null ? 0 : isNullTimeMap.get(uid);
            long now = System.currentTimeMillis();
            boolean isTimeout = (now - nullTime) >= 3000;
            if (isTimeout) {
                //3s 超时请求
                getRemoteUserInfo(uid);
                isNullTimeMap.put(uid, System.currentTimeMillis());
            }
            return null;
        }
        return userInfo;
    }

    /**
     * Like getCachedUserInfo but never sends a request and does not check the uid range; misses
     * and null records both give null.
     */
    @Override
    public KKUserInfo getMemoryCachedUserInfo(long uid) {
        KKUserInfo info = uInfoCache.get(uid);
        if (info != null && !info.isNull()) {
            return info;
        }
        return null;
    }

    /**
     * A usable cached info is returned at once, delivered on the main thread. Otherwise a remote
     * fetch starts and the caller gets the first refresh for this uid, then completion through
     * take(1). A matching value already in the BehaviorRelay is delivered immediately. If only
     * null records ever arrive, nothing is published and the stream never emits.
     */
    @Override
    public Observable<KKUserInfo> getUserInfo(final long uid) {
        Logger.infoWithTag(TAG, "getUserInfo() called with: uid = [" + uid + "]");
        KKUserInfo userInfo = uInfoCache.get(uid);
        if (userInfo != null && !userInfo.isNull()) {
            return Observable.just(userInfo).observeOn(AndroidSchedulers.mainThread());
        }
        getRemoteUserInfo(uid);
        return uInfoRefreshRelay.filter(new Predicate<KKUserInfo>() {
            @Override
            public boolean test(KKUserInfo kkUserInfo) {
                return kkUserInfo.getmUlUid() == uid;
            }
        }).take(1).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Resolves each uid with getUserInfoSetCidIfNeed and gathers the results. flatMap merges them
     * in arrival order, not in uids order, and toList emits only after every inner stream has
     * completed. An empty list gives an empty result without any request.
     */
    @Override
    public Observable<List<KKUserInfo>> getUserListAndFullCids(final List<Long> uids) {
        if (uids.size() == 0) {
            return Observable.just(new ArrayList<KKUserInfo>());
        }
        return Observable.fromIterable(uids).flatMap(new Function<Long, ObservableSource<KKUserInfo>>() {
            @Override
            public ObservableSource<KKUserInfo> apply(Long uid) throws Exception {
                return getUserInfoSetCidIfNeed(uid);
            }
        }).toList().toObservable();
    }

    /**
     * 获取这个人的详细信息，有可能有cid也有可能没有cid
     */
    private Observable<KKUserInfo> getUserInfoSetCidIfNeed(final long uid) {
        // If the resolved info has cid <= 0, its corp is looked up and the first corp's cid is
        // copied into the same KKUserInfo object. That object may also be the instance held in
        // uInfoCache. An empty or null corp list leaves the cid unchanged.
        return getUserInfo(uid).flatMap(new Function<KKUserInfo, ObservableSource<KKUserInfo>>() {
            @Override
            public ObservableSource<KKUserInfo> apply(final KKUserInfo kkUserInfo) throws Exception {
                if (kkUserInfo != null && kkUserInfo.getmUCid() <= 0) {
                    return getUserCorp(0, new long[]{kkUserInfo.getmUlUid()}).map(new Function<List<KKUserCorp>, KKUserInfo>() {
                        @Override
                        public KKUserInfo apply(List<KKUserCorp> userCorps) throws Exception {
                            if (userCorps != null && !userCorps.isEmpty()) {
                                kkUserInfo.setmUCid(userCorps.get(0).getmUCid());
                            }
                            return kkUserInfo;
                        }
                    });
                } else {
                    return Observable.just(kkUserInfo);
                }
            }
        });
    }


    /**
     * A real info always replaces the cache entry. A null record is stored only when the uid has
     * no entry, so it never overwrites real data. A real info is published on uInfoRefreshRelay
     * only when equals says it differs from the previous entry: receiving the same info twice
     * publishes once. Null records are never published.
     */
    private void addUInfo2Cache(@Nullable KKUserInfo valueInfo) {
        if (valueInfo == null) {
            return;
        }
        KKUserInfo oldInfo = uInfoCache.get(valueInfo.getmUlUid());
        if (!valueInfo.isNull()) {
            uInfoCache.put(valueInfo.getmUlUid(), valueInfo);
        }
        if (valueInfo.isNull() && oldInfo == null) {//无缓存时才缓存空信息
            uInfoCache.put(valueInfo.getmUlUid(), valueInfo);
        }
        if (!valueInfo.isNull() && !valueInfo.equals(oldInfo)) {
            uInfoRefreshRelay.accept(valueInfo);
        }
    }


    /**
     * Sends addFollow with followUid then uid under a fresh transaction id, and zips that send
     * with the first follow reply carrying the id. The result is the reply's success flag. The
     * send's value is true whether or not the binder call threw, so only the reply decides.
     */
    @Override
    public Observable<Boolean> cancelFollow(final long followUid, final long uid) {
        final String transId = TransIdGenerator.generate();
        return Observable.zip(service().map(new Function<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 service) {
                        try {
                            service.addFollow(transId, followUid, uid);
                            return true;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }), userFollowPublishRelay
                        .filter(new Predicate<KKUserFollowHolder>() {
                    @Override
                    public boolean test(KKUserFollowHolder keyUserFollowHolder) {
                        return TextUtils.equals(transId, keyUserFollowHolder.getTransId());
                    }
                })
                , new BiFunction<Boolean, KKUserFollowHolder, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean, KKUserFollowHolder keyUserFollowHolder) {
                        return keyUserFollowHolder.isSuccess();
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Sends setAlias with uid and requestMsg and waits on extContactAddPublishRelay for the reply
     * with the same id. A failed reply becomes a ResponseThrowable carrying its errcode, and a
     * successful one becomes true. The boolean from the send is dropped by the zip function.
     */
    @Override
    public Observable<Boolean> addExtContact(final long uid, final String requestMsg) {
        final String transId = TransIdGenerator.generate();
        return Observable.zip(service().map(new Function<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 service) {
                        try {
                            service.setAlias(transId, uid, requestMsg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            return false;
                        }
                        return true;
                    }
                }),
                extContactAddPublishRelay.filter(new Predicate<KResetHolder>() {
                    @Override
                    public boolean test(KResetHolder keyResetHolder) {
                        return TextUtils.equals(keyResetHolder.getTransID(), transId);
                    }
                }), new BiFunction<Boolean, KResetHolder, KResetHolder>() {
                    @Override
                    public KResetHolder apply(Boolean aBoolean, KResetHolder holder) {
                        return holder;
                    }
                })
                .flatMap(new Function<KResetHolder, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(KResetHolder holder) {
                        return holder.isSucceed() ? Observable.just(holder.isSucceed()) : Observable.<Boolean>error(new ErrorHelper.ResponseThrowable("add err", holder.getErrcode()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends updateProfile with the new and old password, using type 3 when isStrong and 2
     * otherwise. It then emits the errcode of the first on_reset reply with the same id.
     * combineLatest needs both the send's value and that reply, and take(1) completes after the
     * one code.
     */
    @Override
    public Observable<Integer> changePassword(final String newPwd, final String oldPwd, final boolean isStrong) {
        final String transId = TransIdGenerator.getTransId();
        return Observable.combineLatest(service()
                        .map(new Function<UserService2, Boolean>() {

                            @Override
                            public Boolean apply(UserService2 service) throws Exception {
                                int type;
                                try {
                                    type = isStrong ? 3 : 2;
                                    service.updateProfile(transId, newPwd, oldPwd, type);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),
                resetHolderPublishRelay
                        .filter(new Predicate<KResetHolder>() {
                            @Override
                            public boolean test(KResetHolder keyResetHolder) {
                                return transId.equals(keyResetHolder.getTransID());
                            }
                        })
                        .map(new Function<KResetHolder, Integer>() {
                            @Override
                            public Integer apply(KResetHolder keyResetHolder) throws Exception {
                                return keyResetHolder.getErrcode();
                            }
                        }), new BiFunction<Boolean, Integer, Integer>() {
                    @Override
                    public Integer apply(Boolean aBoolean, Integer integer) throws Exception {
                        return integer;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).take(1);
    }

    /**
     * Sends setTop for uid and emits the success flag of the matching ext_contact_remove_result
     * reply. The send yields true even after a RemoteException, so only the reply decides.
     */
    @Override
    public Observable<Boolean> deleteExtContact(final long uid) {
        final String transId = TransIdGenerator.generate();
        return Observable.zip(service()
                .map(new Function<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 service) {
                        try {
                            service.setTop(transId, uid);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }),
                extContactRemovePublishRelay
                        .filter(new Predicate<KResetHolder>() {
                            @Override
                            public boolean test(KResetHolder keyResetHolder) {
                                return TextUtils.equals(transId, keyResetHolder.getTransID());
                            }
                        }),
                new BiFunction<Boolean, KResetHolder, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean, KResetHolder keyResetHolder) {
                        return keyResetHolder.isSucceed();
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Main-thread view of the new-contact flag. The relay replays its last value, so a subscriber
     * learns the current state at once if any value has been set.
     */
    @Override
    public Observable<Boolean> getExtContactChangeObservable() {
        return extContactChangePublishRelay.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Removes the entry only while it is the empty placeholder. A real corp that arrived in the
     * meantime is kept.
     */
    private void removeCacheUserCorpIfEmpty(long uid) {
        KKUserCorp userCorp = useCorpMap.get(uid);
        if (userCorp == null || !userCorp.isEmpty()) {
            return;
        }
        useCorpMap.remove(userCorp.getmUlUid());
    }


    /**
     * Calls getContactCount for uid once the binder is available and delivers the integer on the
     * main thread.
     */
    @Override
    public Observable<Integer> getExtContactStatus(final long uid) {
        return service()
                .map(new Function<UserService2, Integer>() {
                    @Override
                    public Integer apply(UserService2 userService2) {
                        try {
                            return userService2.getContactCount(uid);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends syncContacts under a fresh id and emits the result string of the matching
     * on_get_user_custom_setting reply. A reply that is not successful becomes a ResponseThrowable
     * with code -1. The send's flag is always true here, so only the reply decides. There is no
     * take(1), and the relay never completes, so the stream does not complete on its own.
     */
    @Override
    public Observable<String> getCustomSetting() {
        final String transID = TransIdGenerator.getTransId();
        return Observable.combineLatest(service().map(new Function<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 userService2) throws Exception {
                        userService2.syncContacts(transID);
                        return true;
                    }
                }),
                customSettingPublishRelay
                        .filter(new Predicate<KKUserCustomSettingHolder>() {
                            @Override
                            public boolean test(KKUserCustomSettingHolder keyUserCustomSettingHolder) throws Exception {
                                return TextUtils.equals(keyUserCustomSettingHolder.getTransId(), transID);
                            }
                        }), new BiFunction<Boolean, KKUserCustomSettingHolder, String>() {
                    @Override
                    public String apply(Boolean aBoolean, KKUserCustomSettingHolder holder) throws Exception {
                        if (!aBoolean || !holder.isSuccess()) {
                            throw new ErrorHelper.ResponseThrowable(new Throwable("err"), -1);
                        }
                        return holder.getResult();
                    }
                }
        ).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends removeContact under a fresh id and emits the list of the follow_get reply carrying
     * that id. The reply's list must be non-null, because its size is logged before it is
     * returned.
     */
    @Override
    public Observable<List<KKFollow>> getLocalFollows() {
        final String transId = TransIdGenerator.getTransId();
        return Observable
                .zip(service().map(new Function<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 userService2) throws Exception {
                        Logger.debugRaw("");
                        userService2.removeContact(transId);
                        return true;
                    }
                }), followListPublishRelay.filter(new Predicate<KFollowListHolder>() {
                            @Override
                            public boolean test(KFollowListHolder follows) throws Exception {
                                return TextUtils.equals(transId, follows.getsTransId());
                            }
                        }),
                        new BiFunction<Boolean, KFollowListHolder, List<KKFollow>>() {
                            @Override
                            public List<KKFollow> apply(Boolean aBoolean, KFollowListHolder follows) throws Exception {
                                Logger.debugRaw("follow 返回的size: " + follows.getList().size());
                                return follows.getList();
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the contact list synchronously from the service, counts entries flagged as new, and
     * publishes whether the count is above zero. For example, 3 contacts of which 1 is new publish
     * true, and 0 new publish false. Any error, including a binder failure, is logged and becomes
     * an empty list, so subscribers never get onError.
     */
    @Override
    public Observable<List<KKContact>> getLocalExtContact() {
        return service().map(new Function<UserService2, List<KKContact>>() {
            @Override
            public List<KKContact> apply(UserService2 userService2) throws Exception {
                return userService2.getContacts();
            }
        }).map(new Function<List<KKContact>, List<KKContact>>() {
            @Override
            public List<KKContact> apply(List<KKContact> keyContacts) throws Exception {
                int newCount = 0;
                for (KKContact contact : keyContacts) {
                    if (contact.ismDbNewContact()) {
                        newCount++;
                    }
                }
                String message = "getLocalExtContact: " + newCount;
                extContactChangePublishRelay.accept(newCount > 0);
                return keyContacts;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Function<Throwable, List<KKContact>>() {
                    @Override
                    public List<KKContact> apply(Throwable throwable) throws Exception {
                        Logger.errorWithThrowable(TAG, throwable);
                        return new ArrayList<>();
                    }
                });
    }

    /**
     * For each uid, builds a fresh KKUserInfo holding only the uid and the count from
     * getExtContactStatus; these objects are not cached. Results come in completion order, and the
     * list is emitted once all inner streams complete.
     */
    @Override
    public Observable<List<KKUserInfo>> getContactStatusList(List<Long> uids) {
        return Observable.fromIterable(uids)
                .flatMap(new Function<Long, ObservableSource<KKUserInfo>>() {
                    @Override
                    public ObservableSource<KKUserInfo> apply(final Long uid) throws Exception {
                        return getExtContactStatus(uid).map(new Function<Integer, KKUserInfo>() {
                            @Override
                            public KKUserInfo apply(Integer aInteger) throws Exception {
                                KKUserInfo userInfo = new KKUserInfo();
                                userInfo.setmUlUid(uid);
                                userInfo.setmContactStatus(aInteger);
                                return userInfo;
                            }
                        });
                    }
                }).toList().toObservable();
    }


    /**
     * Sends deleteContacts for the uids under the caller's transaction id. It emits a growing
     * holder for each matching get_userinfos reply. The first reply becomes the merged holder;
     * later ones append their users and update the end flag on that same object, so subscribers
     * see one instance each time. Nothing here stops the stream when the end flag is set.
     */
    @Override
    public Observable<KUserInfoEventHolder> getLocalUsersAndIfNeedFromSrv(final String useTransID, @NonNull final List<Long> uids) {
        return Observable.combineLatest(service()
                .map(new Function<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 userService2) throws Exception {
                        try {
                            userService2.deleteContacts(useTransID, CollectionUtils.toLongArray(uids));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }), uInfoListRelay.filter(new Predicate<KUserInfoEventHolder>() {
                    @Override
                    public boolean test(KUserInfoEventHolder holder) {
                        return TextUtils.equals(holder.getsTransId(), useTransID);
                    }
                }), new BiFunction<Boolean, KUserInfoEventHolder, KUserInfoEventHolder>() {
                    // Merge state lives in this BiFunction, created once per call, so every
                    // subscription to the same returned stream shares it.
                    private KUserInfoEventHolder merged;

                    @Override
                    public KUserInfoEventHolder apply(Boolean aBoolean, KUserInfoEventHolder holder) throws Exception {
                        if (merged != null) {
                            merged.updateUserList(holder.getList());
                            merged.setEndFlag(holder.isEndFlag());
                        } else {
                            merged = holder;
                        }
                        return merged;
                    }
                });
    }

    /**
     * Sends updateContacts for the uids, from cache and server, and emits the user list of the
     * first matching reply, then completes through take(1). The get_userinfos handler has already
     * cached those users when the list arrives here.
     */
    public Observable<List<KKUserInfo>> getLocalUsersAndIfNeedFromSrv2(@NonNull final List<Long> uids) {
        final String transID = TransIdGenerator.getTransId();
        Logger.infoWithTag(TAG, "updateUserInfoList() called with: uids = [" + uids + "] transID = " + transID);
        return Observable.combineLatest(service()
                .map(new Function<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 userService2) throws Exception {
                        try {
                            userService2.updateContacts(transID, CollectionUtils.toLongArray(uids), EGetOrgType.EGETORGTYPEFROMCACHEANDSRV.ordinal());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }), uInfoListRelay.filter(new Predicate<KUserInfoEventHolder>() {
                            @Override
                            public boolean test(KUserInfoEventHolder keyUserInfoEventHolder) {
                                return TextUtils.equals(keyUserInfoEventHolder.getsTransId(), transID);
                            }
                        }),
                new BiFunction<Boolean, KUserInfoEventHolder, List<KKUserInfo>>() {
                    @Override
                    public List<KKUserInfo> apply(Boolean aBoolean, KUserInfoEventHolder keyUserInfoEventHolder) throws Exception {
                        return keyUserInfoEventHolder.getList();
                    }
                }).take(1);
    }


    /**
     * Same exchange as getLocalUsersAndIfNeedFromSrv, deleteContacts under the caller's id, but
     * each matching reply yields its own list instead of a merged holder. The stream keeps
     * emitting for further replies with that id. Empty uids give an empty list without a binder
     * call.
     */
    @Override
    public Observable<List<KKUserInfo>> getUserInfoList(final String transID,@NonNull final List<Long> uids) {
        Logger.infoWithTag(TAG, "getUserInfoList() transID = [" + transID + "], uids = [" + uids + "]");
        if (uids.size() == 0) {
            return Observable.just(new ArrayList<KKUserInfo>());
        }
        return Observable.combineLatest(service()
                        .map(new Function<UserService2, Boolean>() {
                            @Override
                            public Boolean apply(UserService2 userService2) throws Exception {
                                try {
                                    userService2.deleteContacts(transID, CollectionUtils.toLongArray(uids));
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        })
                , uInfoListRelay
                        .filter(new Predicate<KUserInfoEventHolder>() {
                            @Override
                            public boolean test(KUserInfoEventHolder keyUserInfoEventHolder) {
                                return TextUtils.equals(keyUserInfoEventHolder.getsTransId(), transID);
                            }
                        }),
                new BiFunction<Boolean, KUserInfoEventHolder, List<KKUserInfo>>() {
                    @Override
                    public List<KKUserInfo> apply(Boolean aBoolean, KUserInfoEventHolder keyUserInfoEventHolder) throws Exception {
                        return keyUserInfoEventHolder.getList();
                    }
                });
    }


    /**
     * Looks users up by account strings: it sends setTags with the accounts and a random UUID as
     * transaction id. It then emits the user list of each get_userinfos reply carrying that id.
     * There is no empty-list shortcut and no take(1).
     */
    @Override
    public Observable<List<KKUserInfo>> getUserInfoByAccountAutoLoadIfneed(@NonNull final List<String> accounts) {
        final String transID = UUID.randomUUID().toString();
        return Observable.combineLatest(service().map(new Function<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 userService2) throws Exception {
                        try {
                            userService2.setTags(transID, accounts, EGetOrgType.EGETORGTYPEFROMCACHEANDSRV.ordinal());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }), uInfoListRelay.filter(new Predicate<KUserInfoEventHolder>() {
                            @Override
                            public boolean test(KUserInfoEventHolder keyUserInfoEventHolder) {
                                return TextUtils.equals(keyUserInfoEventHolder.getsTransId(), transID);
                            }
                        })
                , new BiFunction<Boolean, KUserInfoEventHolder, List<KKUserInfo>>() {
                    @Override
                    public List<KKUserInfo> apply(Boolean aBoolean, KUserInfoEventHolder holder) throws Exception {
                        return holder.getList();
                    }
                });
    }

    /**
     * Sends a status request without waiting for the result. Missing uids first get a placeholder
     * KKUserStatus, so getCachedUserStatus does not ask again while the request is pending. The
     * request goes out as setBlocked with a random UUID and the nonCache flag. The answer comes
     * back through the user_status handler, which updates the cache and userStatusRelay. A null
     * list does nothing.
     */
    @Override
    @SuppressLint("CheckResult")
    public void updateUserStatus(List<Long> uids, final boolean nonCache) {
        if (uids == null) {
            return;
        }
        for (Long uid : uids) {
            if (uStatusCache.get(uid) == null) {
                uStatusCache.put(uid, new KKUserStatus(uid));
            }
        }
        // The list is turned into an array only when the binder is available, so changes the
        // caller makes to it before then are what gets sent.
        final List<Long> kkUserInfos = uids;
        service()
                .map(new Function<UserService2, Object>() {
                    @Override
                    public Object apply(UserService2 userService2) throws Exception {
                        try {
                            userService2.setBlocked(UUID.randomUUID().toString(), CollectionUtils.toLongArray(kkUserInfos), nonCache);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }).subscribe(new EmptyObserver());
    }

    /**
     * Single-uid form; always passes nonCache as true.
     */
    @Override
    public void updateUserStatus(long uid) {
        List<Long> uids = new ArrayList<>();
        uids.add(uid);
        updateUserStatus(uids, true);
    }

    /**
     * On a miss, updateUserStatus stores a placeholder before returning, so the second read gives
     * that placeholder rather than null while the real status is fetched.
     */
    @Override
    public KKUserStatus getCachedUserStatus(long uid) {
        if (uStatusCache.get(uid) == null) {
            updateUserStatus(uid);
        }
        return uStatusCache.get(uid);
    }

    /**
     * Resolves each uid with getUserInfo and collects them once every inner stream completes, in
     * arrival order. A uid whose info never becomes available keeps the list from being emitted.
     */
    @Override
    public Observable<List<KKUserInfo>> getUserInfoList(@NonNull final List<Long> uids) {
        if (uids.size() == 0) {
            return Observable.just(new ArrayList<KKUserInfo>());
        }
        return Observable.fromIterable(uids)
                .flatMap(new Function<Long, ObservableSource<KKUserInfo>>() {
                    @Override
                    public ObservableSource<KKUserInfo> apply(Long uid) throws Exception {
                        return getUserInfo(uid);
                    }
                })
                .toList().toObservable();

    }

    /**
     * Forces a server fetch for the uids and emits the first matching reply's list, then
     * completes. Callers that only want the cache refreshed subscribe with EmptyObserver, because
     * the get_userinfos handler caches every user in the reply.
     */
    @Override
    public Observable<List<KKUserInfo>> updateUserInfoList(@NonNull final List<Long> uids) {
        final String transID = TransIdGenerator.getTransId();
        Logger.infoWithTag(TAG, "updateUserInfoList() called with: uids = [" + uids + "] transID = " + transID);
        return Observable.combineLatest(service()
                .map(new Function<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 userService2) throws Exception {
                        try {
                            userService2.updateContacts(transID, CollectionUtils.toLongArray(uids), EGetOrgType.EGETORGTYPEFROMSRV.ordinal());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }), uInfoListRelay.filter(new Predicate<KUserInfoEventHolder>() {
                            @Override
                            public boolean test(KUserInfoEventHolder keyUserInfoEventHolder) {
                                return TextUtils.equals(keyUserInfoEventHolder.getsTransId(), transID);
                            }
                        }),
                new BiFunction<Boolean, KUserInfoEventHolder, List<KKUserInfo>>() {
                    @Override
                    public List<KKUserInfo> apply(Boolean aBoolean, KUserInfoEventHolder keyUserInfoEventHolder) throws Exception {
                        return keyUserInfoEventHolder.getList();
                    }
                }).take(1);
    }


    /**
     * Asks for detail from the server through setRemindState, passing isEnable through, and emits
     * the detail of each matching get_user_detail reply. The embedded user info is cached only
     * when it belongs to the requested uid. This stream has no take(1); getUserDetailInfo bounds
     * it with its own.
     */
    @Override
    public Observable<KKUserDetailInfo> updateUserDetailInfo(final long uid, final boolean isEnable) {
        Logger.infoWithTag(TAG, "updateUserDetailInfo uid = [" + uid + "]");
        final String transId = TransIdGenerator.getTransId();
        return Observable.combineLatest(service()
                .map(new Function<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 userService2) throws Exception {
                        try {
                            userService2.setRemindState(transId, uid, EGetOrgType.EGETORGTYPEFROMSRV.ordinal(), isEnable);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }), uInfoDetailDelay.filter(new Predicate<KUserDetailHolder>() {
                            @Override
                            public boolean test(KUserDetailHolder holder) {
                                return TextUtils.equals(holder.getTransID(), transId);
                            }
                        }),
                new BiFunction<Boolean, KUserDetailHolder, KKUserDetailInfo>() {
                    @Override
                    public KKUserDetailInfo apply(Boolean aBoolean, KUserDetailHolder keyuserDetailHolder) throws Exception {
                        KKUserDetailInfo detailInfo = keyuserDetailHolder.getDetailInfo();
                        // getInfo must be non-null, as its uid is read right away.
                        KKUserInfo userInfo = detailInfo.getInfo();
                        if (userInfo.getmUlUid() == uid) {
                            addUInfo2Cache(userInfo);
                        }
                        return detailInfo;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same request, but served from cache only at first. If the cached detail's corp has uid 0, it
     * falls back to updateUserDetailInfo with isEnable false, which is a server fetch. Either way
     * the embedded user info is cached, and take(1) completes after the first detail. getUserCorp
     * must be non-null in the reply, because its uid is read.
     */
    @Override
    public Observable<KKUserDetailInfo> getUserDetailInfo(final long uid, final boolean isEnable) {
        Logger.infoWithTag(TAG, "getUserDetailInfo uid = [" + uid + "]");
        final String transId = TransIdGenerator.getTransId();
        return Observable.combineLatest(service()
                        .map(new Function<UserService2, Boolean>() {
                            @Override
                            public Boolean apply(UserService2 userService2) throws Exception {
                                try {
                                    userService2.setRemindState(transId, uid, EGetOrgType.EGETORGTYPEFROMCACHE.ordinal(), isEnable);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        })
                , uInfoDetailDelay.filter(new Predicate<KUserDetailHolder>() {
                            @Override
                            public boolean test(KUserDetailHolder userDetailHolder) {
                                return TextUtils.equals(userDetailHolder.getTransID(), transId);
                            }
                        }),
                new BiFunction<Boolean, KUserDetailHolder, KKUserDetailInfo>() {
                    @Override
                    public KKUserDetailInfo apply(Boolean aBoolean, KUserDetailHolder holder) throws Exception {
                        return holder.getDetailInfo();
                    }
                })
                .flatMap(new Function<KKUserDetailInfo, Observable<KKUserDetailInfo>>() {
                    @Override
                    public Observable<KKUserDetailInfo> apply(KKUserDetailInfo info) throws Exception {
                        if (info.getUserCorp().getmUlUid() == 0) {
                            return updateUserDetailInfo(uid, false);
                        }
                        return Observable.just(info);
                    }
                })

                .map(new Function<KKUserDetailInfo, KKUserDetailInfo>() {
                    @Override
                    public KKUserDetailInfo apply(KKUserDetailInfo detailInfo) throws Exception {
                        KKUserInfo info = detailInfo.getInfo();
                        addUInfo2Cache(info);
                        return detailInfo;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).take(1);
    }

    /**
     * Starts getUserDetailInfo for each uid and waits until every one has emitted once;
     * combineLatest then gives them in uids order and take(1) stops. A uid that never gets a reply
     * holds back the whole list. Null or empty input gives an empty list.
     */
    @Override
    public Observable<List<KKUserDetailInfo>> getUserDetailList(List<Long> uids) {
        Logger.debugWithTag(TAG, "getUserDetailList() called with: uids = [" + uids + "]");
        final List<Observable<KKUserDetailInfo>> detailInfoObservables = new ArrayList<>();
        if (uids == null || uids.size() == 0) {
            return Observable.just(new ArrayList<KKUserDetailInfo>());
        }
        for (long uid : uids) {
            detailInfoObservables.add(getUserDetailInfo(uid, false));
        }
        return Observable.combineLatest(detailInfoObservables, new Function<Object[], List<KKUserDetailInfo>>() {
            @Override
            public List<KKUserDetailInfo> apply(Object[] objects) throws Exception {
                List<KKUserDetailInfo> detailInfos = new ArrayList<>();
                if (objects == null) {
                    return detailInfos;
                }
                // Values are checked with instanceof, so anything that is not a detail is simply
                // left out of the list.
                for (Object o : objects) {
                    if (o instanceof KKUserDetailInfo) {
                        detailInfos.add((KKUserDetailInfo) o);
                    }
                }
                return detailInfos;
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).take(1);
    }


    @Override
    public Observable<Boolean> isMyFollow(final long uid, final long followUid) {
        // A relay of this call's own: checks running at the same time each get their own answer,
        // and an answer given before zip subscribes to the relay is kept for it.
        final BehaviorRelay<Boolean> isFollowRelay = BehaviorRelay.create();
        return Observable.zip(service().map(new Function<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 service) {
                        try {
                            // The answer comes from a synchronous binder call. If it throws,
                            // nothing is pushed to the relay, and the returned stream never emits.
                            Boolean result = service.isMyFollow(uid, followUid);

                            Logger.debugRaw(String.format("", uid, followUid, result));
                            isFollowRelay.accept(result);
                            return true;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }), isFollowRelay,

                new BiFunction<Boolean, Boolean, Boolean>() {

                    @Override
                    public Boolean apply(Boolean aBoolean, Boolean aBoolean2) throws Exception {
                        Logger.debugRaw("" + aBoolean2);
                        return aBoolean2;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the desktop device type from own cached status. On a miss, getCachedUserStatus leaves
     * a placeholder, whose device type is then sent. The call is setPrivacy with that type and
     * 30000, after which it waits for the matching kick reply. A successful reply also refreshes
     * own status. The result is true only when both the send and the reply succeeded. With no
     * matching reply within 30000 ms, the stream fails with a timeout error.
     */
    @Override
    public Observable<Boolean> kickSelfOnlineOtherClient() {
        final String transId = TransIdGenerator.getTransId();
        final KKUserStatus selfStatus = getCachedUserStatus(mUid);
        return Observable.combineLatest(service()
                        .map(new Function<UserService2, Boolean>() {
                            @Override
                            public Boolean apply(UserService2 service) {
                                try {
                                    service.setPrivacy(transId, selfStatus.getDeskTopDevType(), 30000);
                                    return true;
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    return false;
                                }
                            }
                        }),
                kickOtherClientUserHolderRelay
                        .filter(new Predicate<KickOtherClientUserHolder>() {
                            @Override
                            public boolean test(KickOtherClientUserHolder holder) {
                                return transId.equals(holder.getTransId());
                            }
                        })
                        .map(new Function<KickOtherClientUserHolder, Boolean>() {
                            @Override
                            public Boolean apply(KickOtherClientUserHolder holder) {
                                if (holder.isSuccess()) {
                                    updateUserStatus(mUid);
                                }
                                return holder.isSuccess();
                            }
                        }), new BiFunction<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean requested, Boolean kicked) {
                        return requested && kicked;
                    }
                }).timeout(30000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).take(1);
    }

    /**
     * Sends changed fields of own info. Null input or a mask of 0 gives false without a call. A
     * cid of 0 is filled from AuthService, and the caller's object is changed in place. After a
     * send that did not throw, its mask is reset to 0.
     */
    @Override
    public Observable<Boolean> updateUserInfoField(final KKUserInfo selfUserInfo) {
        if (selfUserInfo == null) {
            return Observable.just(false);
        }
        Logger.infoWithTag(TAG, "updateUserInfoField() called with: selfUserInfo = [" + selfUserInfo + "]");
        final KKUserInfo userInfo = selfUserInfo;
        if (userInfo.getmUMask() == 0) {
            return Observable.just(false);
        }

        if (userInfo.getmUCid() == 0) {
            userInfo.setmUCid(KKClient.getService(AuthService.class).getCid());
        }
        int i = userInfo.getmUMask();
        // Shift binds tighter than |, so this adds the value 2; for example a mask of 1 becomes 1
        // | 2 = 3, and a mask of 2 stays 2.
        i = i | 1 << 1;
        userInfo.setmUMask(i);
        final String transId = TransIdGenerator.getTransId();
        return Observable.combineLatest(service()
                .map(new Function<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 service) throws Exception {
                        try {
                            Logger.errorWithTag(TAG, "updateUserInfoFileld..");
                            service.updateUserInfo2(transId, userInfo, 3);
                            userInfo.setmUMask(0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }),
                uInfoUpdateRelay
                        .filter(new Predicate<KUserUpdateResHolder>() {
                            @Override
                            public boolean test(KUserUpdateResHolder keyInfoUpdateResHolder) {
                                return TextUtils.equals(keyInfoUpdateResHolder.getTransID(), transId);
                            }
                        })
                , new BiFunction<Boolean, KUserUpdateResHolder, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean, KUserUpdateResHolder keyInfoUpdateResHolder) throws Exception {
                        if (!keyInfoUpdateResHolder.isSucceed()) {
                            updateUserInfo(userInfo.getmUlUid());
                        } else {
                            uInfoRefreshRelay.accept(userInfo);
                        }
                        return keyInfoUpdateResHolder.isSucceed();
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).take(1);
    }

    /**
     * Sends key-value pairs with setExtras and type 3; a null or empty list gives false without a
     * call. On a successful reply the user is refreshed from the server so the cache picks up the
     * change, and the reply's flag is emitted once.
     */
    @Override
    public Observable<Boolean> updateUserInfoField(final long uid, final List<KKStringPair> infos) {
        if (infos == null || infos.size() == 0) {
            return Observable.just(false);
        }
        final String transId = TransIdGenerator.getTransId();
        return Observable.combineLatest(service()
                .map(new Function<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 service) throws Exception {
                        try {
                            Logger.errorWithTag(TAG, "updateUserInfoFileld..");
                            service.setExtras(transId, infos, 3);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }),
                uInfoUpdateRelay
                        .filter(new Predicate<KUserUpdateResHolder>() {
                            @Override
                            public boolean test(KUserUpdateResHolder keyInfoUpdateResHolder) {
                                return TextUtils.equals(keyInfoUpdateResHolder.getTransID(), transId);
                            }
                        })
                , new BiFunction<Boolean, KUserUpdateResHolder, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean, KUserUpdateResHolder keyInfoUpdateResHolder) throws Exception {
                        if (keyInfoUpdateResHolder.isSucceed()) {
                            updateUserInfo(uid);
                        }
                        return keyInfoUpdateResHolder.isSucceed();
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).take(1);

    }


    /**
     * Marks local contacts read on the service, then clears the new-contact flag. The flag is
     * cleared only if the binder call returned without throwing.
     */
    @Override
    public void setLocalContactReaded() {
        service().map(new Function<UserService2, Boolean>() {
            @Override
            public Boolean apply(UserService2 userService2) throws Exception {
                userService2.setLocalContactReaded();
                extContactChangePublishRelay.accept(false);
                return true;
            }
        }).subscribe(new EmptyObserver());
    }

    /**
     * Checks a password through updateProfile with type 1 and an empty old password, and emits the
     * errcode of the matching on_reset reply once.
     */
    @Override
    public Observable<Integer> verifyPassword(final String pwd) {
        final String transId = TransIdGenerator.getTransId();

        return Observable.combineLatest(service()
                        .map(new Function<UserService2, Boolean>() {

                            @Override
                            public Boolean apply(UserService2 service) throws Exception {
                                try {
                                    service.updateProfile(transId, pwd, "", 1);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),

                resetHolderPublishRelay
                        .filter(new Predicate<KResetHolder>() {
                            @Override
                            public boolean test(KResetHolder keyResetHolder) {
                                return transId.equals(keyResetHolder.getTransID());
                            }
                        })
                        .map(new Function<KResetHolder, Integer>() {
                            @Override
                            public Integer apply(KResetHolder keyResetHolder) throws Exception {
                                return keyResetHolder.getErrcode();
                            }
                        }), new BiFunction<Boolean, Integer, Integer>() {
                    @Override
                    public Integer apply(Boolean aBoolean, Integer integer) throws Exception {
                        return integer;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).take(1);
    }

    /**
     * Asks updateGroupMembers for the uids under cid, from cache and server, and emits the corp
     * list of the on_user_corps reply carrying this id. That reply also passes through the
     * bindMPEvent handler, so successful corps are already cached when they arrive here.
     */
    @Override
    public Observable<List<KKUserCorp>> getUserCorp(final long cid, final long[] uids) {
        final String transId = TransIdGenerator.getTransId();
        return Observable.zip(service()
                .map(new Function<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 userService2) throws Exception {
                        userService2.updateGroupMembers(transId, cid, uids, EGetOrgType.EGETORGTYPEFROMCACHEANDSRV.ordinal());
                        return true;
                    }
                }), userCorpsRelay.filter(new Predicate<KKUserCorpHolder>() {
                    @Override
                    public boolean test(KKUserCorpHolder corpHolder) throws Exception {
                        return TextUtils.equals(transId, corpHolder.getTransId());
                    }
                }), new BiFunction<Boolean, KKUserCorpHolder, List<KKUserCorp>>() {
                    @Override
                    public List<KKUserCorp> apply(Boolean aBoolean, KKUserCorpHolder keyUserCorpHolder) throws Exception {
                        return keyUserCorpHolder.getUserCorpsList();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Sends removeUser under a fresh id without waiting for a reply; a RemoteException is only
     * printed.
     */
    @Override
    public void syncExtContact() {
        final String transId = TransIdGenerator.generate();
        service().map(new Function<UserService2, Object>() {
            @Override
            public Object apply(UserService2 userService2) throws Exception {
                try {
                    userService2.removeUser(transId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }).subscribe(new EmptyObserver());
    }

    /**
     * Main-thread stream of corps stored by addCacheUserCorp. BUFFER keeps every item when the
     * consumer is slower than the producer.
     */
    @Override
    public Flowable<KKUserCorp> observerUserCorp() {
        return userCorpRelay.toFlowable(BackpressureStrategy.BUFFER).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Refreshed user infos with null records filtered out. Because the source is a BehaviorRelay,
     * a new subscriber first gets the latest info already published.
     */
    @Override
    public Flowable<KKUserInfo> observerUserInfoUpdated() {
        return uInfoRefreshRelay
                .filter(new Predicate<KKUserInfo>() {
                    @Override
                    public boolean test(KKUserInfo keyUserInfo) {
                        return !keyUserInfo.isNull();
                    }
                })
                .toFlowable(BackpressureStrategy.BUFFER)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only statuses that changed uStatusCache reach this stream.
     */
    @Override
    public Flowable<KKUserStatus> observerUserStatus() {
        return userStatusRelay.toFlowable(BackpressureStrategy.BUFFER).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public KKUserDetailInfo getSelfDetailInfo() {
        // Null until own detail first arrives, and an empty object after logout.
        return selfDetailInfo;
    }

    @Override
    public KKUserInfo getSelfUserInfo() {
        // Starts as an empty KKUserInfo and is replaced only by refreshed own info or on logout.
        return selfInfo;
    }

    /**
     * Sends setPermissions with the order array and emits the success flag of the matching
     * on_dept_list reply once.
     */
    @Override
    public Observable<Boolean> updateDeptOrder(final int[] orders) {
        final String transID = TransIdGenerator.getTransId();
        return Observable.combineLatest(service()
                        .map(new Function<UserService2, Boolean>() {
                            @Override
                            public Boolean apply(UserService2 keyUserService2) throws Exception {
                                try {
                                    keyUserService2.setPermissions(transID, orders);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        })
                , uInfoDeptOrderRelay.filter(new Predicate<KKUserDeptListHolder>() {
                            @Override
                            public boolean test(KKUserDeptListHolder keyUserDeptListHolder) {
                                return TextUtils.equals(keyUserDeptListHolder.getTransID(), transID);
                            }
                        }),
                new BiFunction<Boolean, KKUserDeptListHolder, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean, KKUserDeptListHolder keyUserDeptListHolder) throws Exception {
                        return keyUserDeptListHolder.isSucceed();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .take(1);
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    /**
     * Re-reads own uid, refreshes own detail from the server with isFirst as isEnable, runs
     * syncExtContact, and reloads local contacts to update the new-contact flag. Only on the first
     * login are all uids currently cached refreshed from the server and own status requested.
     */
    @Override
    public void onLoginOver(boolean isFirst) {
        super.onLoginOver(isFirst);
        mUid = KKClient.getService(AuthService.class).getUid();
        updateUserDetailInfo(mUid, isFirst).subscribe(new EmptyObserver());
        syncExtContact();

        getLocalExtContact().subscribe(new EmptyObserver());

        if (isFirst) {
            Logger.infoWithTag(TAG, "first login over, update all uid");
            Set<Long> uids = uInfoCache.keySet();
            // The cache's key set is copied into a new list, so the request carries the uids
            // cached at this moment.
            updateUserInfoList(new ArrayList(uids)).subscribe(new EmptyObserver());
            updateUserStatus(mUid);
        }
    }

    /**
     * Resets own uid to 0 and replaces the self objects with empty ones. It then clears the info,
     * null-time and status caches. useCorpMap and the relays keep their contents, so
     * BehaviorRelays still replay their last replies to new subscribers.
     */
    @Override
    public void onLogout() {
        super.onLogout();
        mUid = 0;
        selfDetailInfo = new KKUserDetailInfo();
        selfInfo = new KKUserInfo();
        uInfoCache.clear();
        isNullTimeMap.clear();
        uStatusCache.clear();
    }

    /**
     * Sends removeFollow with uid then followUid under a fresh id, and emits the whole follow
     * reply carrying that id. Judging success is left to the caller.
     */
    @Override
    public Observable<KKUserFollowHolder> setFollow(final long uid, final long followUid) {
        final String transId = TransIdGenerator.generate();
        return Observable.zip(service().map(new Function<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 service) {
                        try {
                            service.removeFollow(transId, uid, followUid);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }), userFollowPublishRelay
                        .filter(new Predicate<KKUserFollowHolder>() {
                    @Override
                    public boolean test(KKUserFollowHolder keyUserFollowHolder) {
                        return TextUtils.equals(transId, keyUserFollowHolder.getTransId());
                    }
                })
                , new BiFunction<Boolean, KKUserFollowHolder, KKUserFollowHolder>() {


                    @Override
                    public KKUserFollowHolder apply(Boolean aBoolean, KKUserFollowHolder keyUserFollowHolder) {
                        keyUserFollowHolder.isSuccess();
                        keyUserFollowHolder.getTransId();
                        return keyUserFollowHolder;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

}
