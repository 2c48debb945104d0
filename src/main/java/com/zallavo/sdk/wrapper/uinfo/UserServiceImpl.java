package com.zallavo.sdk.wrapper.uinfo;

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

import f.q.c.b;
import f.q.c.c_2;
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

import h.a.c0.c.a;
import h.a.f0.f_2;
import h.a.f0.n_2;
import h.a.o_2;
import h.a.t_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

@SuppressLint("UseSparseArrays")
public class UserServiceImpl extends BaseService implements UserService {

    public static final String TAG = "UserServiceImpl";
    /// 缓存
    public Map<Long, KKUserInfo> uInfoCache = Collections.synchronizedMap(new LruCache2<Long, KKUserInfo>(100));
    public Map<Long, KKUserStatus> uStatusCache = Collections.synchronizedMap(new LruCache2<Long, KKUserStatus>(100));
    public ConcurrentHashMap<Long, KKUserCorp> useCorpMap = new ConcurrentHashMap<>();

    public b<KKUserInfo> uInfoRefreshRelay = b.c();
    public b<KUserInfoEventHolder> uInfoListRelay = b.c();
    public b<KUserUpdateResHolder> uInfoUpdateRelay = b.c();
    public b<KUserDetailHolder> uInfoDetailDelay = b.c();
    public b<KKUserDeptListHolder> uInfoDeptOrderRelay = b.c();
    public c_2<KResetHolder> resetHolderPublishRelay = c_2.c();
    public b<Boolean> extContactChangePublishRelay = b.c();
    public c_2<Boolean> isFollowPublishRelay = c_2.c();
    public c_2<KFollowListHolder> followListPublishRelay = c_2.c();
    public c_2<KResetHolder> extContactAddPublishRelay = c_2.c();
    public c_2<KResetHolder> extContactRemovePublishRelay = c_2.c();
    public c_2<KKUserFollowHolder> userFollowPublishRelay = c_2.c();
    public c_2<KKUserCustomSettingHolder> customSettingPublishRelay = c_2.c();
    public c_2<KickOtherClientUserHolder> kickOtherClientUserHolderRelay = c_2.c();
    public c_2<KKUserStatusHolder> userStatusListHolderRelay = c_2.c();
    public c_2<KKUserStatus> userStatusRelay = c_2.c();
    public c_2<KKUserCorpHolder> userCorpsRelay = c_2.c();
    public c_2<KKUserCorp> userCorpRelay = c_2.c();
    public Map<Long, Long> isNullTimeMap = new ConcurrentHashMap<>();
    public long mUid;
    public KKUserDetailInfo selfDetailInfo;
    public KKUserInfo selfInfo = new KKUserInfo();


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
    private o_2<UserService2> service() {
        return KKGlobal.getInstance().getBinderPool().observeBinder(UserService2.class).map(new n_2<IBinder, UserService2>() {
            @Override
            public UserService2 apply(IBinder binder) throws Exception {
                return UserService2.Stub.asInterface(binder);
            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    public void bindMPEvent() {
        Logger.debugWithTag(TAG, "bindMPEvent() called");
        MPBus.get().toObservable("get_userinfos", KUserInfoEventHolder.class)
                .p(new n_2<KUserInfoEventHolder, KUserInfoEventHolder>() {
                    @Override
                    public KUserInfoEventHolder apply(KUserInfoEventHolder holder) throws Exception {
                        cacheUsers(holder);
                        return holder;
                    }

                    private void cacheUsers(KUserInfoEventHolder holder) throws Exception {
                        if (holder.getList() != null) {
                            for (KKUserInfo info : holder.getList()) {
                                addUInfo2Cache(info);
                            }
                        }
                    }
                }).y(uInfoListRelay, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("update_uinfo", KUserUpdateResHolder.class)
                .y(uInfoUpdateRelay, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("get_user_detail", KUserDetailHolder.class)
                .y(uInfoDetailDelay, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("on_dept_list", KKUserDeptListHolder.class)
                .y(uInfoDeptOrderRelay, new PrintErrorConsumer(TAG));

        uInfoRefreshRelay.filter(new h.a.f0.o_2<KKUserInfo>() {
            @Override
            public boolean test(KKUserInfo valueInfo) {
                return valueInfo.getmUlUid() == mUid;
            }
        }).subscribe(new f_2<KKUserInfo>() {
            @Override
            public void accept(KKUserInfo valueInfo) {
                selfInfo = valueInfo;
            }
        }, new PrintErrorConsumer(TAG));

        uInfoDetailDelay.filter(new h.a.f0.o_2<KUserDetailHolder>() {
            @Override
            public boolean test(KUserDetailHolder keyuDetailHolder) {
                Logger.debugWithTag(TAG, " onGetUserInfoDetail uid = " + keyuDetailHolder.getUid());
                return keyuDetailHolder.getUid() == mUid;
            }
        }).subscribe(new f_2<KUserDetailHolder>() {
            @Override
            public void accept(KUserDetailHolder holder) {
                selfDetailInfo = holder.getDetailInfo();
            }
        }, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("on_reset", KResetHolder.class)
                .p(new LoggingMapper<KResetHolder>(TAG + " ON_RESET_PWD"))
                .y(resetHolderPublishRelay, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("ext_contact_change", KResetHolder.class)
        .p(new LoggingMapper<KResetHolder>(TAG + " EXT_CONTACT_CHANGE "))
                .p(new n_2<KResetHolder, Boolean>() {

                    @Override
                    public Boolean apply(KResetHolder keyResetHolder) {
                        return keyResetHolder.isSucceed();
                    }
                })
                .y(new f_2<Boolean>() {
                    @Override
                    public void accept(Boolean b){
                        getLocalExtContact().subscribe(new EmptyObserver());
                    }
                },
                new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("ext_contact_add_result", KResetHolder.class)
                .p(new LoggingMapper<KResetHolder>(TAG + " EXT_CONTACT_ADD_RESULT "))
                .y(extContactAddPublishRelay,
                new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("ext_contact_remove_result", KResetHolder.class)
        .p(new LoggingMapper<KResetHolder>(TAG + " EXT_CONTACT_REMOVE_RESULT "))
        .y(extContactRemovePublishRelay, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("follow_set_status", KKUserFollowHolder.class)
                .p(new LoggingMapper<KKUserFollowHolder>(TAG + " FOLLOW_SET_STATUS "))
                .y(userFollowPublishRelay, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("follow_cancel_status", KKUserFollowHolder.class)
                .p(new LoggingMapper<KKUserFollowHolder>(TAG + " FOLLOW_CANCEL_STATUS "))
                .y(userFollowPublishRelay, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("user_status", KKUserStatusHolder.class)
        .p(new n_2<KKUserStatusHolder, KKUserStatusHolder>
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
                .y(userStatusListHolderRelay, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("on_kick_other_client_user", KickOtherClientUserHolder.class)
        .p(new LoggingMapper<KickOtherClientUserHolder>(TAG + " ON_KICK_OTHER_CLIENT_USER"))
                .y(kickOtherClientUserHolderRelay, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("on_user_corps", KKUserCorpHolder.class)
                .p(new LoggingMapper<KKUserCorpHolder>(TAG + "on_user_corps"))
                .p(new n_2<KKUserCorpHolder, KKUserCorpHolder>() {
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
                .y(userCorpsRelay, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("follow_get", KFollowListHolder.class)
                .p(new LoggingMapper<KFollowListHolder>(TAG + " ON_GET_FOLLOW"))
                .y(followListPublishRelay, new PrintErrorConsumer(TAG));

        KKClient.getService(CloudService.class).getCloudConnectStatus()
                .subscribe(new f_2<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        updateExtContactUsers();
                    }
                }, new PrintErrorConsumer(TAG));

        MPBus.get().toObservable("on_get_user_custom_setting", KKUserCustomSettingHolder.class)
                .p(new LoggingMapper<KKUserCustomSettingHolder>(TAG + "on_get_user_custom_setting"))
                .y(customSettingPublishRelay, new PrintErrorConsumer(TAG));

        KKClient.getService(AuthService.class)
                .observeUidChange()
                .subscribe(new f_2<Long>() {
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

    private void addCacheUserCorp(KKUserCorp userCorp) {
        if (userCorp == null || userCorp.getmUCid() <= 0) {
            return;
        }
        useCorpMap.put(userCorp.getmUlUid(), userCorp);
        userCorpRelay.accept(userCorp);
    }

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
        service().subscribe(new f_2<UserService2>() {
            @Override
            public void accept(UserService2 userService2) throws Exception {
                userService2.updateGroupMembers(UUID.randomUUID().toString(), 0, new long[]{uid}, EGetOrgType.EGETORGTYPEFROMCACHEANDSRV.ordinal());
            }
        },new PrintErrorConsumer(TAG));
        return userCorp;
    }


    @Override
    @SuppressLint("CheckResult")
    public void getRemoteUserInfo(final long uid) {
        Logger.infoWithTag(TAG, "getRemoteUserInfo() called with: uid = [" + uid + "]");
        service().subscribe(new f_2<UserService2>() {
            @Override
            public void accept(UserService2 userService2) {
                try {
                    KKUserInfo kkUserInfo = userService2.getUserInfo2(uid);
                    Logger.infoWithTag(TAG, "getRemoteUserInfo result:" + kkUserInfo);
                    addUInfo2Cache(kkUserInfo);
                    userService2.getUserInfoList(TransIdGenerator.getTransId(), new long[]{uid}, EGetOrgType.EGETORGTYPEFROMSRV.ordinal());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void updateUserInfo(long uid) {
        Logger.infoWithTag(TAG, "updateUserInfo() called with: uid = [" + uid + "]");
        updateUserInfoList(CollectionUtils.toLongList(new long[]{uid})).subscribe(new EmptyObserver());
    }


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

    @Override
    public KKUserInfo getMemoryCachedUserInfo(long uid) {
        KKUserInfo info = uInfoCache.get(uid);
        if (info != null && !info.isNull()) {
            return info;
        }
        return null;
    }

    @Override
    public o_2<KKUserInfo> getUserInfo(final long uid) {
        Logger.infoWithTag(TAG, "getUserInfo() called with: uid = [" + uid + "]");
        KKUserInfo userInfo = uInfoCache.get(uid);
        if (userInfo != null && !userInfo.isNull()) {
            return o_2.just(userInfo).observeOn(a.a());
        }
        getRemoteUserInfo(uid);
        return uInfoRefreshRelay.filter(new h.a.f0.o_2<KKUserInfo>() {
            @Override
            public boolean test(KKUserInfo kkUserInfo) {
                return kkUserInfo.getmUlUid() == uid;
            }
        }).take(1).observeOn(a.a());
    }

    @Override
    public o_2<List<KKUserInfo>> getUserListAndFullCids(final List<Long> uids) {
        if (uids.size() == 0) {
            return o_2.just(new ArrayList<KKUserInfo>());
        }
        return o_2.fromIterable(uids).flatMap(new n_2<Long, t_2<KKUserInfo>>() {
            @Override
            public t_2<KKUserInfo> apply(Long uid) throws Exception {
                return getUserInfoSetCidIfNeed(uid);
            }
        }).toList().k();
    }

    /**
     * 获取这个人的详细信息，有可能有cid也有可能没有cid
     */
    private o_2<KKUserInfo> getUserInfoSetCidIfNeed(final long uid) {
        return getUserInfo(uid).flatMap(new n_2<KKUserInfo, t_2<KKUserInfo>>() {
            @Override
            public t_2<KKUserInfo> apply(final KKUserInfo kkUserInfo) throws Exception {
                if (kkUserInfo != null && kkUserInfo.getmUCid() <= 0) {
                    return getUserCorp(0, new long[]{kkUserInfo.getmUlUid()}).map(new n_2<List<KKUserCorp>, KKUserInfo>() {
                        @Override
                        public KKUserInfo apply(List<KKUserCorp> userCorps) throws Exception {
                            if (userCorps != null && !userCorps.isEmpty()) {
                                kkUserInfo.setmUCid(userCorps.get(0).getmUCid());
                            }
                            return kkUserInfo;
                        }
                    });
                } else {
                    return o_2.just(kkUserInfo);
                }
            }
        });
    }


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


    @Override
    public o_2<Boolean> cancelFollow(final long followUid, final long uid) {
        final String transId = TransIdGenerator.generate();
        return o_2.zip(service().map(new n_2<UserService2, Boolean>() {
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
                        .filter(new h.a.f0.o_2<KKUserFollowHolder>() {
                    @Override
                    public boolean test(KKUserFollowHolder keyUserFollowHolder) {
                        return TextUtils.equals(transId, keyUserFollowHolder.getTransId());
                    }
                })
                , new h.a.f0.c_2<Boolean, KKUserFollowHolder, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean, KKUserFollowHolder keyUserFollowHolder) {
                        return keyUserFollowHolder.isSuccess();
                    }
                }).observeOn(a.a());
    }


    @Override
    public o_2<Boolean> addExtContact(final long uid, final String requestMsg) {
        final String transId = TransIdGenerator.generate();
        return o_2.zip(service().map(new n_2<UserService2, Boolean>() {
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
                extContactAddPublishRelay.filter(new h.a.f0.o_2<KResetHolder>() {
                    @Override
                    public boolean test(KResetHolder keyResetHolder) {
                        return TextUtils.equals(keyResetHolder.getTransID(), transId);
                    }
                }), new h.a.f0.c_2<Boolean, KResetHolder, KResetHolder>() {
                    @Override
                    public KResetHolder apply(Boolean aBoolean, KResetHolder holder) {
                        return holder;
                    }
                })
                .flatMap(new n_2<KResetHolder, o_2<Boolean>>() {
                    @Override
                    public o_2<Boolean> apply(KResetHolder holder) {
                        return holder.isSucceed() ? o_2.just(holder.isSucceed()) : o_2.<Boolean>error(new ErrorHelper.ResponseThrowable("add err", holder.getErrcode()));
                    }
                })
                .observeOn(a.a());
    }

    @Override
    public o_2<Integer> changePassword(final String newPwd, final String oldPwd, final boolean isStrong) {
        final String transId = TransIdGenerator.getTransId();
        return o_2.combineLatest(service()
                        .map(new n_2<UserService2, Boolean>() {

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
                        .filter(new h.a.f0.o_2<KResetHolder>() {
                            @Override
                            public boolean test(KResetHolder keyResetHolder) {
                                return transId.equals(keyResetHolder.getTransID());
                            }
                        })
                        .map(new n_2<KResetHolder, Integer>() {
                            @Override
                            public Integer apply(KResetHolder keyResetHolder) throws Exception {
                                return keyResetHolder.getErrcode();
                            }
                        }), new h.a.f0.c_2<Boolean, Integer, Integer>() {
                    @Override
                    public Integer apply(Boolean aBoolean, Integer integer) throws Exception {
                        return integer;
                    }
                }).observeOn(a.a()).take(1);
    }

    @Override
    public o_2<Boolean> deleteExtContact(final long uid) {
        final String transId = TransIdGenerator.generate();
        return o_2.zip(service()
                .map(new n_2<UserService2, Boolean>() {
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
                        .filter(new h.a.f0.o_2<KResetHolder>() {
                            @Override
                            public boolean test(KResetHolder keyResetHolder) {
                                return TextUtils.equals(transId, keyResetHolder.getTransID());
                            }
                        }),
                new h.a.f0.c_2<Boolean, KResetHolder, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean, KResetHolder keyResetHolder) {
                        return keyResetHolder.isSucceed();
                    }
                }).observeOn(a.a());
    }

    @Override
    public o_2<Boolean> getExtContactChangeObservable() {
        return extContactChangePublishRelay.observeOn(a.a());
    }

    private void removeCacheUserCorpIfEmpty(long uid) {
        KKUserCorp userCorp = useCorpMap.get(uid);
        if (userCorp == null || !userCorp.isEmpty()) {
            return;
        }
        useCorpMap.remove(userCorp.getmUlUid());
    }


    @Override
    public o_2<Integer> getExtContactStatus(final long uid) {
        return service()
                .map(new n_2<UserService2, Integer>() {
                    @Override
                    public Integer apply(UserService2 userService2) {
                        try {
                            return userService2.getContactCount(uid);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                }).observeOn(a.a());
    }

    @Override
    public o_2<String> getCustomSetting() {
        final String transID = TransIdGenerator.getTransId();
        return o_2.combineLatest(service().map(new n_2<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 userService2) throws Exception {
                        userService2.syncContacts(transID);
                        return true;
                    }
                }),
                customSettingPublishRelay
                        .filter(new h.a.f0.o_2<KKUserCustomSettingHolder>() {
                            @Override
                            public boolean test(KKUserCustomSettingHolder keyUserCustomSettingHolder) throws Exception {
                                return TextUtils.equals(keyUserCustomSettingHolder.getTransId(), transID);
                            }
                        }), new h.a.f0.c_2<Boolean, KKUserCustomSettingHolder, String>() {
                    @Override
                    public String apply(Boolean aBoolean, KKUserCustomSettingHolder holder) throws Exception {
                        if (!aBoolean || !holder.isSuccess()) {
                            throw new ErrorHelper.ResponseThrowable(new Throwable("err"), -1);
                        }
                        return holder.getResult();
                    }
                }
        ).observeOn(a.a());
    }

    @Override
    public o_2<List<KKFollow>> getLocalFollows() {
        final String transId = TransIdGenerator.getTransId();
        return o_2
                .zip(service().map(new n_2<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 userService2) throws Exception {
                        Logger.debugRaw("");
                        userService2.removeContact(transId);
                        return true;
                    }
                }), followListPublishRelay.filter(new h.a.f0.o_2<KFollowListHolder>() {
                            @Override
                            public boolean test(KFollowListHolder follows) throws Exception {
                                return TextUtils.equals(transId, follows.getsTransId());
                            }
                        }),
                        new h.a.f0.c_2<Boolean, KFollowListHolder, List<KKFollow>>() {
                            @Override
                            public List<KKFollow> apply(Boolean aBoolean, KFollowListHolder follows) throws Exception {
                                Logger.debugRaw("follow 返回的size: " + follows.getList().size());
                                return follows.getList();
                            }
                        })
                .observeOn(a.a());
    }

    @Override
    public o_2<List<KKContact>> getLocalExtContact() {
        return service().map(new n_2<UserService2, List<KKContact>>() {
            @Override
            public List<KKContact> apply(UserService2 userService2) throws Exception {
                return userService2.getContacts();
            }
        }).map(new n_2<List<KKContact>, List<KKContact>>() {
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
        }).observeOn(a.a())
                .onErrorReturn(new n_2<Throwable, List<KKContact>>() {
                    @Override
                    public List<KKContact> apply(Throwable throwable) throws Exception {
                        Logger.errorWithThrowable(TAG, throwable);
                        return new ArrayList<>();
                    }
                });
    }

    @Override
    public o_2<List<KKUserInfo>> getContactStatusList(List<Long> uids) {
        return o_2.fromIterable(uids)
                .flatMap(new n_2<Long, t_2<KKUserInfo>>() {
                    @Override
                    public t_2<KKUserInfo> apply(final Long uid) throws Exception {
                        return getExtContactStatus(uid).map(new n_2<Integer, KKUserInfo>() {
                            @Override
                            public KKUserInfo apply(Integer aInteger) throws Exception {
                                KKUserInfo userInfo = new KKUserInfo();
                                userInfo.setmUlUid(uid);
                                userInfo.setmContactStatus(aInteger);
                                return userInfo;
                            }
                        });
                    }
                }).toList().k();
    }


    @Override
    public o_2<KUserInfoEventHolder> getLocalUsersAndIfNeedFromSrv(final String useTransID, @NonNull final List<Long> uids) {
        return o_2.combineLatest(service()
                .map(new n_2<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 userService2) throws Exception {
                        try {
                            userService2.getUserInfoList(useTransID, CollectionUtils.toLongArray(uids));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }), uInfoListRelay.filter(new h.a.f0.o_2<KUserInfoEventHolder>() {
                    @Override
                    public boolean test(KUserInfoEventHolder holder) {
                        return TextUtils.equals(holder.getsTransId(), useTransID);
                    }
                }), new h.a.f0.c_2<Boolean, KUserInfoEventHolder, KUserInfoEventHolder>() {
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

    public o_2<List<KKUserInfo>> getLocalUsersAndIfNeedFromSrv2(@NonNull final List<Long> uids) {
        final String transID = TransIdGenerator.getTransId();
        Logger.infoWithTag(TAG, "updateUserInfoList() called with: uids = [" + uids + "] transID = " + transID);
        return o_2.combineLatest(service()
                .map(new n_2<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 userService2) throws Exception {
                        try {
                            userService2.getUserInfoList(transID, CollectionUtils.toLongArray(uids), EGetOrgType.EGETORGTYPEFROMCACHEANDSRV.ordinal());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }), uInfoListRelay.filter(new h.a.f0.o_2<KUserInfoEventHolder>() {
                            @Override
                            public boolean test(KUserInfoEventHolder keyUserInfoEventHolder) {
                                return TextUtils.equals(keyUserInfoEventHolder.getsTransId(), transID);
                            }
                        }),
                new h.a.f0.c_2<Boolean, KUserInfoEventHolder, List<KKUserInfo>>() {
                    @Override
                    public List<KKUserInfo> apply(Boolean aBoolean, KUserInfoEventHolder keyUserInfoEventHolder) throws Exception {
                        return keyUserInfoEventHolder.getList();
                    }
                }).take(1);
    }


    @Override
    public o_2<List<KKUserInfo>> getUserInfoList(final String transID,@NonNull final List<Long> uids) {
        Logger.infoWithTag(TAG, "getUserInfoList() transID = [" + transID + "], uids = [" + uids + "]");
        if (uids.size() == 0) {
            return o_2.just(new ArrayList<KKUserInfo>());
        }
        return o_2.combineLatest(service()
                        .map(new n_2<UserService2, Boolean>() {
                            @Override
                            public Boolean apply(UserService2 userService2) throws Exception {
                                try {
                                    userService2.getUserInfoList(transID, CollectionUtils.toLongArray(uids));
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        })
                , uInfoListRelay
                        .filter(new h.a.f0.o_2<KUserInfoEventHolder>() {
                            @Override
                            public boolean test(KUserInfoEventHolder keyUserInfoEventHolder) {
                                return TextUtils.equals(keyUserInfoEventHolder.getsTransId(), transID);
                            }
                        }),
                new h.a.f0.c_2<Boolean, KUserInfoEventHolder, List<KKUserInfo>>() {
                    @Override
                    public List<KKUserInfo> apply(Boolean aBoolean, KUserInfoEventHolder keyUserInfoEventHolder) throws Exception {
                        return keyUserInfoEventHolder.getList();
                    }
                });
    }


    @Override
    public o_2<List<KKUserInfo>> getUserInfoByAccountAutoLoadIfneed(@NonNull final List<String> accounts) {
        final String transID = UUID.randomUUID().toString();
        return o_2.combineLatest(service().map(new n_2<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 userService2) throws Exception {
                        try {
                            userService2.setTags(transID, accounts, EGetOrgType.EGETORGTYPEFROMCACHEANDSRV.ordinal());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }), uInfoListRelay.filter(new h.a.f0.o_2<KUserInfoEventHolder>() {
                            @Override
                            public boolean test(KUserInfoEventHolder keyUserInfoEventHolder) {
                                return TextUtils.equals(keyUserInfoEventHolder.getsTransId(), transID);
                            }
                        })
                , new h.a.f0.c_2<Boolean, KUserInfoEventHolder, List<KKUserInfo>>() {
                    @Override
                    public List<KKUserInfo> apply(Boolean aBoolean, KUserInfoEventHolder holder) throws Exception {
                        return holder.getList();
                    }
                });
    }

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
        final List<Long> kkUserInfos = uids;
        service()
                .map(new n_2<UserService2, Object>() {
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

    @Override
    public void updateUserStatus(long uid) {
        List<Long> uids = new ArrayList<>();
        uids.add(uid);
        updateUserStatus(uids, true);
    }

    @Override
    public KKUserStatus getCachedUserStatus(long uid) {
        if (uStatusCache.get(uid) == null) {
            updateUserStatus(uid);
        }
        return uStatusCache.get(uid);
    }

    @Override
    public o_2<List<KKUserInfo>> getUserInfoList(@NonNull final List<Long> uids) {
        if (uids.size() == 0) {
            return o_2.just(new ArrayList<KKUserInfo>());
        }
        return o_2.fromIterable(uids)
                .flatMap(new n_2<Long, t_2<KKUserInfo>>() {
                    @Override
                    public t_2<KKUserInfo> apply(Long uid) throws Exception {
                        return getUserInfo(uid);
                    }
                })
                .toList().k();

    }

    @Override
    public o_2<List<KKUserInfo>> updateUserInfoList(@NonNull final List<Long> uids) {
        final String transID = TransIdGenerator.getTransId();
        Logger.infoWithTag(TAG, "updateUserInfoList() called with: uids = [" + uids + "] transID = " + transID);
        return o_2.combineLatest(service()
                .map(new n_2<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 userService2) throws Exception {
                        try {
                            userService2.getUserInfoList(transID, CollectionUtils.toLongArray(uids), EGetOrgType.EGETORGTYPEFROMSRV.ordinal());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }), uInfoListRelay.filter(new h.a.f0.o_2<KUserInfoEventHolder>() {
                            @Override
                            public boolean test(KUserInfoEventHolder keyUserInfoEventHolder) {
                                return TextUtils.equals(keyUserInfoEventHolder.getsTransId(), transID);
                            }
                        }),
                new h.a.f0.c_2<Boolean, KUserInfoEventHolder, List<KKUserInfo>>() {
                    @Override
                    public List<KKUserInfo> apply(Boolean aBoolean, KUserInfoEventHolder keyUserInfoEventHolder) throws Exception {
                        return keyUserInfoEventHolder.getList();
                    }
                }).take(1);
    }


    @Override
    public o_2<KKUserDetailInfo> updateUserDetailInfo(final long uid, final boolean isEnable) {
        Logger.infoWithTag(TAG, "updateUserDetailInfo uid = [" + uid + "]");
        final String transId = TransIdGenerator.getTransId();
        return o_2.combineLatest(service()
                .map(new n_2<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 userService2) throws Exception {
                        try {
                            userService2.setRemindState(transId, uid, EGetOrgType.EGETORGTYPEFROMSRV.ordinal(), isEnable);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }), uInfoDetailDelay.filter(new h.a.f0.o_2<KUserDetailHolder>() {
                            @Override
                            public boolean test(KUserDetailHolder holder) {
                                return TextUtils.equals(holder.getTransID(), transId);
                            }
                        }),
                new h.a.f0.c_2<Boolean, KUserDetailHolder, KKUserDetailInfo>() {
                    @Override
                    public KKUserDetailInfo apply(Boolean aBoolean, KUserDetailHolder keyuserDetailHolder) throws Exception {
                        KKUserDetailInfo detailInfo = keyuserDetailHolder.getDetailInfo();
                        KKUserInfo userInfo = detailInfo.getInfo();
                        if (userInfo.getmUlUid() == uid) {
                            addUInfo2Cache(userInfo);
                        }
                        return detailInfo;
                    }
                }).observeOn(a.a());
    }

    @Override
    public o_2<KKUserDetailInfo> getUserDetailInfo(final long uid, final boolean isEnable) {
        Logger.infoWithTag(TAG, "getUserDetailInfo uid = [" + uid + "]");
        final String transId = TransIdGenerator.getTransId();
        return o_2.combineLatest(service()
                        .map(new n_2<UserService2, Boolean>() {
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
                , uInfoDetailDelay.filter(new h.a.f0.o_2<KUserDetailHolder>() {
                            @Override
                            public boolean test(KUserDetailHolder userDetailHolder) {
                                return TextUtils.equals(userDetailHolder.getTransID(), transId);
                            }
                        }),
                new h.a.f0.c_2<Boolean, KUserDetailHolder, KKUserDetailInfo>() {
                    @Override
                    public KKUserDetailInfo apply(Boolean aBoolean, KUserDetailHolder holder) throws Exception {
                        return holder.getDetailInfo();
                    }
                })
                .flatMap(new n_2<KKUserDetailInfo, o_2<KKUserDetailInfo>>() {
                    @Override
                    public o_2<KKUserDetailInfo> apply(KKUserDetailInfo info) throws Exception {
                        if (info.getUserCorp().getmUlUid() == 0) {
                            return updateUserDetailInfo(uid, false);
                        }
                        return o_2.just(info);
                    }
                })

                .map(new n_2<KKUserDetailInfo, KKUserDetailInfo>() {
                    @Override
                    public KKUserDetailInfo apply(KKUserDetailInfo detailInfo) throws Exception {
                        KKUserInfo info = detailInfo.getInfo();
                        addUInfo2Cache(info);
                        return detailInfo;
                    }
                }).observeOn(a.a()).take(1);
    }

    @Override
    public o_2<List<KKUserDetailInfo>> getUserDetailList(List<Long> uids) {
        Logger.debugWithTag(TAG, "getUserDetailList() called with: uids = [" + uids + "]");
        final List<o_2<KKUserDetailInfo>> detailInfoObservables = new ArrayList<>();
        if (uids == null || uids.size() == 0) {
            return o_2.just(new ArrayList<KKUserDetailInfo>());
        }
        for (long uid : uids) {
            detailInfoObservables.add(getUserDetailInfo(uid, false));
        }
        return o_2.combineLatest(detailInfoObservables, new n_2<Object[], List<KKUserDetailInfo>>() {
            @Override
            public List<KKUserDetailInfo> apply(Object[] objects) throws Exception {
                List<KKUserDetailInfo> detailInfos = new ArrayList<>();
                if (objects == null) {
                    return detailInfos;
                }
                for (Object o : objects) {
                    if (o instanceof KKUserDetailInfo) {
                        detailInfos.add((KKUserDetailInfo) o);
                    }
                }
                return detailInfos;
            }
        }).subscribeOn(a.a()).take(1);
    }


    @Override
    public o_2<Boolean> isMyFollow(final long uid, final long followUid) {
        return o_2.zip(service().map(new n_2<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 service) {
                        try {
                            Boolean result = service.isMyFollow(uid, followUid);

                            Logger.debugRaw(String.format("", uid, followUid, result));
                            isFollowPublishRelay.accept(result);
                            return true;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }), isFollowPublishRelay,

                new h.a.f0.c_2<Boolean, Boolean, Boolean>() {

                    @Override
                    public Boolean apply(Boolean aBoolean, Boolean aBoolean2) throws Exception {
                        Logger.debugRaw("" + aBoolean2);
                        return aBoolean2;
                    }
                }).observeOn(a.a());
    }

    @Override
    public o_2<Boolean> kickSelfOnlineOtherClient() {
        final String transId = TransIdGenerator.getTransId();
        final KKUserStatus selfStatus = getCachedUserStatus(mUid);
        return o_2.combineLatest(service()
                        .map(new n_2<UserService2, Boolean>() {
                            @Override
                            public Boolean apply(UserService2 service) {
                                try {
                                    service.kickOtherClient(transId, selfStatus.getDeskTopDevType(), 30000);
                                    return true;
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    return false;
                                }
                            }
                        }),
                kickOtherClientUserHolderRelay
                        .filter(new h.a.f0.o_2<KickOtherClientUserHolder>() {
                            @Override
                            public boolean test(KickOtherClientUserHolder holder) {
                                return transId.equals(holder.getTransId());
                            }
                        })
                        .map(new n_2<KickOtherClientUserHolder, Boolean>() {
                            @Override
                            public Boolean apply(KickOtherClientUserHolder holder) {
                                if (holder.isSuccess()) {
                                    updateUserStatus(mUid);
                                }
                                return holder.isSuccess();
                            }
                        }), new h.a.f0.c_2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean requested, Boolean kicked) {
                        return requested && kicked;
                    }
                }).timeout(30000L, TimeUnit.MILLISECONDS).observeOn(a.a()).take(1);
    }

    @Override
    public o_2<Boolean> updateUserInfoField(final KKUserInfo selfUserInfo) {
        if (selfUserInfo == null) {
            return o_2.just(false);
        }
        Logger.infoWithTag(TAG, "updateUserInfoField() called with: selfUserInfo = [" + selfUserInfo + "]");
        final KKUserInfo userInfo = selfUserInfo;
        if (userInfo.getmUMask() == 0) {
            return o_2.just(false);
        }

        if (userInfo.getmUCid() == 0) {
            userInfo.setmUCid(KKClient.getService(AuthService.class).getCid());
        }
        int i = userInfo.getmUMask();
        i = i | 1 << 1;
        userInfo.setmUMask(i);
        final String transId = TransIdGenerator.getTransId();
        return o_2.combineLatest(service()
                .map(new n_2<UserService2, Boolean>() {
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
                        .filter(new h.a.f0.o_2<KUserUpdateResHolder>() {
                            @Override
                            public boolean test(KUserUpdateResHolder keyInfoUpdateResHolder) {
                                return TextUtils.equals(keyInfoUpdateResHolder.getTransID(), transId);
                            }
                        })
                , new h.a.f0.c_2<Boolean, KUserUpdateResHolder, Boolean>() {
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
                .subscribeOn(h.a.k0.a.a())
                .observeOn(a.a()).take(1);
    }

    @Override
    public o_2<Boolean> updateUserInfoField(final long uid, final List<KKStringPair> infos) {
        if (infos == null || infos.size() == 0) {
            return o_2.just(false);
        }
        final String transId = TransIdGenerator.getTransId();
        return o_2.combineLatest(service()
                .map(new n_2<UserService2, Boolean>() {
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
                        .filter(new h.a.f0.o_2<KUserUpdateResHolder>() {
                            @Override
                            public boolean test(KUserUpdateResHolder keyInfoUpdateResHolder) {
                                return TextUtils.equals(keyInfoUpdateResHolder.getTransID(), transId);
                            }
                        })
                , new h.a.f0.c_2<Boolean, KUserUpdateResHolder, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean, KUserUpdateResHolder keyInfoUpdateResHolder) throws Exception {
                        if (keyInfoUpdateResHolder.isSucceed()) {
                            updateUserInfo(uid);
                        }
                        return keyInfoUpdateResHolder.isSucceed();
                    }
                })
                .subscribeOn(h.a.k0.a.a())
                .observeOn(a.a()).take(1);

    }


    @Override
    public void setLocalContactReaded() {
        service().map(new n_2<UserService2, Boolean>() {
            @Override
            public Boolean apply(UserService2 userService2) throws Exception {
                userService2.setLocalContactReaded();
                extContactChangePublishRelay.accept(false);
                return true;
            }
        }).subscribe(new EmptyObserver());
    }

    @Override
    public o_2<Integer> verifyPassword(final String pwd) {
        final String transId = TransIdGenerator.getTransId();

        return o_2.combineLatest(service()
                        .map(new n_2<UserService2, Boolean>() {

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
                        .filter(new h.a.f0.o_2<KResetHolder>() {
                            @Override
                            public boolean test(KResetHolder keyResetHolder) {
                                return transId.equals(keyResetHolder.getTransID());
                            }
                        })
                        .map(new n_2<KResetHolder, Integer>() {
                            @Override
                            public Integer apply(KResetHolder keyResetHolder) throws Exception {
                                return keyResetHolder.getErrcode();
                            }
                        }), new h.a.f0.c_2<Boolean, Integer, Integer>() {
                    @Override
                    public Integer apply(Boolean aBoolean, Integer integer) throws Exception {
                        return integer;
                    }
                }).observeOn(a.a()).take(1);
    }

    @Override
    public o_2<List<KKUserCorp>> getUserCorp(final long cid, final long[] uids) {
        final String transId = TransIdGenerator.getTransId();
        return o_2.zip(service()
                .map(new n_2<UserService2, Boolean>() {
                    @Override
                    public Boolean apply(UserService2 userService2) throws Exception {
                        userService2.updateGroupMembers(transId, cid, uids, EGetOrgType.EGETORGTYPEFROMCACHEANDSRV.ordinal());
                        return true;
                    }
                }), userCorpsRelay.filter(new h.a.f0.o_2<KKUserCorpHolder>() {
                    @Override
                    public boolean test(KKUserCorpHolder corpHolder) throws Exception {
                        return TextUtils.equals(transId, corpHolder.getTransId());
                    }
                }), new h.a.f0.c_2<Boolean, KKUserCorpHolder, List<KKUserCorp>>() {
                    @Override
                    public List<KKUserCorp> apply(Boolean aBoolean, KKUserCorpHolder keyUserCorpHolder) throws Exception {
                        return keyUserCorpHolder.getUserCorpsList();
                    }
                })
                .observeOn(a.a());
    }


    @Override
    public void syncExtContact() {
        final String transId = TransIdGenerator.generate();
        service().map(new n_2<UserService2, Object>() {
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

    @Override
    public h.a.f_2<KKUserCorp> observerUserCorp() {
        return userCorpRelay.toFlowable(h.a.a.BUFFER).q(a.a());
    }

    @Override
    public h.a.f_2<KKUserInfo> observerUserInfoUpdated() {
        return uInfoRefreshRelay
                .filter(new h.a.f0.o_2<KKUserInfo>() {
                    @Override
                    public boolean test(KKUserInfo keyUserInfo) {
                        return !keyUserInfo.isNull();
                    }
                })
                .toFlowable(h.a.a.BUFFER)
                .q(a.a());
    }

    @Override
    public h.a.f_2<KKUserStatus> observerUserStatus() {
        return userStatusRelay.toFlowable(h.a.a.BUFFER).q(a.a());
    }

    @Override
    public KKUserDetailInfo getSelfDetailInfo() {
        return selfDetailInfo;
    }

    @Override
    public KKUserInfo getSelfUserInfo() {
        return selfInfo;
    }

    @Override
    public o_2<Boolean> updateDeptOrder(final int[] orders) {
        final String transID = TransIdGenerator.getTransId();
        return o_2.combineLatest(service()
                        .map(new n_2<UserService2, Boolean>() {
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
                , uInfoDeptOrderRelay.filter(new h.a.f0.o_2<KKUserDeptListHolder>() {
                            @Override
                            public boolean test(KKUserDeptListHolder keyUserDeptListHolder) {
                                return TextUtils.equals(keyUserDeptListHolder.getTransID(), transID);
                            }
                        }),
                new h.a.f0.c_2<Boolean, KKUserDeptListHolder, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean, KKUserDeptListHolder keyUserDeptListHolder) throws Exception {
                        return keyUserDeptListHolder.isSucceed();
                    }
                }).observeOn(a.a())
                .take(1);
    }

    @Override
    public void onInit() {
        super.onInit();
    }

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
            updateUserInfoList(new ArrayList(uids)).subscribe(new EmptyObserver());
            updateUserStatus(mUid);
        }
    }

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

    @Override
    public o_2<KKUserFollowHolder> setFollow(final long uid, final long followUid) {
        final String transId = TransIdGenerator.generate();
        return o_2.zip(service().map(new n_2<UserService2, Boolean>() {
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
                        .filter(new h.a.f0.o_2<KKUserFollowHolder>() {
                    @Override
                    public boolean test(KKUserFollowHolder keyUserFollowHolder) {
                        return TextUtils.equals(transId, keyUserFollowHolder.getTransId());
                    }
                })
                , new h.a.f0.c_2<Boolean, KKUserFollowHolder, KKUserFollowHolder>() {


                    @Override
                    public KKUserFollowHolder apply(Boolean aBoolean, KKUserFollowHolder keyUserFollowHolder) {
                        keyUserFollowHolder.isSuccess();
                        keyUserFollowHolder.getTransId();
                        return keyUserFollowHolder;
                    }
                }).observeOn(a.a());
    }

}
