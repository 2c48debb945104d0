/*
 * Group operations carried to another process over a GroupAidl binder, with each call matched to
 * the reply that comes back later. Each request takes a fresh transId, calls one GroupAidl method
 * through service(), and joins that call with one of five relays filtered to replies carrying the
 * same transId. bindMPEvent is what feeds those relays from MPBus topics, so it has to have run
 * before any reply can reach a caller. Replies that change a group are written into
 * GroupInfoCache, which answers synchronous lookups and publishes changes through
 * getGroupChangeObservable. Login starts a group list request and logout empties the cache.
 */
package com.zallavo.webSdk.group;

import io.reactivex.schedulers.Schedulers;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.BaseService;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKListResult;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.webSdk.group.model.KKDeptIdDto;
import com.zallavo.webSdk.group.model.KKGroupInfo;
import com.zallavo.webSdk.group.model.KKGroupMember;
import com.zallavo.webSdk.group.model.KKUserIdDto;
import com.zallavo.webSdk.group.model.SettingUpdateBuild;

import app.common.LoggingMapper;
import app.common.Logger;
import app.core2.KKGlobal;
import app.group.cache.GroupAidl;
import app.group.cache.GroupInfoCache;
import app.group.cache.GroupInfoProvider;
import app.hash.TransIdGenerator;
import app.logging2.EmptyObserver;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Flowable;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Acts both as the public group service and as the GroupInfoProvider handed to its own cache, so
 * the cache and the request methods share one instance and one set of relays.
 */
public class GroupServiceImpl extends BaseService implements GroupService, GroupInfoProvider {

    /**
     * 本地缓存管理器
     */
    public GroupInfoCache cacheManager = new GroupInfoCache(this);
    /**
     * Carries group_get_info events and is shared by getGroupInfo and most write operations.
     * Because many requests listen here at once, the transId filter in each request is the only
     * thing that keeps one caller from receiving another caller's result. A PublishRelay keeps no
     * past values, so a request sees only replies published while its stream is subscribed.
     */
    public PublishRelay<KKResult> infoSubject = PublishRelay.create();
    /**
     * Carries group_list_get_info events. Only getServiceGroupList reads it.
     */
    public PublishRelay<KKListResult> listSubject = PublishRelay.create();
    /**
     * Carries group_member_get_list events. Only getGroupMembers reads it.
     */
    public PublishRelay<KKListResult> memberSubject = PublishRelay.create();
    /**
     * Carries group_get_user_type events. Only getUserType reads it.
     */
    public PublishRelay<KKResult> userTypeSubject = PublishRelay.create();
    /**
     * Carries group_mute events. setGroupAllMute, setGroupSpecialMute and updatePersonalMute wait
     * on it, while updateGroupMuteInfo waits on infoSubject instead.
     */
    public PublishRelay<KKResult> groupMuteSubject = PublishRelay.create();

    private long[] createArrayForList(List<Long> userIds) {
        long[] arr = new long[userIds.size()];
        for (int i = 0; i < userIds.size(); i++) {
            arr[i] = userIds.get(i);
        }
        return arr;
    }


    /**
     * Builds a failed KKResult with the given message and code. createGroup uses it as its timeout
     * value, with the code -2.
     */
    public static KKResult getErrResult(String errMsg, int errcode) {
        KKResult info = new KKResult<>();
        info.setbSuccess(false);
        info.setErrMsg(errMsg);
        info.setErrCode(errcode);
        return info;
    }


    /**
     * Reads every group the binder side holds locally and stores them all in the cache. A failure
     * becomes an empty list rather than an error, so getGroupList still gets the server answer.
     */
    private Observable<List<KKGroupInfo>> getLocalGroupList() {
        return service(GroupAidl.class)
                .map(new Function<GroupAidl, List<KKGroupInfo>>() {
                    @Override
                    public List<KKGroupInfo> apply(GroupAidl groupAidl) throws Exception {
                        List<KKGroupInfo> groups;
                        try {
                            groups = groupAidl.getAllGroups();
                            // 缓存所有群组信息
                            cacheManager.putAll(groups);
                        } catch (Exception e) {
                            // Any Exception is caught here, not only RemoteException, and each one
                            // turns into an empty list.
                            e.printStackTrace();
                            return new ArrayList<>();
                        }
                        return groups;
                    }
                });
    }

