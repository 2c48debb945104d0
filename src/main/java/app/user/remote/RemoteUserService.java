/*
 * Connects a native user service to callers in another process and turns its asynchronous answers
 * into bus events. Most incoming calls forward to NativeApi's user service with a transaction id
 * and a timeout. The native side answers through the single IUserCallBack registered by the
 * constructor, which wraps each result in a holder and posts it on a named MPBus topic. Callers
 * match answers to requests by transaction id. transTypes lets a cache-read user-info answer start
 * a server read for the uids the cache lacked. transUidMap keeps the requested uid of a detail
 * call for its answer, and userDetailInfo keeps the logged-in user's own detail.
 */
package app.user.remote;

import android.annotation.SuppressLint;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallavo.sdk.KKService;
import com.zallavo.sdk.api.Contact;
import com.zallavo.sdk.api.EGetOrgType;
import com.zallavo.sdk.api.Follow;
import com.zallavo.sdk.api.IUserCallBack;
import com.zallavo.sdk.api.StringPair;
import com.zallavo.sdk.api.UserCfg;
import com.zallavo.sdk.api.UserCorp;
import com.zallavo.sdk.api.UserDept;
import com.zallavo.sdk.api.UserDetail;
import com.zallavo.sdk.api.UserInfo;
import com.zallavo.sdk.api.UserStatus;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.uinfo.model.KKContact;
import com.zallavo.sdk.wrapper.uinfo.model.KKFollow;
import com.zallavo.sdk.wrapper.uinfo.model.KKStringPair;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserCorp;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KFollowListHolder;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KKFollowStatusNotice;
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

import app.core2.NativeApi;
import app.common.Logger;
import app.bus.RxBus;
import app.hash.TransIdGenerator;
import app.network2.CurrentUser;
import app.auth5.RemoteAuthService;
import app.logging2.CollectionUtils;
import app.userstatus2.UserStatusConverter;


import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import com.jakewharton.rxrelay2.PublishRelay;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class RemoteUserService extends UserService2.Stub
{

    /**
     * Receives every user-info answer, whether the request was by uid or by account. The
     * constructor forwards it to the MPBus "get_userinfos" consumer.
     */
    public PublishRelay<KUserInfoEventHolder> userInfoSubject = PublishRelay.create();
    /**
     * Set only in OnGetUserDetail, when a server answer's uid equals RemoteAuthService's uid. It
     * stays null until then and is read through getCurrentUserDetail.
     */
    public KKUserDetailInfo userDetailInfo;
    /**
     * Maps a transaction id to 0 (cache read) or 1 (server read). Every access locks on the map
     * itself. An entry is removed only when an answer arrives while its type is 1.
     */
    public HashMap<String, Integer> transTypes = new HashMap<>();
    /**
     * Maps a transaction id to the uid requested by setRemindState. OnGetUserDetail removes the
     * entry, so each entry is used once.
     */
    public HashMap<String, Long> transUidMap = new HashMap<>();

    /**
     * Emits the cfg string of every OnGetUserCfg answer. getUserCfg2 hands it to callers.
     */
    public PublishRelay<String> userCfgSubject = PublishRelay.create();

    public RemoteUserService()
    {
        // Registers the native callback and bus subscriptions here, so answers are handled as soon
        // as the service object exists.
        bindEvents2();
    }

    @Override
    public void setBlocked(String transId, long[] ids, boolean b)
    {
        // Registers for status pushes only when b is true. Either way it asks the server for the
        // current status with a 30 s timeout, and the answer reaches OnGetUserStatus and the
        // "user_status" topic.
        ArrayList<Long> vid = CollectionUtils.toLongArrayList(ids);
        if (b)
        {
            NativeApi.getApiFacade().GetUserService().RegisterUserStatusNotify(vid);
        }
        NativeApi.getApiFacade().GetUserService().GetUserStatus(transId, vid, EGetOrgType.EGETORGTYPEFROMSRV.ordinal(), 30 * 1000);
    }

    /**
     * The Disposables returned by the subscribe calls below are not stored, so this class never
     * disposes these subscriptions.
     */
    @SuppressLint("CheckResult")
    public final void bindEvents2()
    {
        Logger.debugWithTag("RemoteUserService", "bindEvents() called");
        // Listens for RxBus "statusCode" events. On the value 2 it re-registers and re-fetches the
        // current user's own status under a fresh random transaction id.
        RxBus.getInstance()
                .observeTagged("statusCode", Integer.class)
                .subscribe(
                        new Consumer<Integer>()
                        {
                            @Override
                            public void accept(Integer integer) throws Exception
                            {
                                if (integer == 2)
                                {
                                    Logger.debugWithTag("RemoteUserService", " 更新自己的多端在线状态 " + CurrentUser.getCurrentUid());
                                    setBlocked(UUID.randomUUID().toString(), new long[]{CurrentUser.getCurrentUid()}, true);
                                }
                            }
                        }
                );
        // Observes on the io scheduler, so posting to MPBus runs off the thread that called the
        // native callback.
        userInfoSubject.observeOn(Schedulers.io()).subscribe(MPBus.get().asConsumer("get_userinfos"));
        // A single callback object serves every native answer. Each method wraps its arguments in
        // a holder and posts it on its own MPBus topic.
        NativeApi.getApiFacade().SetUserCallBack(new IUserCallBack()
        {
            @Override
            public void OnAddContact(String s, boolean b, int i, long l)
            {
                Logger.infoRaw("OnAddContact: transId:[" + s + "] success:[" + b + "]");
                // The holder carries the transaction id, success flag and error code. The trailing
                // long argument is not passed on.
                KResetHolder holder = new KResetHolder(s, b, i);
                MPBus.get().post("ext_contact_add_result", holder);
            }

            @Override
            public void OnCancelFollow(String s, boolean b, int i, long l, long l1)
            {
                Logger.debugRaw(b ? "取消关注成功" : "取消关注失败");
                KKUserFollowHolder followHolder = new KKUserFollowHolder();
                followHolder.setTransId(s);
                followHolder.setSuccess(b);
                followHolder.setErrCode(i);
                MPBus.get().post("follow_cancel_status", followHolder);
            }

            @Override
            public void OnCancelFollowNotice(long l, long l1)
            {
                Logger.debugRaw("follow 取消关注 OnSetFollowNotice ");
                // The holder gets the second long and the flag true. OnSetFollowNotice posts to
                // the same topic with false, which is how subscribers tell cancel from set.
                KKFollowStatusNotice followStatus = new KKFollowStatusNotice(l1, true);
                MPBus.get().post("follow_notice_change", followStatus);
            }

            @Override
            public void OnCancelKeyword(String s, boolean b, int i, String s1)
            {

            }

            @Override
            public void OnGetFollows(String tansId, boolean success, ArrayList<Follow> list)
            {
                // Calls list.size() before anything else, so a null list throws here. The success
                // flag is only logged and does not go into the holder.
                Logger.debugRaw("follow 获取关注列表 size=" + list.size());
                Logger.infoRaw("RemoteUserService OnGetUserInfo sTransId = [" + tansId + " bSuccess = [" + success + "]");
                ArrayList<KKFollow> vList = new ArrayList<KKFollow>();
                for (Follow follow : list)
                {
                    KKFollow kkFollow = new KKFollow(follow.getCid(), follow.getUid());
                    vList.add(kkFollow);
                }
                KFollowListHolder holder = new KFollowListHolder(tansId, vList);
                MPBus.get().post("follow_get", holder);
            }

            @Override
            public void OnGetKeywords(String s, boolean b, ArrayList<String> arrayList)
            {

            }

            @Override
            public void OnGetMyCustomSetting(String transId, boolean success, String sContent)
            {
                Logger.errorWithTag("RemoteUserService", "OnGetMyCustomSetting() called with: sTransId = [" +
                        transId + "], bSuccess = [" + success + "]" + "  [" + sContent + "]");
                // Uses the same topic as the cached value that syncContacts posts first. A
                // subscriber sees the cached value and then the server value under one transaction
                // id.
                postCustomSetting(transId, success, sContent);
            }

            @Override
            public void OnGetUserCfg(String s, boolean b, UserCfg userCfg)
            {
                Logger.infoWithTag("RemoteUserService", "OnGetUserCfg transId = [" + s +
                        "], success = [" + b + "]" + "cfg=" + userCfg.getCfg());
                // userCfg must be non-null, since getCfg is already called while building the log
                // line.
                userCfgSubject.accept(userCfg.getCfg());
            }

            @Override
            public void OnGetUserCorp(String tansId, boolean success, long mCid,
                                      ArrayList<Long> vulUid, ArrayList<UserCorp> vUserCorp)
            {
                List<KKUserCorp> vList = new ArrayList<>();
                // Works on a copy of the requested uids, and each returned corp removes its uid.
                // For a request of [1,2,3] with corps for 1 and 3, the list holds corp 1, corp 3,
                // then a placeholder for 2.
                ArrayList<Long> ids = new ArrayList<>(vulUid);
                for (UserCorp userCorp : vUserCorp)
                {
                    vList.add(KKUserCorp.createFromUserCorp(userCorp));
                    // Removes one matching uid per returned corp. A uid requested twice but
                    // returned once still gets one placeholder.
                    ids.remove(Long.valueOf(userCorp.getUid()));
                }
                // uids without a corp entry get an empty one with cid 0
                for (Long aLong : ids)
                {
                    KKUserCorp userCorp = new KKUserCorp();
                    userCorp.setmUlUid(aLong);
                    userCorp.setmUCid(0L);
                    vList.add(userCorp);
                }
                KKUserCorpHolder holder = new KKUserCorpHolder();
                holder.setSuccess(success);
                holder.setTransId(tansId);
                holder.setUserCorpsList(vList);
                MPBus.get().post("on_user_corps", holder);
            }

            @Override
            public void OnGetUserDetail(String s, boolean b, UserDetail userDetail)
            {
                Logger.infoWithTag("RemoteUserService", "OnGetUserDetail() called with: transId = [" + s +
                        "], success = [" + b + "]");
                Long uid;
                // Taking the entry out means it is used only once. uid is null when the
                // transaction was not registered through setRemindState.
                synchronized (transUidMap)
                {
                    uid = transUidMap.remove(s);
                }
                KKUserDetailInfo detailInfo = new KKUserDetailInfo();
                ArrayList<KKUserDept> deptList = new ArrayList<>();
                if (userDetail.getUserDept() != null)
                {
                    for (UserDept dept : userDetail.getUserDept())
                    {
                        deptList.add(KKUserDept.createFromUserDept(dept));
                    }
                }

                // Sorts ascending by position order. Orders 3,1,2 become 1,2,3, and because
                // Collections.sort is stable, equal orders keep the server's order.
                Collections.sort(deptList, new Comparator<KKUserDept>()
                {
                    @Override
                    public int compare(KKUserDept o1, KKUserDept o2)
                    {
                        return o1.getmUPosOrder() - o2.getmUPosOrder();
                    }
                });
                KKUserInfo info = KKUserInfo.createFromUserInfo(userDetail.getUserInfo());
                // A missing info, a zero uid or a failed call is replaced with a placeholder for
                // the uid registered with this transaction. Subscribers still receive an entry for
                // the user they asked about.
                if (info == null || info.getmUlUid() == 0 || !b)
                {
                    info = KKUserInfo.createNull(uid);
                }
                KKUserCorp userCorp = KKUserCorp.createFromUserCorp(userDetail.getUserCorp());
                detailInfo.setInfo(info).setUserCorp(userCorp).setDeptList(deptList);
                // The holder's success flag is the raw result even when info was replaced by a
                // placeholder.
                KUserDetailHolder holder = new KUserDetailHolder(s, uid, b, detailInfo);
                MPBus.get().post("get_user_detail", holder);
                // keep the logged-in user's own detail
                if (detailInfo.getInfo().getmUlUid() == KKService.getInstance().getComponent(RemoteAuthService.class).getUid())
                {
                    userDetailInfo = detailInfo;
                }
            }

            @Override
            public void OnGetUserInfo(String transId, boolean success, ArrayList<Long> list, ArrayList<UserInfo> list1)
            {
                Logger.infoRaw("RemoteUserService OnGetUserInfo sTransId = [" + transId + " bSuccess = [" + success + "]");
                try
                {
                    ArrayList<KKUserInfo> vList = new ArrayList<KKUserInfo>();
                    // Each returned user removes its uid from this copy, so afterwards ids holds
                    // the uids with no data. If list1 is null, no entries are built and ids keeps
                    // every requested uid.
                    ArrayList<Long> ids = new ArrayList<>(list);
                    if (list1 != null)
                    {
                        for (UserInfo userInfo : list1)
                        {
                            KKUserInfo info = new KKUserInfo(userInfo);
                            // Adds a locally cached corp id when the returned info has none.
                            fillCorpInfo(info);
                            vList.add(info);
                            ids.remove(Long.valueOf(userInfo.getUid()));
                        }
                        for (Long aLong : ids)
                        {
                            KKUserInfo kkUserInfo = KKUserInfo.createNull(aLong);
                            vList.add(kkUserInfo);
                        }
                    }
                    KUserInfoEventHolder holder = new KUserInfoEventHolder(transId, vList);
                    Integer type;
                    synchronized (transTypes)
                    {
                        type = transTypes.get(transId);
                    }
                    // Transactions without a recorded type, such as those started by
                    // updateContacts, skip this chaining.
                    if (type != null)
                    {
                        // uids missing from the cache are requested again from the server
                        if (type == 0)
                        {
                            // For a cache read of [5,6] that returns only 5, subscribers get 5
                            // plus a placeholder for 6 with endFlag false. Uid 6 is then requested
                            // from the server under the same transaction id, whose later answer
                            // removes the entry.
                            if (ids.size() > 0)
                            {
                                holder.setEndFlag(false);
                                fetchUserInfosByType(transId, 1, CollectionUtils.toLongArray(ids));
                            }
                        }
                        else if (type == 1)
                        {
                            synchronized (transTypes)
                            {
                                transTypes.remove(transId);
                            }
                        }
                    }
                    // Publishes intermediate cache answers as well as final ones, so a subscriber
                    // may see one transaction twice.
                    userInfoSubject.accept(holder);
                }
                catch (Exception ex)
                {
                    // An exception stops the holder from being published for this answer, and it
                    // is only printed.
                    ex.printStackTrace();
                }
            }

            @Override
            public void OnGetUserInfoByAccount(String s, boolean b, ArrayList<String> arrayList, ArrayList<UserInfo> list)
            {
                // Lookups by account build no placeholders and record no transaction type. A null
                // list produces an empty holder.
                ArrayList<KKUserInfo> vList = new ArrayList<KKUserInfo>();
                if (list != null)
                {
                    for (UserInfo userInfo : list)
                    {
                        KKUserInfo info = new KKUserInfo(userInfo);
                        fillCorpInfo(info);
                        vList.add(info);
                    }
                }
                KUserInfoEventHolder holder = new KUserInfoEventHolder(s, vList);
                userInfoSubject.accept(holder);
            }

            @Override
            public void OnGetUserInfoFromCloud(String s, ArrayList<Long> arrayList, ArrayList<UserInfo> list)
            {

            }

            @Override
            public void OnGetUserStatus(String sTransId, boolean bSuccess, ArrayList<UserStatus> list)
            {
                Logger.errorWithTag("RemoteUserService", "OnGetUserStatus() " +
                        "sTransId = [" + sTransId + "], bSuccess = [" + bSuccess + "]");
                KKUserStatusHolder statusHolder = new KKUserStatusHolder();
                statusHolder.setTransId(sTransId);
                statusHolder.setSuccess(bSuccess);
                // The type field separates answers to explicit requests from OnUserStatusNotify
                // pushes, since both use the "user_status" topic.
                statusHolder.setType(KKUserStatusHolder.Type.getUserStatusCallBack);
                statusHolder.setUserStatusList(UserStatusConverter.toKKUserStatusList(list));
                MPBus.get().post("user_status", statusHolder);
            }

            @Override
            public void OnKickUser(String s, boolean b)
            {
                KickOtherClientUserHolder kickOtherClientUserHolder = new KickOtherClientUserHolder(s, b);
                MPBus.get().post("on_kick_other_client_user", kickOtherClientUserHolder);
            }

            @Override
            public void OnRemoveContact(String s, boolean b, int i, long l)
            {
                Logger.infoRaw("OnRemoveContact: transId:[" + s + "] success:[" + b + "]");
                KResetHolder holder = new KResetHolder(s, b, i);
                MPBus.get().post("ext_contact_remove_result", holder);
            }

            @Override
            public void OnResetPwd(String sTransId, boolean bSuccess, int errCode)
            {
                Logger.infoWithTag("RemoteUserService", "OnResetPwd() called with: sTransId = [" + sTransId +
                        "], bSuccess = [" + bSuccess + "]");
                KResetHolder holder = new KResetHolder(sTransId, bSuccess, errCode);
                MPBus.get().post("on_reset", holder);
            }

            @Override
            public void OnSetFollow(String tansId, boolean success, int errCode, long cid, long uid)
            {
                Logger.debugRaw(success ? "关注成功" : "关注失败");
                KKUserFollowHolder followHolder = new KKUserFollowHolder();
                followHolder.setTransId(tansId);
                followHolder.setSuccess(success);
                followHolder.setErrCode(errCode);
                MPBus.get().post("follow_set_status", followHolder);
            }

            @Override
            public void OnSetFollowNotice(long l, long l1)
            {
                Logger.debugRaw("follow 关注 OnSetFollowNotice ");
                KKFollowStatusNotice followStatus = new KKFollowStatusNotice(l1, false);
                MPBus.get().post("follow_notice_change", followStatus);
            }

            @Override
            public void OnSetKeyword(String s, boolean b, int i, String s1)
            {

            }

            @Override
            public void OnSyncContact(String s, boolean b, boolean b1)
            {
                Logger.infoRaw("OnSyncContact: transId:[" + s + "] success:[" + b + "] changed:[" + b1 + "]");
                // Posts only when the contact list changed, with success set to that flag (true
                // here) and code 1. A sync that changed nothing posts no event.
                if (b1)
                {
                    KResetHolder holder = new KResetHolder(s, b1, 1);
                    MPBus.get().post("ext_contact_change", holder);
                }
            }

            @Override
            public void OnUpdateUserCustomInfo(String s, boolean b, boolean b1, boolean b2)
            {
                Logger.infoWithTag("RemoteUserService", "OnUpdateUserCustomInfo() called with: " +
                        "sTransId = [" + s + "], bSuccess = [" + b + "], bCacheUpdated = [" + b1 +
                        "], bSrvUpdated = [" + b2 + "]");
                // Custom-info and basic-info updates share the "update_uinfo" topic, so
                // subscribers tell them apart by transaction id.
                KUserUpdateResHolder userUpdateResHolder = new KUserUpdateResHolder(s, b, b1, b2);
                MPBus.get().post("update_uinfo", userUpdateResHolder);
            }

            @Override
            public void OnUpdateUserInfo(String s, boolean b, boolean b1, boolean b2)
            {
                Logger.infoWithTag("RemoteUserService", "OnUpdateUserInfo() called with: sTransId = [" + s +
                        "], bSuccess = [" + b + "], bCacheUpdated = [" + b1 + "], bSrvUpdated = [" + b2 + "]");
                KUserUpdateResHolder userUpdateResHolder = new KUserUpdateResHolder(s, b, b1, b2);
                MPBus.get().post("update_uinfo", userUpdateResHolder);
            }

            @Override
            public void OnUpdateUserPostList(String sTransId, boolean bSuccess)
            {
                Logger.debugWithTag("RemoteUserService", "OnUpdateUserPostList " +
                        "sTransId = [" + sTransId + "], bSuccess = [" + bSuccess + "]");
                MPBus.get().post("on_dept_list", new KKUserDeptListHolder(bSuccess, sTransId));
            }

            @Override
            public void OnUserInfoNotify(long ulUid)
            {
                Logger.debugWithTag("RemoteUserService", "OnUserInfoNotify() called with: ulUid = [" + ulUid + "]");
                // A push that a user changed starts the cache-then-server read under a new
                // transaction id. The results go out on "get_userinfos".
                requestUserInfo(TransIdGenerator.generate(), ulUid);
            }

            @Override
            public void OnUserStatusNotify(ArrayList<UserStatus> list)
            {
                // A null or empty push posts nothing. Otherwise a random transaction id is used,
                // because pushes answer no request.
                if (list == null || list.isEmpty())
                {
                    return;
                }
                Logger.errorWithTag("RemoteUserService", "OnUserStatusNotify [" + Arrays.toString(list.toArray()) + "]");
                KKUserStatusHolder statusHolder = new KKUserStatusHolder();
                statusHolder.setTransId(UUID.randomUUID().toString());
                statusHolder.setType(KKUserStatusHolder.Type.userStatusNotify);
                statusHolder.setSuccess(true);
                statusHolder.setUserStatusList(UserStatusConverter.toKKUserStatusList(list));
                MPBus.get().post("user_status", statusHolder);
            }
        });
    }

    /**
     * Reads synchronously from the local cache. A cached entry for a different uid, or none,
     * becomes a placeholder for ulUid. The result is null only when an exception is thrown before
     * info is assigned.
     */
    @Override
    @Nullable
    public KKUserInfo getUserInfo2(long ulUid)
    {
        Logger.debugWithTag("RemoteUserService", "GetLocalUserInfo() called with: ulUid = [" + ulUid + "]");
        KKUserInfo info = null;
        try
        {
            UserInfo userInfo = NativeApi.getApiFacade().GetUserService().GetLocalUserInfo(ulUid);
            if (userInfo != null && userInfo.getUid() == ulUid)
            {
                info = new KKUserInfo(userInfo);
            }
            else
            {
                info = KKUserInfo.createNull(ulUid);
            }
            info = fillCorpInfo(info);
            Logger.infoArray("RemoteUserService", "GetLocalUserInfo -->info:" + info);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Changes and returns the same object. A positive cid is kept. Otherwise one local corp lookup
     * supplies it, and if none is found the cid stays as it was.
     */
    public final KKUserInfo fillCorpInfo(KKUserInfo info)
    {
        if (info.getmUCid() > 0)
        {
            return info;
        }
        UserCorp userCorp = getLocalUserCorp(info.getmUlUid());
        if (userCorp != null)
        {
            info.setmUCid(userCorp.getCid());
        }
        return info;
    }

    @Override
    public void updateUserInfo2(String sTransID, KKUserInfo KKUserInfo, int sync)
    {
        Logger.infoWithTag("RemoteUserService", "updateUserInfo() called with: sTransID = [" +
                sTransID + "], KKUserInfo = [" + KKUserInfo + "], updateType = [" + sync + "]");
        UserInfo userInfo = KKUserInfo.toUserInfo();
        Logger.infoWithTag("RemoteUserService", "updateUserInfo userInfo:" + userInfo);
        // The native result arrives in OnUpdateUserInfo and is posted on "update_uinfo".
        NativeApi.getApiFacade().GetUserService().UpdateUserInfo(sTransID, userInfo, sync, 60 * 1000);
    }

    @Override
    public void syncContacts(String sTransId)
    {
        // posts the locally cached setting first, then asks for the current one
        RemoteUserService.this.postCustomSetting(sTransId, true, NativeApi.getApiFacade()
                .GetUserService().GetLocalMyCustomSetting());
        // The server answer comes back through OnGetMyCustomSetting with the same sTransId, so one
        // call produces two "on_get_user_custom_setting" events.
        NativeApi.getApiFacade().GetUserService().GetMyCustomSetting(sTransId, 10 * 1000);
    }

    @Override
    public void updateProfile(String sTransId, String oldPassword, String newPassword, int resetType) throws RemoteException
    {
        String s = "resetPwd() called with: transId = [" + sTransId +
                "], oldPassword = [" + oldPassword + "], newPassword = [" + newPassword +
                "], resetType = [" + resetType + "]";
        // Forwards to ResetPwd with a 60 s timeout. The result is posted on "on_reset".
        NativeApi.getApiFacade().GetUserService().ResetPwd(sTransId, oldPassword, newPassword, resetType, 60 * 1000);
    }

    @Override
    public void updateContacts(final String transID, long[] uids, int updateType)
    {
        try
        {
            String s = "getUserInfoByType() called with: sTransId = [" + transID + "], vUid = [" +
                    Arrays.toString(uids) + "], eGetOrgType = [" + updateType + "]";
            // A null uids array returns without a request. Otherwise updateType is passed straight
            // through as the org type, and no transaction type is recorded, so the answer is
            // published without server chaining.
            if (uids == null)
            {
                return;
            }
            NativeApi.getApiFacade().GetUserService().GetUserInfo(transID, new ArrayList<Long>(CollectionUtils.toLongList(uids)), updateType, 60 * 1000);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void requestUserInfo(String transID, long ulUid)
    {
        Logger.infoWithTag("RemoteUserService", "getUserInfo() called with: transID = [" + transID + "], uid = [" + ulUid + "]");
        // Starts the cache-read chain for a single uid through deleteContacts.
        deleteContacts(transID, new long[]{ulUid});
    }

    @Override
    @NonNull
    public void deleteContacts(String transID, @NonNull long[] uids)
    {
        try
        {
            Logger.debugWithTag("RemoteUserService", "getUserInfo() called with: sTransId = [" +
                    transID + "], vUid = [" + Arrays.toString(uids) + "]");
            // Always starts at type 0: a cache read that chains to the server for missing uids.
            fetchUserInfosByType(transID, 0, uids);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 reads from the cache, type 1 from the server; other types are ignored.
     */
    public final void fetchUserInfosByType(String transID, int updateType, @NonNull long[] uids)
    {
        Logger.debugWithTag("RemoteUserService", "getUserInfo() type = [" + updateType + "] sTransId = [" + transID +
                "], uids = [" + Arrays.toString(uids) + "]");
        // The transaction type is stored before the native request is issued, so the callback can
        // look it up.
        List<Long> uidList = CollectionUtils.toLongList(uids);
        if (updateType == 0)
        {
            synchronized (transTypes)
            {
                transTypes.put(transID, 0);
            }
            NativeApi.getApiFacade().GetUserService().GetUserInfo(transID,
                    new ArrayList<>(uidList),
                    EGetOrgType.EGETORGTYPEFROMCACHE.ordinal(),
                    60 * 1000);
        }
        else if (updateType == 1)
        {
            synchronized (transTypes)
            {
                transTypes.put(transID, 1);
            }
            NativeApi.getApiFacade().GetUserService().GetUserInfo(transID,
                    new ArrayList<>(uidList),
                    EGetOrgType.EGETORGTYPEFROMSRV.ordinal(),
                    60 * 1000);
        }
    }

    public final void postCustomSetting(String transId, boolean success, String result)
    {
        KKUserCustomSettingHolder customSettingHolder = new KKUserCustomSettingHolder();
        customSettingHolder.setTransId(transId);
        customSettingHolder.setSuccess(success);
        customSettingHolder.setResult(result);
        // Both the cached path (syncContacts) and the server path (OnGetMyCustomSetting) post
        // through this method to one topic.
        MPBus.get().post("on_get_user_custom_setting", customSettingHolder);

    }

    @Override
    public void setPrivacy(String sTransId, int uid, int privacy)
    {
        // Forwards to KickUser. The result is posted on "on_kick_other_client_user".
        NativeApi.getApiFacade().GetUserService().KickUser(sTransId, uid, privacy);
    }

    @Override
    public void updateGroupMembers(String sTransId, long cid, long[] vulUid, int eGetOrgType)
    {
        ArrayList<Long> vlist = new ArrayList<>();
        for (long uid : vulUid)
        {
            vlist.add(Long.valueOf(uid));
        }
        // The answer is handled by OnGetUserCorp, which adds cid-0 placeholders for uids without a
        // corp before posting "on_user_corps".
        NativeApi.getApiFacade().GetUserService().GetUserCorp(sTransId, cid, vlist,
                eGetOrgType, 30 * 1000);
    }

    @Override
    public void setContactGroups(long uid, long[] vcids)
    {

        ArrayList<Long> vlist = new ArrayList<>();
        for (long cid : vcids)
        {
            vlist.add(Long.valueOf(cid));
        }
    }

    @Override
    public void setTags(String transId, List<String> tagList, int tagType) throws RemoteException
    {
        // The cast needs tagList to be an ArrayList, or a ClassCastException is thrown. The answer
        // goes through OnGetUserInfoByAccount to "get_userinfos".
        NativeApi.getApiFacade().GetUserService().GetUserInfoByAccount(transId, (ArrayList<String>) tagList, tagType, 30 * 1000);
    }

    @Override
    public void addContacts(String transId, long[] uids, int eGetOrgType)
    {
        ArrayList<Long> vlist = new ArrayList<>();
        for (long uid : uids)
        {
            vlist.add(Long.valueOf(uid));
        }

        // Requests statuses without registering for pushes, unlike setBlocked with true. The
        // answer is posted on "user_status".
        NativeApi.getApiFacade().GetUserService().GetUserStatus(transId, vlist, eGetOrgType, 30 * 1000);
    }

    @Override
    public void setAlias(String transId, long uid, String account)
    {
        // Forwards to AddContact. The result is posted on "ext_contact_add_result".
        NativeApi.getApiFacade().GetUserService().AddContact(transId, uid, account, 60 * 1000);

    }

    @Override
    public void setNickname(String transId, long uid)
    {
        // Forwards to RemoveContact. The result is posted on "ext_contact_remove_result".
        NativeApi.getApiFacade().GetUserService().RemoveContact(transId, uid, 30 * 1000);
    }

    @Override
    public void setRemindState(String transId, long ulUid, int get_type, boolean success)
    {
        Logger.infoWithTag("RemoteUserService", "getUserDetailInfo  transID = [" + transId + "], uid = [" + ulUid + "], getType = [" + get_type + "]");
        synchronized (transUidMap)
        {
            // The uid is registered before any request, so OnGetUserDetail can tag a failed answer
            // with it.
            transUidMap.put(transId, ulUid);
        }
        // answer from the local cache first, the request below refreshes it
        final UserDetail userDetail = NativeApi.getApiFacade().GetUserService().GetLocalUserDetail(0, ulUid);
        // The local detail and its user info must be non-null. Only a cached uid above zero
        // produces the immediate holder, posted with success true on "get_user_detail".
        if (userDetail.getUserInfo().getUid() > 0)
        {
            KKUserInfo info = KKUserInfo.createFromUserInfo(userDetail.getUserInfo());
            KKUserDetailInfo detailInfo = new KKUserDetailInfo();
            ArrayList<KKUserDept> deptList = new ArrayList<>();
            if (userDetail.getUserDept() != null)
            {
                for (UserDept dept : userDetail.getUserDept())
                {
                    deptList.add(KKUserDept.createFromUserDept(dept));
                }
            }

            Collections.sort(deptList, new Comparator<KKUserDept>()
            {
                @Override
                public int compare(KKUserDept o1, KKUserDept o2)
                {
                    return o1.getmUPosOrder() - o2.getmUPosOrder();
                }
            });
            KKUserCorp corp = KKUserCorp.createFromUserCorp(userDetail.getUserCorp());
            detailInfo.setInfo(info).setUserCorp(corp).setDeptList(deptList);
            KUserDetailHolder holder = new KUserDetailHolder(transId, ulUid, true, detailInfo);
            MPBus.get().post("get_user_detail", holder);
        }
        // The success flag only chooses between the two native requests. Either answer arrives in
        // OnGetUserDetail under the same transId.
        if (success)
        {
            NativeApi.getApiFacade().GetUserService().GetUserDetailWithCustomData
                    (transId, 0, ulUid, get_type, 60 * 1000);
        }
        else
        {
            NativeApi.getApiFacade().GetUserService().GetUserDetail(transId, 0, ulUid, get_type, 60 * 1000);
        }
    }

    @Override
    public void refreshUsers(long[] ids)
    {
        ArrayList<Long> vlist = new ArrayList<>();
        for (long id : ids)
        {
            vlist.add(Long.valueOf(id));
        }
        // Only registers for pushes. Statuses then arrive through OnUserStatusNotify.
        NativeApi.getApiFacade().GetUserService().RegisterUserStatusNotify(vlist);
    }

    public KKUserStatus getUserStatusOrFetch(long ulUid)
    {
        // Reads only the local cache. When nothing is cached it starts a server request with push
        // registration and returns a default status for the uid at once. The real value arrives
        // later on "user_status".
        List<KKUserStatus> userStatuses = getUserStatuses(new long[]{ulUid});
        if (userStatuses == null || userStatuses.isEmpty())
        {
            setBlocked(UUID.randomUUID().toString(), new long[]{ulUid}, true);
            return new KKUserStatus(ulUid);
        }
        else
        {
            return userStatuses.get(0);
        }
    }

    @Override
    public List<KKUserStatus> getUserStatuses(long[] ulUids)
    {
        // Reads only local statuses and makes no server request.
        List<KKUserStatus> userStatusList = UserStatusConverter.toKKUserStatusList(NativeApi.getApiFacade().GetUserService().GetLocalUserStatus(CollectionUtils.toLongArrayList(ulUids)));
        return userStatusList;
    }

    @Override
    public void setUserStatus(String sTransId, int status)
    {
        NativeApi.getApiFacade().GetUserService().SetUserStatus(sTransId, status, 30 * 1000);
    }

    @Override
    public void addFollow(String transId, long cid, long uid)
    {
        // Forwards to CancelFollow. The result is posted on "follow_cancel_status".
        NativeApi.getApiFacade().GetUserService().CancelFollow(transId, cid, uid, 30 * 1000);
    }

    @Override
    public void setMyFollow(long cid, long uid)
    {
        NativeApi.getApiFacade().GetUserService().GetLocalUserDetail(cid, uid);
    }

    @Override
    public void setPermissions(String sTransId, int[] vList)
    {
        Logger.infoWithTag("RemoteUserService", "updateUserPosList  transID = [" + sTransId + "], list = [" + Arrays.toString(vList) + "]");
        // The result is posted on "on_dept_list" through OnUpdateUserPostList.
        NativeApi.getApiFacade().GetUserService().UpdateUserPosList(sTransId, CollectionUtils.toIntegerList(vList), 60 * 1000);
    }

    public KKUserDetailInfo getCurrentUserDetail()
    {
        // Returns null until a server detail for the logged-in uid has arrived. The cached answer
        // in setRemindState does not set it.
        return userDetailInfo;
    }

    @Override
    public void setExtras(String sTransId, List<KKStringPair> vExt, int sync)
    {
        ArrayList<StringPair> vInfoList = new ArrayList<>();
        ArrayList<StringPair> vCustomList = new ArrayList<>();
        // keys look like "<group>.<name>"; the "user_info" group goes to the info list
        for (KKStringPair kvPairs : vExt)
        {
            // split takes a regex, hence the escaped dot. "user_info.nickname" goes to the info
            // list as "nickname", and "profile.title" goes to the custom list as "title". A key
            // with no dot is dropped, and "a.b.c" keeps only "b".
            String[] ksplisAccount = kvPairs.getKey().split("\\.");
            if (ksplisAccount.length > 1)
            {
                if (TextUtils.equals(ksplisAccount[0], "user_info"))
                {
                    vInfoList.add(new StringPair(ksplisAccount[1], kvPairs.getValue()));
                }
                else
                {
                    vCustomList.add(new StringPair(ksplisAccount[1], kvPairs.getValue()));
                }
            }
        }
        NativeApi.getApiFacade().GetUserService().UpdateUserCustomInfo(sTransId, vInfoList, vCustomList, sync, 60 * 1000);
    }

    public UserCorp getLocalUserCorp(long uid)
    {
        // Looks up with cid 0 and returns the first entry, or null when the lookup is null or
        // empty.
        ArrayList<UserCorp> userCorps = NativeApi.getApiFacade().GetUserService().
                GetLocalUserCorp(0, CollectionUtils.toLongArrayList(new long[]{uid}));
        if (userCorps != null && !userCorps.isEmpty())
        {
            return userCorps.get(0);
        }
        return null;
    }

    @Override
    public void setTop(String transid, long uid)
    {
        NativeApi.getApiFacade().GetUserService().RemoveContact(transid, uid, 30 * 1000);
    }

    @Override
    public void setLocalContactReaded()
    {
        NativeApi.getApiFacade().GetUserService().SetLocalContactReaded();
    }

    @Override
    public List<KKContact> getContacts()
    {
        // The local contact list must be non-null. Each contact is copied with its uid, status and
        // both new-contact flags.
        ArrayList<Contact> vContact = NativeApi.getApiFacade().GetUserService().GetLocalContact();
        ArrayList<KKContact> vExtRes = new ArrayList<>();
        for (Contact contact : vContact)
        {
            vExtRes.add(new KKContact(contact.getUid(), contact.getStatus(), contact.getNewContact(), contact.getDbNewContact()));
        }
        Logger.errorRaw("getExtContact: remote " + vContact);
        return vExtRes;
    }

    @Override
    public ArrayList<KKFollow> getFollows() throws RemoteException
    {
        ArrayList<KKFollow> vFollow = new ArrayList<>();
        // Reads only the local cache. The server list is requested through removeContact and
        // arrives on "follow_get".
        ArrayList<Follow> followList = NativeApi.getApiFacade().GetUserService().GetLocalFollows();
        for (Follow follow : followList)
        {
            KKFollow kkFollow = new KKFollow(follow.getCid(), follow.getUid());
            vFollow.add(kkFollow);
        }
        return vFollow;
    }

    @Override
    public void removeFollow(String transId, long cid, long uid)
    {
        // Forwards to SetFollow. The result is posted on "follow_set_status".
        NativeApi.getApiFacade().GetUserService().SetFollow(transId, cid, uid, 30 * 1000);
    }

    @Override
    public void removeUser(String transID)
    {
        // Forwards to SyncContact. OnSyncContact posts "ext_contact_change" only when the list
        // changed.
        NativeApi.getApiFacade().GetUserService().SyncContact(transID, 60 * 1000);
    }

    @Override
    public int getFansCount(long uid)
    {
        // Returns GetContactCloudId for the uid directly.
        return NativeApi.getApiFacade().GetUserService().GetContactCloudId(uid);
    }

    @Override
    public void removeContact(String transId)
    {
        // Requests the server follow list. OnGetFollows posts it on "follow_get".
        NativeApi.getApiFacade().GetUserService().GetFollows(transId, 30 * 1000);
    }

    @Override
    public int getContactCount(long uid)
    {
        // Returns GetContactStatus for the uid directly.
        return NativeApi.getApiFacade().GetUserService().GetContactStatus(uid);
    }

    public Observable<String> getUserCfg2(long cid, long uid)
    {
        Logger.debugWithTag("RemoteUserService", "getUserCfg() called with: cid = [" + cid + "], uid = [" + uid + "]");
        // The fresh transaction id is not used to filter answers. The returned relay emits every
        // cfg answer from any GetUserCfg call, and only those that arrive after the caller
        // subscribes.
        String type = TransIdGenerator.generate();
        NativeApi.getApiFacade().GetUserService().GetUserCfg(type, cid, uid, EGetOrgType.EGETORGTYPEFROMSRV.ordinal(), 60 * 1000);
        return userCfgSubject;
    }

    @Override
    public boolean isMyFollow(long cid, long uid)
    {
        // Answers synchronously from the native service without a transaction.
        return NativeApi.getApiFacade().GetUserService().IsMyFollow(cid, uid);
    }
}