    /**
     * Asks for the server's group list and emits the list from the matching group_list_get_info
     * reply. If the reply failed or carries error code 169, it emits nothing. The reply's list is
     * handed on as is and is not written to the cache here.
     */
    private Observable<List<KKGroupInfo>> getServiceGroupList() {
        final String transId = TransIdGenerator.newTransId();
        // combineLatest emits only after both the binder call has run and a reply with this
        // transId has arrived. The BiFunction keeps the reply and drops the Boolean.
        return Observable
                .combineLatest(
                        service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
                            @Override
                            public Boolean apply(GroupAidl groupAidl) throws Exception {
                                try {
                                    // A RemoteException is only logged, and the call still yields
                                    // true. If no reply then arrives, the stream never emits.
                                    groupAidl.clearCache(transId);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),
                        listSubject.filter(new Predicate<KKListResult>() {
                            @Override
                            public boolean test(KKListResult result) {
                                return TextUtils.equals(transId, result.getTransId());
                            }
                        }),
                        new BiFunction<Boolean, KKListResult, KKListResult>() {
                            @Override
                            public KKListResult apply(Boolean t1, KKListResult t2) throws Exception {
                                return t2;
                            }
                        })
                .flatMap(new Function<KKListResult, Observable<List<KKGroupInfo>>>() {
                    @Override
                    public Observable<List<KKGroupInfo>> apply(KKListResult result) throws Exception {
                        // Error code 169 counts as a failure even when the success flag is set.
                        // For example, success=true with code 169 gives an empty stream, and
                        // success=true with code 0 passes the list on.
                        if (result.isbSuccess() && result.getErrCode() != 169) {
                            return Observable.just(result.getDatas());
                        } else {
                            return Observable.empty();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Turns the SDK helper's binder stream for the given class into GroupAidl proxies with
     * Stub.asInterface. Every binder call in this class goes through here, and the result is
     * always cast to GroupAidl, whatever class is passed.
     */
    private Observable<GroupAidl> service(Class clazz) {
        return KKGlobal.requireInstance().getSdkHelper().getBinderObservable(clazz)
                .map(new Function<IBinder, GroupAidl>() {
                    @Override
                    public GroupAidl apply(IBinder iBinder) throws Exception {
                        return GroupAidl.Stub.asInterface(iBinder);
                    }
                });
    }

    /**
     * Calls setAdmin with groupId and userId under a transId from nextTransId, then waits on
     * infoSubject. zip pairs the first binder emission with the first matching reply. The
     * Observable.just(true) built here is never subscribed and only fills the pair.
     */
    @Override
    public Observable<KKResult> applyJoinGroup(long groupId, long userId) {
        final String transId = TransIdGenerator.nextTransId();
        return Observable
                .zip(
                        service(GroupAidl.class).map(new Function<GroupAidl, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> apply(GroupAidl groupAidl) throws Exception {
                                try {
                                    groupAidl.setAdmin(transId, groupId, userId);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return Observable.just(true);
                            }
                        }),
                        infoSubject.filter(new Predicate<KKResult>() {
                            @Override
                            public boolean test(KKResult result) {
                                return TextUtils.equals(result.getTransId(), transId);
                            }
                        }),
                        new BiFunction<Observable<Boolean>, KKResult, KKResult>() {
                            @Override
                            public KKResult apply(Observable<Boolean> t1, KKResult t2) throws Exception {
                                return t2;
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Connects each MPBus topic to its relay. Each call adds one more subscription per topic, so
     * calling this twice would push every event into the relays twice and each waiting request
     * would see duplicates.
     */
    @Override
    public void bindMPEvent() {
        MPBus.get().toObservable("group_get_info", KKResult.class)
                .map(new Function<KKResult, KKResult>() {
                    // For group_get_info results whose data is a KKGroupInfo, stores the group in
                    // the cache and marks it fetched. Results with any other data pass through
                    // unchanged. Every result, cached or not, still goes on to infoSubject.
                    private KKResult updateCache(KKResult result) throws Exception {
                        if (result.getData() instanceof KKGroupInfo) {
                            KKGroupInfo groupInfo = (KKGroupInfo) result.getData();
                            if (groupInfo != null) {
                                // Each group_get_info reply updates the cache before any filtered
                                // subscriber sees it, so a caller reading getCacheGroupInfo after
                                // its reply gets the new value.
                                cacheManager.onGroupLoaded(groupInfo.getmGroupId(), groupInfo);
                                cacheManager.markFetched(groupInfo.getmGroupId());
                            } else {
                                cacheManager.invalidate(groupInfo.getmGroupId());
                            }
                        }
                        return result;
                    }

                    @Override
                    public KKResult apply(KKResult result) throws Exception {
                        return updateCache(result);
                    }
                }).subscribe(infoSubject);
        MPBus.get().toObservable("group_get_user_type", KKResult.class)
                .map(new LoggingMapper<>("KKListResult"))
                .subscribe(userTypeSubject);
        MPBus.get().toObservable("group_list_get_info", KKListResult.class)
                .map(new LoggingMapper<>("KKListResult"))
                .subscribe(listSubject);
        MPBus.get().toObservable("group_member_get_list", KKListResult.class)
                .map(new LoggingMapper<>("Group_Member"))
                .subscribe(memberSubject);
        MPBus.get().toObservable("group_mute", KKResult.class)
                .map(new LoggingMapper<>("Group_Mute"))
                .subscribe(groupMuteSubject);
    }

    /**
     * Calls kickMembers with the given ids and waits on infoSubject. There is no observeOn here,
     * so the result arrives on whatever thread publishes into infoSubject. Nothing ends the stream
     * after the reply, so the caller has to dispose it.
     */
    @Override
    public Observable<KKResult> cancelGroupAdmins(final long groupId, final long[] adminIds) {
        final String transId = TransIdGenerator.newTransId();
        return Observable
                .combineLatest(
                        service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
                            @Override
                            public Boolean apply(GroupAidl groupAidl) throws Exception {
                                try {
                                    groupAidl.kickMembers(transId, groupId, adminIds);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),
                        infoSubject.filter(new Predicate<KKResult>() {
                            @Override
                            public boolean test(KKResult result) {
                                return TextUtils.equals(result.getTransId(), transId);
                            }
                        }),
                        new BiFunction<Boolean, KKResult, KKResult>() {
                            @Override
                            public KKResult apply(Boolean t1, KKResult t2) throws Exception {
                                return t2;
                            }
                        });
    }

    /**
     * Calls setPermissions with users, departments and permissions, waits for the matching
     * infoSubject reply, and is the only request here with a timeout and a single result.
     */
    @Override
    public Observable<KKResult> createGroup(final List<KKUserIdDto> users, final List<KKDeptIdDto> depts, final List<Integer> permissions) {
        final String transId = TransIdGenerator.newTransId();
        return Observable
                .combineLatest(
                        service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
                            @Override
                            public Boolean apply(GroupAidl groupAidl) throws Exception {
                                try {
                                    // Copies the boxed list into the int[] that the AIDL call
                                    // takes. A null element throws NullPointerException on
                                    // unboxing, which this catch does not cover, so the stream
                                    // ends with that error.
                                    int[] permissionsArr = new int[permissions.size()];
                                    for (int i = 0; i < permissions.size(); i++) {
                                        permissionsArr[i] = permissions.get(i);
                                    }
                                    groupAidl.setPermissions(transId, users, depts, permissionsArr);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),
                        infoSubject.filter(new Predicate<KKResult>() {
                            @Override
                            public boolean test(KKResult result) {
                                return TextUtils.equals(result.getTransId(), transId);
                            }
                        }),
                        new BiFunction<Boolean, KKResult, KKResult>() {
                            @Override
                            public KKResult apply(Boolean t1, KKResult t2) throws Exception {
                                return t2;
                            }
                        })
                .timeout(60000, TimeUnit.MILLISECONDS, Observable.just(getErrResult("operation timeout", -2)))
                .take(1)
                .flatMap(new Function<KKResult, Observable<KKResult>>() {
                    @Override
                    public Observable<KKResult> apply(KKResult result) throws Exception {
                        return Observable.just(result);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls dissolveGroup and waits on infoSubject. On success it deletes the group conversation
     * through MsgService and stores the cached group again with error code 10005001, so listeners
     * of the cache get the change.
     */
    @Override
    public Observable<KKResult> dismissGroup(final long groupId) {
        final String transId = TransIdGenerator.newTransId();
        return Observable
                .combineLatest(
                        service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
                            @Override
                            public Boolean apply(GroupAidl groupAidl) throws Exception {
                                try {
                                    groupAidl.dissolveGroup(transId, groupId);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),
                        infoSubject.filter(new Predicate<KKResult>() {
                            @Override
                            public boolean test(KKResult result) {
                                return TextUtils.equals(result.getTransId(), transId);
                            }
                        }),
                        new BiFunction<Boolean, KKResult, KKResult>() {
                            @Override
                            public KKResult apply(Boolean t1, KKResult result) throws Exception {
                                // A failed reply is returned unchanged, leaving the conversation
                                // and the cache untouched.
                                if (result.isbSuccess()) {
                                    KKClient.getService(MsgService.class).deleteConversation(EConvType.ECONV_TYPE_GROUP, groupId);
                                    KKGroupInfo info = cacheManager.getGroupInfo(groupId);
                                    info.setErrCode(10005001);
                                    cacheManager.onGroupLoaded(groupId, info);
                                }
                                return result;
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads through GroupInfoCache.getGroupInfo, unlike getMemoryCacheGroupInfo, which uses
     * getCached.
     */
    @Override
    public KKGroupInfo getCacheGroupInfo(long groupId) {
        return cacheManager.getGroupInfo(groupId);
    }

    /**
     * The change stream comes from the cache, so it fires for every onGroupLoaded call made in
     * this class, including the error code and user type updates after dismiss, quit and transfer.
     */
    @Override
    public Flowable<KKGroupInfo> getGroupChangeObservable() {
        return cacheManager.observeUpdates();
    }

    /**
     * Answers at once from memory when a usable cached entry exists. Otherwise it returns the info
     * stream filtered to a new transId, which requests the refresh under that transId when
     * subscribed, on the main thread as its callers read it.
     */
    @Override
    public Observable<KKResult> getGroupInfo(final long groupId) {
        //有本地缓存直接返回
        final KKGroupInfo memory = cacheManager.getCached(groupId);

        // A cached entry counts only when it is non-null and isNull() is false. Otherwise the
        // request goes to the binder even though something is cached.
        if (memory != null && !memory.isNull()) {
            KKResult result = new KKResult<>();
            result.setbSuccess(true);
            result.setData(memory);
            return Observable.just(result);
        } else {
            // Uses nextTransId, as do applyJoinGroup, refreshGroupInfo(long) and updateGroupInfo.
            // The other requests use newTransId.
            final String transId = TransIdGenerator.nextTransId();
            // The refresh is sent once the stream is subscribed and its filter listens, so a reply
            // that comes quickly is not missed.
            return infoSubject.filter(new Predicate<KKResult>() {
                @Override
                public boolean test(KKResult result) throws Exception {
                    return TextUtils.equals(transId, result.getTransId());
                }
            }).mergeWith(Completable.fromAction(new Action() {
                @Override
                public void run() {
                    refreshGroupInfo(transId, groupId);
                }
            })).observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Emits up to two lists: the local one read through the binder and, if the server answer
     * succeeds, the server's one. merge emits each as it becomes ready, so callers should expect
     * the list to be replaced a second time.
     */
    @Override
    public Observable<List<KKGroupInfo>> getGroupList() {
        return Observable.merge(getLocalGroupList(), getServiceGroupList())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the locally stored members, then emits them again after the server answer, but skips
     * that second list when it is empty.
     */
    @Override
    public Observable<List<KKGroupMember>> getGroupMemberLocalAndService(long groupId) {
        return Observable.merge(getLocalGroupMember(groupId), getGroupMembers(groupId).filter(new Predicate<List<KKGroupMember>>() {
            @Override
            public boolean test(List<KKGroupMember> kkGroupMembers) throws Exception {
                return !kkGroupMembers.isEmpty();
            }
        }));
    }

    /**
     * Calls inviteMember under a transId and waits for the matching group_member_get_list reply.
     * On success it reads the members from local storage again rather than from the reply, so the
     * binder side is expected to have stored them by then.
     */
    @Override
    public Observable<List<KKGroupMember>> getGroupMembers(final long groupId) {
        final String transId = TransIdGenerator.newTransId();
        return Observable
                .zip(
                        service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
                            @Override
                            public Boolean apply(GroupAidl groupAidl) throws Exception {
                                try {
                                    groupAidl.inviteMember(transId, groupId);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),
                        memberSubject.filter(new Predicate<KKListResult>() {
                            @Override
                            public boolean test(KKListResult result) {
                                return TextUtils.equals(transId, result.getTransId());
                            }
                        }),
                        new BiFunction<Boolean, KKListResult, KKListResult>() {
                            @Override
                            public KKListResult apply(Boolean t1, KKListResult t2) throws Exception {
                                return t2;
                            }
                        })
                .flatMap(new Function<KKListResult, Observable<List<KKGroupMember>>>() {
                    @Override
                    public Observable<List<KKGroupMember>> apply(KKListResult result) throws Exception {
                        // Error code 169 counts as failure here just as in getServiceGroupList.
                        // Failure yields an empty stream, not an error.
                        if (result.isbSuccess() && result.getErrCode() != 169) {
                            return getLocalGroupMember(groupId);
                        } else {
                            return Observable.empty();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs fetchGroupInfo on the io scheduler. Unlike the other local reads, a RemoteException is
     * not caught here, so it reaches the subscriber as an error.
     */
    @Override
    public Observable<KKGroupInfo> getLocalGroupInfo(final long groupId) {
        return service(GroupAidl.class)
                .map(new Function<GroupAidl, KKGroupInfo>() {
                    @Override
                    public KKGroupInfo apply(GroupAidl groupAidl) throws Exception {
                        return groupAidl.fetchGroupInfo(groupId);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Reads the members stored on the binder side for groupId. A RemoteException gives an empty
     * list rather than an error.
     */
    public Observable<List<KKGroupMember>> getLocalGroupMember(final long groupId) {
        return service(GroupAidl.class)
                .map(new Function<GroupAidl, List<KKGroupMember>>() {
                    @Override
                    public List<KKGroupMember> apply(GroupAidl groupAidl) throws Exception {
                        List<KKGroupMember> members;
                        try {
                            members = (groupAidl.getMembers(groupId));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            return new ArrayList<>();
                        }
                        return members;
                    }
                });
    }

    /**
     * Returns only what the cache holds in memory, through getCached, the same lookup getGroupInfo
     * uses for its fast path.
     */
    @Override
    public KKGroupInfo getMemoryCacheGroupInfo(long groupId) {
        return cacheManager.getCached(groupId);
    }

    /**
     * Calls setMemberRole with groupId and the fixed value 30000, then waits on userTypeSubject.
     * There is no observeOn, so the result is delivered on the publishing thread.
     */
    @Override
    public Observable<KKResult> getUserType(final long groupId) {
        final String transId = TransIdGenerator.newTransId();
        return Observable
                .combineLatest(
                        service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
                            @Override
                            public Boolean apply(GroupAidl groupAidl) throws Exception {
                                try {
                                    groupAidl.setMemberRole(transId, groupId, 30000);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),
                        userTypeSubject.filter(new Predicate<KKResult>() {
                            @Override
                            public boolean test(KKResult result) {
                                return TextUtils.equals(result.getTransId(), transId);
                            }
                        }),
                        new BiFunction<Boolean, KKResult, KKResult>() {
                            @Override
                            public KKResult apply(Boolean t1, KKResult t2) throws Exception {
                                return t2;
                            }
                        });
    }

    /**
     * Calls updateMembers with users and departments and waits on infoSubject. Both the request
     * and its callback are logged with the transId, so the two log lines can be paired.
     */
    @Override
    public Observable<KKResult> inviteNewMember(final long groupId, final List<KKUserIdDto> users, final List<KKDeptIdDto> depts) {
        final String transId = TransIdGenerator.newTransId();
        Logger.log("[group service] service inviteNewMember: transId" + transId + " request --- gid " + groupId);
        return Observable
                .combineLatest(
                        service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
                            @Override
                            public Boolean apply(GroupAidl groupAidl) throws Exception {
                                try {
                                    groupAidl.updateMembers(transId, groupId, users, depts);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),
                        infoSubject.filter(new Predicate<KKResult>() {
                            @Override
                            public boolean test(KKResult result) {
                                return TextUtils.equals(result.getTransId(), transId);
                            }
                        }),
                        new BiFunction<Boolean, KKResult, KKResult>() {
                            @Override
                            public KKResult apply(Boolean t1, KKResult result) throws Exception {
                                Logger.log("[group service] service inviteNewMember: transId" + transId + " callback --- gid " + groupId);
                                if (result.isbSuccess()) {
                                    // Starts a separate refresh under its own transId and does not
                                    // wait for it. The returned result may reach the caller before
                                    // the refreshed group is in the cache.
                                    refreshGroupInfo(groupId);
                                }
                                return result;
                            }
                        });
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
    }

    /**
     * After login, sends the server list request and ignores the list. EmptyObserver takes the
     * emissions, and the combineLatest stream stays subscribed to listSubject afterwards.
     */
    @Override
    public void onLoginOver(boolean isLoginSuccess) {
        super.onLoginOver(isLoginSuccess);
        getServiceGroupList().subscribe(new EmptyObserver());
    }

    /**
     * Empties the whole cache on logout. The relay subscriptions from bindMPEvent are left in
     * place.
     */
    @Override
    public void onLogout() {
        cacheManager.clearAll();
    }

    /**
     * Calls queryIsInGroup on the binder. A RemoteException gives false, so callers cannot tell a
     * failed call from a user who is not in the group.
     */
    @Override
    public Observable<Boolean> queryIsInGroup(final long mUserId, final long groupId) {
        return service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
            @Override
            public Boolean apply(GroupAidl groupAidl) throws Exception {
                try {
                    return groupAidl.queryIsInGroup(mUserId, groupId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });
    }

    /**
     * Returns isGroupValid for the group. A RemoteException gives false, the same value as an
     * invalid group.
     */
    @Override
    public Observable<Boolean> queryMuteDisabledFromDB(final long groupId) {
        return service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
            @Override
            public Boolean apply(@NotNull GroupAidl groupAidl) throws Exception {
                try {
                    return groupAidl.isGroupValid(groupId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });
    }

    /**
     * Calls pinGroup and waits on infoSubject. On success it handles the cache the same way as
     * dismissGroup: it deletes the group conversation and stores the cached group again with error
     * code 10005001.
     */
    @Override
    public Observable<KKResult> quitGroup(final long groupId) {
        final String transId = TransIdGenerator.newTransId();
        return Observable
                .combineLatest(
                        service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
                            @Override
                            public Boolean apply(GroupAidl groupAidl) throws Exception {
                                try {
                                    groupAidl.pinGroup(transId, groupId);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),
                        infoSubject.filter(new Predicate<KKResult>() {
                            @Override
                            public boolean test(KKResult result) {
                                return TextUtils.equals(result.getTransId(), transId);
                            }
                        }),
                        new BiFunction<Boolean, KKResult, KKResult>() {
                            @Override
                            public KKResult apply(Boolean t1, KKResult result) throws Exception {
                                if (result.isbSuccess()) {
                                    KKClient.getService(MsgService.class).deleteConversation(EConvType.ECONV_TYPE_GROUP, groupId);
                                    KKGroupInfo info = cacheManager.getGroupInfo(groupId);
                                    info.setErrCode(10005001);
                                    cacheManager.onGroupLoaded(groupId, info);

                                }
                                return result;
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls quitGroup on the binder under the given transId, on the io scheduler, and ignores the
     * result. getGroupInfo passes in the transId its filter listens for, so the reply with that
     * transId is what completes that request.
     */
    public void refreshGroupInfo(final String transId, final long groupId) {
        service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
            @Override
            public Boolean apply(GroupAidl groupAidl) throws Exception {
                try {
                    groupAidl.quitGroup(transId, groupId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new EmptyObserver());
    }

    /**
     * Removes the group from the cache and then invalidates its id. Both calls are made, so any
     * state kept by either method is cleared.
     */
    @Override
    public void removeGroupInfoCache(long groupId) {
        cacheManager.removeGroup(groupId);
        cacheManager.invalidate(groupId);
    }

    /**
     * Calls addAdmins with the member ids and waits on infoSubject. On success it starts a refresh
     * of the group without waiting for it, and with no observeOn the result comes on the
     * publishing thread.
     */
    @Override
    public Observable<KKResult> removeMembers(final long groupId, final long[] memberIds) {
        final String transId = TransIdGenerator.newTransId();
        return Observable
                .combineLatest(
                        service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
                            @Override
                            public Boolean apply(GroupAidl groupAidl) throws Exception {
                                try {
                                    groupAidl.addAdmins(transId, groupId, memberIds);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),
                        infoSubject.filter(new Predicate<KKResult>() {
                            @Override
                            public boolean test(KKResult result) {
                                return TextUtils.equals(result.getTransId(), transId);
                            }
                        }),
                        new BiFunction<Boolean, KKResult, KKResult>() {
                            @Override
                            public KKResult apply(Boolean t1, KKResult t2) throws Exception {
                                if (t2.isbSuccess()) {
                                    refreshGroupInfo(groupId);
                                }
                                return t2;
                            }
                        });
    }

    /**
     * Makes a fresh transId that no stream filters on, so nothing here waits for the reply. If
     * that reply arrives on group_get_info, updateCache in bindMPEvent stores it like any other.
     */
    @Override
    public void refreshGroupInfo(long groupId) {
        final String transId = TransIdGenerator.nextTransId();
        refreshGroupInfo(transId, groupId);

    }

    /**
     * Calls addMembers with the admin ids and returns the matching infoSubject reply unchanged.
     * The cache is not touched, and there is no observeOn.
     */
    @Override
    public Observable<KKResult> setGroupAdmins(final long groupId, final long[] adminIds) {
        final String transId = TransIdGenerator.newTransId();
        return Observable
                .combineLatest(
                        service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
                            @Override
                            public Boolean apply(GroupAidl groupAidl) throws Exception {
                                try {
                                    groupAidl.addMembers(transId, groupId, adminIds);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),
                        infoSubject.filter(new Predicate<KKResult>() {
                            @Override
                            public boolean test(KKResult result) {
                                return TextUtils.equals(result.getTransId(), transId);
                            }
                        }),
                        new BiFunction<Boolean, KKResult, KKResult>() {
                            @Override
                            public KKResult apply(Boolean t1, KKResult t2) throws Exception {
                                return t2;
                            }
                        });
    }

    /**
     * Calls setMuted with isAllSpeak and returns the matching group_mute reply on the main thread.
     * The cache is not updated.
     */
    @Override
    public Observable<KKResult> setGroupAllMute(long groupId, boolean isAllSpeak) {
        final String transId = TransIdGenerator.newTransId();
        return Observable
                .combineLatest
                (
                        service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
                            @Override
                            public Boolean apply(GroupAidl groupAidl) throws Exception {
                                try {
                                    groupAidl.setMuted(transId, groupId, isAllSpeak);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),
                        groupMuteSubject.filter(new Predicate<KKResult>() {
                            @Override
                            public boolean test(KKResult result) {
                                return TextUtils.equals(result.getTransId(), transId);
                            }
                        }),
                        new BiFunction<Boolean, KKResult, KKResult>() {
                            @Override
                            public KKResult apply(Boolean t1, KKResult t2) throws Exception {
                                return t2;
                            }
                        }
                ).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls updateRoles with both id arrays in one request and returns the matching group_mute
     * reply on the main thread.
     */
    @Override
    public Observable<KKResult> setGroupSpecialMute(final long groupId, final long[] addMembers, final long[] removeMembers) {
        final String transId = TransIdGenerator.newTransId();
        return Observable
                .combineLatest
                (
                        service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
                            @Override
                            public Boolean apply(GroupAidl groupAidl) throws Exception {
                                try {
                                    groupAidl.updateRoles(transId, groupId, addMembers, removeMembers);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),
                        groupMuteSubject.filter(new Predicate<KKResult>() {
                            @Override
                            public boolean test(KKResult result) {
                                return TextUtils.equals(result.getTransId(), transId);
                            }
                        }),
                        new BiFunction<Boolean, KKResult, KKResult>() {
                            @Override
                            public KKResult apply(Boolean t1, KKResult t2) throws Exception {
                                return t2;
                            }
                        }
                ).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Calls transferOwner and waits on infoSubject. On success it writes user type 110 into the
     * cached group and stores it again, but only when that group is already cached.
     */
    @Override
    public Observable<KKResult> transformGroup(final long groupId, final long mUserId) {
        final String transId = TransIdGenerator.newTransId();
        return Observable
                .combineLatest(
                        service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
                            @Override
                            public Boolean apply(GroupAidl groupAidl) throws Exception {
                                try {
                                    groupAidl.transferOwner(transId, groupId, mUserId);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),
                        infoSubject.filter(new Predicate<KKResult>() {
                            @Override
                            public boolean test(KKResult result) {
                                return TextUtils.equals(result.getTransId(), transId);
                            }
                        }),
                        new BiFunction<Boolean, KKResult, KKResult>() {
                            @Override
                            public KKResult apply(Boolean t1, KKResult result) throws Exception {
                                if (result.isbSuccess()) {
                                    KKGroupInfo infoDto = getCacheGroupInfo(groupId);
                                    if (infoDto != null) {
                                        infoDto.setmUserType(110);
                                        cacheManager.onGroupLoaded(groupId, infoDto);
                                    }
                                }
                                return result;
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only starts a fire-and-forget refresh for the group.
     */
    @Override
    public void updateGroup(long groupId) {
        refreshGroupInfo(groupId);
    }

    /**
     * Calls createGroup on the binder with the build's update mask and group info, then waits for
     * the matching infoSubject reply.
     */
    @Override
    public Observable<KKResult> updateGroupInfo(final SettingUpdateBuild settingUpdate) {
        final String transId = TransIdGenerator.nextTransId();
        return Observable
                .combineLatest(
                        service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
                            @Override
                            public Boolean apply(GroupAidl groupAidl) throws Exception {
                                try {
                                    groupAidl.createGroup(transId, settingUpdate.getUpdataMask(), settingUpdate.getKKGroupInfo());
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),
                        infoSubject.filter(new Predicate<KKResult>() {
                            @Override
                            public boolean test(KKResult result) {
                                return TextUtils.equals(result.getTransId(), transId);
                            }
                        }),
                        new BiFunction<Boolean, KKResult, KKResult>() {
                            @Override
                            public KKResult apply(Boolean t1, KKResult result) throws Exception {
                                if (result.isbSuccess()) {
                                    // On success the cache receives the KKGroupInfo the caller
                                    // submitted, not data from the reply, so fields the server
                                    // changed on its side are not reflected until a later refresh.
                                    cacheManager.onGroupLoaded(settingUpdate.getKKGroupInfo().getmGroupId(), settingUpdate.getKKGroupInfo());
                                }
                                return result;
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls setNotice and returns the matching reply from infoSubject, not groupMuteSubject, on
     * the main thread. The result is passed through without touching the cache.
     */
    @Override
    public Observable<KKResult> updateGroupMuteInfo(final long groupId) {
        final String transId = TransIdGenerator.newTransId();
        return Observable
                .combineLatest(
                        service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
                            @Override
                            public Boolean apply(GroupAidl groupAidl) throws Exception {
                                try {
                                    groupAidl.setNotice(transId, groupId);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),
                        infoSubject.filter(new Predicate<KKResult>() {
                            @Override
                            public boolean test(KKResult result) {
                                return TextUtils.equals(result.getTransId(), transId);
                            }
                        }),
                        new BiFunction<Boolean, KKResult, KKResult>() {
                            @Override
                            public KKResult apply(Boolean t1, KKResult result) throws Exception {
                                return result;
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls setGroupAlias with the group and user ids and waits for the matching group_mute reply,
     * which is returned unchanged on the main thread.
     */
    @Override
    public Observable<KKResult> updatePersonalMute(final long groupId, final long mUserId) {
        final String transId = TransIdGenerator.newTransId();
        return Observable
                .combineLatest(
                        service(GroupAidl.class).map(new Function<GroupAidl, Boolean>() {
                            @Override
                            public Boolean apply(GroupAidl groupAidl) throws Exception {
                                try {
                                    groupAidl.setGroupAlias(transId, groupId, mUserId);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }),
                        groupMuteSubject.filter(new Predicate<KKResult>() {
                            @Override
                            public boolean test(KKResult result) {
                                return TextUtils.equals(result.getTransId(), transId);
                            }
                        }),
                        new BiFunction<Boolean, KKResult, KKResult>() {
                            @Override
                            public KKResult apply(Boolean t1, KKResult t2) throws Exception {
                                return t2;
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
