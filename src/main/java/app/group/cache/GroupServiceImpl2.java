/*
 * Bridges an IPC group-service stub to the native group service reached through
 * NativeApi.getApiFacade().GetGroupService(), and keeps a local group cache. Most request methods
 * take a caller-chosen transId, forward it to a native call and return at once; the reply comes
 * back later through the single IGroupCallBack set in registerCallbacks. That callback wraps each
 * reply in a KKResult or KKListResult carrying the same transId and posts it on MPBus under a
 * string tag, so listeners match replies to requests by transId. The query methods instead read
 * the native database synchronously. Two pieces of state are shared with the callback thread:
 * groupInfoMap, which createGroup fills and OnUpdateGroupInfo drains, and cache, which several
 * callbacks and getAllGroups feed and a LOGOUT event clears.
 */
package app.group.cache;

import android.annotation.SuppressLint;
import android.os.RemoteException;



import app.bus.RxBus;
import app.common.Logger;
import app.core2.NativeApi;
import app.hash.TransIdGenerator;

import com.zallavo.sdk.api.DeptIdDto;
import com.zallavo.sdk.api.GroupInfoDto;
import com.zallavo.sdk.api.GroupMemberDto;
import com.zallavo.sdk.api.IGroupCallBack;
import com.zallavo.sdk.api.UserIdDto;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.KKListResult;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.webSdk.group.model.KKDeptIdDto;
import com.zallavo.webSdk.group.model.KKGroupInfo;
import com.zallavo.webSdk.group.model.KKGroupMember;
import com.zallavo.webSdk.group.model.KKUserIdDto;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class GroupServiceImpl2 extends GroupAidl.Stub implements GroupInfoProvider {
    // group info sent with an update request, keyed by transaction id until the result arrives
    public HashMap<String, Object> groupInfoMap = new HashMap<>();

    /**
     * Field initializers run before the constructor body, so cache already exists when
     * registerCallbacks installs callbacks that write into it.
     */
    public GroupInfoCache cache = new GroupInfoCache(this);

    public GroupServiceImpl2() {
        // Every constructed instance installs its callback on the shared facade and adds its own
        // LOGOUT subscription.
        registerCallbacks();
    }

    @Override
    public boolean isGroupValid(long groupId) throws RemoteException {
        // Synchronous database read: the result is whatever QueryIsTalkingDisabledFromDB reports
        // for this group, with no network round trip.
        return NativeApi.getApiFacade().GetGroupService().QueryIsTalkingDisabledFromDB(groupId);
    }

    @Override
    public void setAdmin(String transId, long targetId, long userId) {
        // Forwards to ApplyJoinGroup; its reply arrives in OnApplyJoinGroup and is posted on
        // "group_get_info" under the same transId.
        NativeApi.getApiFacade().GetGroupService().ApplyJoinGroup(transId, targetId, userId);
    }

    @Override
    public boolean queryIsInGroup(long groupId, long uid) {
        return NativeApi.getApiFacade().GetGroupService().QueryIsInGroup(groupId, uid);
    }

    @Override
    public void createGroup(String transId, int type, KKGroupInfo groupInfo) {
        // Copies every field of the KKGroupInfo into a GroupInfoDto positionally, so this argument
        // order must stay in step with the GroupInfoDto constructor.
        GroupInfoDto groupInfoDto = new GroupInfoDto(groupInfo.getmGroupId(),
                groupInfo.getmGroupType(),
                groupInfo.getmName(),
                groupInfo.getmAnnouncement(),
                groupInfo.getmIcon(), groupInfo.getmHostUid(),
                groupInfo.getmHostCid(), groupInfo.getmMemNumLimit(),
                groupInfo.getmHistorySetting(), groupInfo.getmInviteSetting(),
                groupInfo.getmValidateSetting(), groupInfo.getmStickLimit(),
                groupInfo.getmStickySetting(), groupInfo.getmCreateTime(),
                groupInfo.getmUpdateTime(),
                groupInfo.getmMuteNotify(),
                groupInfo.getmGroupNickName(),
                groupInfo.getmDid(), groupInfo.getmFullSpellName(),
                groupInfo.getmFirstLetterName(), groupInfo.getmMemberCount(),
                groupInfo.getmUserType());
        // The KKGroupInfo the caller sent, not the DTO, is parked under transId before the native
        // call, so it is already present if the reply arrives at once on the callback thread; only
        // a successful OnUpdateGroupInfo removes it.
        synchronized (groupInfoMap) { groupInfoMap.put(transId, groupInfo); }
        // type selects which kind of update the native side applies; the outcome comes back in
        // OnUpdateGroupInfo.
        NativeApi.getApiFacade().GetGroupService().UpdateGroupInfo(transId, groupInfoDto, type);
    }

    @Override
    public void setMemberRole(String transId, long uid, int role) throws RemoteException {
        // Forwards to GetGroupUserType; the reply is posted on the separate "group_get_user_type"
        // tag, with the user type carried inside a KKGroupInfo.
        NativeApi.getApiFacade().GetGroupService().GetGroupUserType(transId, uid, role);
    }

    @Override
    public void clearCache(String transId) {
        Logger.d("[group service] remote getGroupList: transId"
                + transId);
        // Requests the full group list from the native side; OnGetAllGroups then loads each
        // returned group into the cache and posts on "group_list_get_info". Nothing is removed
        // from the local cache here.
        NativeApi.getApiFacade().GetGroupService().GetAllGroups(transId);
    }

    @Override
    public void dissolveGroup(String transId, long groupId) {

        // Forwards to DismissGroup; OnDismissGroup posts the outcome on "group_get_info" without
        // an error message.
        NativeApi.getApiFacade().GetGroupService().DismissGroup(transId, groupId);

    }

    @Override
    public KKGroupInfo fetchGroupInfo(long groupId) {
        // Synchronous database read. The returned DTO is dereferenced, so the native call must not
        // return null.
        GroupInfoDto groupInfoDto = NativeApi.getApiFacade().GetGroupService().QueryGroupInfoFromDB(groupId);
        KKGroupInfo kkGroupInfo;
        // A DTO whose id differs from the requested one counts as not found. For example, asking
        // for 42 and getting a DTO with id 0 returns KKGroupInfo(42, "", -2); a match is tagged
        // -100000, the same value getAllGroups uses.
        if (groupInfoDto.getGroupId() == groupId) {
            kkGroupInfo = new KKGroupInfo(groupInfoDto);
            kkGroupInfo.setErrCode(-100000);
        } else kkGroupInfo = new KKGroupInfo(groupId, "", -2);
        return kkGroupInfo;
    }

    @Override
    public KKGroupInfo getCacheGroupInfo(long groupId) {
        // Reads memory only; there is no database or native fallback here.
        return cache.getGroupInfo(groupId);
    }

    @Override
    public void updateGroup(long groupId) {
        // Issues a GetGroupInfo request through quitGroup under a random UUID. The caller never
        // learns that id, so it can pick up the refreshed group only from the cache or from
        // untargeted "group_get_info" listeners.
        quitGroup(UUID.randomUUID().toString(), groupId);
    }


    @Override
    public void setGroupAlias(String transId, long aLong, long muteNoticeId) throws RemoteException {
        // Forwards the group and member ids to UpdatePersonalTalkingPurview under the caller's
        // transId.
        NativeApi.getApiFacade().GetGroupService().UpdatePersonalTalkingPurview(transId, aLong, muteNoticeId);
    }

    @Override
    public void transferOwner(String transId, long targetId, long forId) {
        // Forwards to TransformGroup; OnTransformGroup posts the outcome on "group_get_info".
        NativeApi.getApiFacade().GetGroupService().TransformGroup(transId, targetId, forId);
    }

    @Override
    public void quitGroup(String transId, long groudId) {
        Logger.d("[remote group service] group_info get : transid " + transId + " gid " + groudId);
        // Asks the native side for one group's info. OnGetGroupInfo posts the reply and overwrites
        // the cache entry, which is why several notification handlers call this to refresh a
        // group.
        NativeApi.getApiFacade().GetGroupService().GetGroupInfo(transId, groudId);
    }

    @Override
    public void kickMembers(String transId, long targetId, long[] userIds) {
        // The native API takes a boxed list, so the array is copied element by element. userIds
        // must not be null, because the for-each loop dereferences it; an empty array gives an
        // empty list.
        final ArrayList<Long> idList = new ArrayList<>();
        for (long o : userIds) {
            idList.add(o);
        }
        // Forwards to CancelGroupAdmins; OnCancelGroupAdmins posts the outcome on
        // "group_get_info".
        NativeApi.getApiFacade().GetGroupService().CancelGroupAdmins(transId, targetId, idList);
    }

    @Override
    public void pinGroup(String transId, long groupId) {
       // Forwards to QuitGroup; OnQuitGroup posts the outcome on "group_get_info".
       NativeApi.getApiFacade().GetGroupService().QuitGroup(transId, groupId);
    }

    @Override
    public void setNotice(String transId, long aLong) throws RemoteException {
        // Forwards the group id to UpdateDisableTalkingInfo under the caller's transId.
        NativeApi.getApiFacade().GetGroupService().UpdateDisableTalkingInfo(transId, aLong);
    }

    @Override
    public void updateRoles(String transId, long targetId, long[] addAdmins, long[] removeAdmins) throws RemoteException {
        // Both arrays are boxed the same way and both must be non-null; an empty array gives an
        // empty list.
        final ArrayList<Long> addList = new ArrayList<>();
        for (long o : addAdmins) {
            addList.add(o);
        }
        final ArrayList<Long> removeList = new ArrayList<>();
        for (long o : removeAdmins) {
            removeList.add(o);
        }
        // The reply arrives in OnModifyDisableTalkingMembers and is posted on "group_mute" with a
        // KKGroupInfo holding only the group id and the error code.
        NativeApi.getApiFacade().GetGroupService().ModifyDisableTalkingMembers(transId, targetId, addList, removeList);
    }

    @Override
    public void addAdmins(String transId, long targetId, long[] removeIds) {
        // Same boxing as kickMembers, so removeIds must not be null.
        final ArrayList<Long> idList = new ArrayList<>();
        for (long o : removeIds) {
            idList.add(o);
        }
        // Forwards to RemoveMembers; OnRemoveGroupMembers posts the outcome on "group_get_info".
        NativeApi.getApiFacade().GetGroupService().RemoveMembers(transId, targetId, idList);
    }

    @Override
    public void setMuted(String transId, long groupId, boolean isMute) throws RemoteException {
        // The outcome arrives in OnSetDisableTalkingAll and is posted on "group_mute".
        NativeApi.getApiFacade().GetGroupService().SetDisableTalkingAll(transId, groupId, isMute);
    }

    @Override
    public Observable<KKGroupInfo> getLocalGroupInfo(long groupId) {
        // Observable.just receives an already computed value, so the database read in
        // fetchGroupInfo runs on the calling thread when this method is called, not when someone
        // subscribes.
        return Observable.just(fetchGroupInfo(groupId));
    }

    @Override
    public void setPermissions(String transId, List<KKUserIdDto> kkUserIdDtos, List<KKDeptIdDto> kkDeptIdDtos, int[] permissions) {
        // Null lists or arrays become empty lists, so the native CreateGroup always receives three
        // non-null lists.
        ArrayList<UserIdDto> userIdDtos = new ArrayList<>();
        if (kkUserIdDtos != null) {
            for (KKUserIdDto dto : kkUserIdDtos) {
                UserIdDto userIdDto = new UserIdDto(dto.getmCid(), dto.getmUid());
                userIdDtos.add(userIdDto);
            }
        }
        ArrayList<DeptIdDto> deptIdDtos = new ArrayList<>();
        if (kkDeptIdDtos != null) {
            for (KKDeptIdDto dto : kkDeptIdDtos) {
                DeptIdDto deptIdDto = new DeptIdDto(dto.getCid(), dto.getDid());
                deptIdDtos.add(deptIdDto);
            }
        }
        ArrayList<Integer> intPermission = new ArrayList<>();
        if (permissions != null) {
            for (int dto : permissions) {
                intPermission.add(dto);
            }
        }
        // OnCreateGroup handles the reply: on success it caches the new group and attaches it as
        // the result's data.
        NativeApi.getApiFacade().GetGroupService().CreateGroup(transId, userIdDtos, deptIdDtos, intPermission);
    }

    @Override
    public List<KKGroupInfo> getAllGroups() {
        // Synchronous database read of every group. Each group is tagged -100000 like
        // fetchGroupInfo, and the whole list is pushed into the cache before it is returned.
        ArrayList<GroupInfoDto> groupInfoDtos = NativeApi.getApiFacade().GetGroupService().QueryAllGroups();
        List<KKGroupInfo> kkGroupInfos = new ArrayList<>();
        for (GroupInfoDto dto : groupInfoDtos) {
            KKGroupInfo kkGroupInfo = new KKGroupInfo(dto);
            kkGroupInfo.setErrCode(-100000);
            kkGroupInfos.add(kkGroupInfo);
        }
        cache.putAll(kkGroupInfos);
        return kkGroupInfos;
    }

    @Override
    public List<KKGroupMember> getMembers(long groupId) {
        // Synchronous database read; members are converted but not cached.
        ArrayList<GroupMemberDto> groupMemberDtos = NativeApi.getApiFacade().GetGroupService().QueryAllGroupMembers(groupId);
        List<KKGroupMember> kkGroupMembers = new ArrayList<>();
        for (GroupMemberDto dto : groupMemberDtos) {
            KKGroupMember userInfo = new KKGroupMember(dto);
            kkGroupMembers.add(userInfo);
        }
        return kkGroupMembers;
    }

    @Override
    public void inviteMember(String transId, long targetId) {
        Logger.d("[remote group service] group_member get : transid " + transId + " gid " + targetId);
        // Forwards to GetAllGroupMembers; OnGetAllGroupMembers posts the converted members on
        // "group_member_get_list".
        NativeApi.getApiFacade().GetGroupService().GetAllGroupMembers(transId, targetId);
    }

    @Override
    public void addMembers(String transId, long targetId, long[] userIds) {
        final ArrayList<Long> idList = new ArrayList<>();
        for (long o : userIds) {
            idList.add(o);
        }
        // Forwards to SetGroupAdmins; OnSetGroupAdmins posts the outcome on "group_get_info".
        // userIds must not be null.
        NativeApi.getApiFacade().GetGroupService().SetGroupAdmins(transId, targetId, idList);
    }

    @Override
    public void updateMembers(String transId, long targetId, List<KKUserIdDto> userIds, List<KKDeptIdDto> deptids) {
        Logger.d("[group service] remote inviteNewMember: transId"
                + transId + " request --- gid " + targetId);
        // Null user or department lists are tolerated and sent as empty lists.
        ArrayList<UserIdDto> userIdDtos = new ArrayList<>();
        if (null != userIds) {
            for (KKUserIdDto userIdDto : userIds) {
                UserIdDto newdto = new UserIdDto(userIdDto.getmCid(), userIdDto.getmUid());
                userIdDtos.add(newdto);
            }
        }
        ArrayList<DeptIdDto> deptlists = new ArrayList<>();
        if (null != deptids) {
            for (KKDeptIdDto userIdDto : deptids) {
                DeptIdDto newdto = new DeptIdDto(userIdDto.getCid(), userIdDto.getDid());
                deptlists.add(newdto);
            }
        }
        // OnAddGroupMembers posts the outcome, including errMsg, on "group_get_info".
        NativeApi.getApiFacade().GetGroupService().AddMembers(transId, targetId, userIdDtos, deptlists);
    }

    @SuppressLint("CheckResult")
    public final void registerCallbacks() {
        // Each callback copies transId, success flag and error code into a result object so MPBus
        // listeners can pair the reply with their request. Only some callbacks also copy errMsg or
        // attach data.
        NativeApi.getApiFacade().SetGroupCallBack(new IGroupCallBack() {
            @Override
            public void OnAddGroupMembers(String transId, boolean bSuccess,
                                          int errCode, String errMsg) {
                KKResult res = new KKResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                res.setErrMsg(errMsg);
                // "group_get_info" is shared by many different operations, so a listener on this
                // tag must filter by transId rather than by tag.
                MPBus.get().post("group_get_info", res);
                Logger.d("[group service] remote inviteNewMember: transId"
                        + transId + " callback --- errCode "
                        + errCode);
            }

            @Override
            public void OnApplyJoinGroup(String transId, boolean bSuccess,
                                         int errCode, String errMsg) {
                KKResult res = new KKResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                res.setErrMsg(errMsg);
                MPBus.get().post("group_get_info", res);

            }

            @Override
            public void OnCancelGroupAdmins(String transId, boolean bSuccess,
                                            int errCode, String errMsg) {
                KKResult res = new KKResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                // errMsg is not copied here; the same holds in OnDismissGroup, OnQuitGroup,
                // OnRemoveGroupMembers, OnSetGroupAdmins, OnTransformGroup, OnUpdateGroupInfo and
                // OnGetGroupUserType.
                MPBus.get().post("group_get_info", res);

            }

            @Override
            public void OnCreateGroup(String transId, boolean bSuccess,
                                      GroupInfoDto dto, int errCode, String errMsg) {
                Logger.d("[group service] remote inviteNewMember: transId"
                        + transId + " callback --- errCode "
                        + errCode);
                KKResult res = new KKResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                res.setErrMsg(errMsg);
                // The DTO is converted only on success; a failed create posts a result with no
                // data.
                if (bSuccess) {
                    KKGroupInfo info = new KKGroupInfo(dto);
                    info.setErrCode(errCode);
                    res.setData(info);
                    // The new group is cached before the result is posted.
                    cache.onGroupLoaded(info.getmGroupId(), info);
                }
                MPBus.get().post("group_get_info", res);
            }

            @Override
            public void OnDeleteGroupNotify(long groupId, String groupName,
                                            int notyfyType) {
                // Stores a placeholder carrying only the id, the name and error code 0 over any
                // cached entry, then requests fresh info. The later OnGetGroupInfo reply
                // overwrites this placeholder.
                KKGroupInfo info = new KKGroupInfo(groupId, groupName, 0);
                info.setmName(groupName);
                cache.onGroupLoaded(groupId, info);
                quitGroup(TransIdGenerator.next(), groupId);
            }

            @Override
            public void OnDismissGroup(String transId, boolean bSuccess,
                                       int errCode, String errMsg) {
                KKResult res = new KKResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                MPBus.get().post("group_get_info", res);
            }

            @Override
            public void OnGetAllGroupMembers(String transId, boolean bSuccess,
                                             ArrayList<GroupMemberDto> groupMembers, int errCode,
                                             String errMsg) {
                Logger.d("[remote group service] group_member back : transid "
                        + transId + ";errCode " + errCode + " ;errMsg "
                        + errMsg);
                KKListResult res = new KKListResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                res.setErrMsg(errMsg);
                ArrayList<KKGroupMember> kkGroupMembers = new ArrayList<>();
                // groupMembers is iterated whatever bSuccess says, so the native side must pass a
                // non-null list even on failure.
                for (GroupMemberDto member : groupMembers) {
                    KKGroupMember kkGroupMember = new KKGroupMember(member);
                    kkGroupMembers.add(kkGroupMember);
                }
                res.setDatas(kkGroupMembers);
                MPBus.get().post("group_member_get_list", res);
            }

            @Override
            public void OnGetAllGroups(String transId, boolean bSuccess,
                                       ArrayList<GroupInfoDto> groupInfos, int errCode,
                                       String errMsg) {
                Logger.d("[remote group service] OnGetAllGroups back : transid "
                        + transId
                        + "; errCode "
                        + errCode
                        + "; errMsg " + errMsg);
                KKListResult res = new KKListResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                res.setErrMsg(errMsg);
                // Only a successful reply converts and caches groups, one at a time as they are
                // converted. Cached groups absent from this list are left in place, and a failure
                // posts no data and leaves the cache unchanged.
                if (bSuccess) {
                    ArrayList<KKGroupInfo> groupInfoList = new ArrayList<>();
                    for (GroupInfoDto dto : groupInfos) {
                        KKGroupInfo group = new KKGroupInfo(dto);
                        group.setErrCode(errCode);
                        groupInfoList.add(group);
                        cache.onGroupLoaded(group.getmGroupId(), group);
                    }
                    res.setDatas(groupInfoList);
                }
                MPBus.get().post("group_list_get_info", res);
            }

            @Override
            public void OnGetDisableTalkingInfo(String transId, boolean bSuccess,
                                                long groupId, boolean isMuteAll,
                                                ArrayList<Long> muteList, int errCode,
                                                String errMsg) {
                KKResult res = new KKResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                res.setErrMsg(errMsg);
                // A cached group is mutated in place, so its new mute state is also seen through
                // getCacheGroupInfo. A group missing from the cache gets a fresh object that is
                // posted but not added to the cache.
                KKGroupInfo info = cache.getGroupInfo(groupId);
                if (info == null) {
                    info = new KKGroupInfo(groupId, "", errCode);
                }
                info.setmMuteAll(isMuteAll);
                info.setmMuteList(muteList);
                res.setData(info);
                MPBus.get().post("group_get_info", res);
            }

            @Override
            public void OnGetGroupInfo(String transId, boolean bSuccess,
                                       GroupInfoDto groupDto, int errCode, String errMsg) {
                // groupDto is dereferenced here before any check, so it must be non-null even when
                // bSuccess is false.
                Logger.d("[remote group service] group_info back : transid "
                        + transId + " gid " + groupDto.getGroupId()
                        + " errCode " + errCode + " errMsg "
                        + errMsg);
                KKResult res = new KKResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                res.setErrMsg(errMsg);
                // The group is converted and later cached whatever bSuccess says; the attached
                // error code lets cache readers tell a failed fetch apart.
                KKGroupInfo group = new KKGroupInfo(groupDto);
                group.setErrCode(errCode);
                res.setData(group);
                MPBus.get().post("group_get_info", res);
                // Unlike OnCreateGroup, the cache is updated only after the result is posted.
                cache.onGroupLoaded(group.getmGroupId(), group);
            }

            @Override
            public void OnGetGroupUserType(String transId, boolean bSuccess, int errCode, String errMsg, long groupId, int userType) {
                KKResult res = new KKResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                // userType rides in a KKGroupInfo that holds only the group id and the error code.
                KKGroupInfo kkGroupInfo = new KKGroupInfo(groupId, "", errCode);
                kkGroupInfo.setmUserType(userType);
                res.setData(kkGroupInfo);
                MPBus.get().post("group_get_user_type", res);
            }

            @Override
            public void OnGetPersonalTalkingPurview(String transId,
                                                    boolean bSuccess, long groupId, long userId,
                                                    boolean bMute, int errCode, String errMsg) {

                KKResult res = new KKResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                res.setErrMsg(errMsg);
                // The member's mute flag is posted on "group_mute", the tag shared with
                // OnModifyDisableTalkingMembers and OnSetDisableTalkingAll.
                KKGroupInfo kkGroupInfo = new KKGroupInfo(groupId, "", errCode);
                kkGroupInfo.setmMuteSpecial(bMute);
                res.setData(kkGroupInfo);

                MPBus.get().post("group_mute", res);

            }

            @Override
            public void OnGroupMuteAllNotify(long groupId, boolean isMuted) {
                // Server pushes carry no transId, so success is set to true and the result goes
                // out on its own tag; the cache is not updated.
                KKResult res = new KKResult<>();
                res.setbSuccess(true);
                KKGroupInfo groupInfo = new KKGroupInfo(groupId, "", 0);
                groupInfo.setmMuteAll(isMuted);
                res.setData(groupInfo);
                MPBus.get().post("group_all_mute_notify", res);
            }

            @Override
            public void OnGroupMuteMemberNotify(long groupId, boolean isMuted) {
                // Posted on the exact string "group_persion_mute_notify", which listeners must
                // subscribe to verbatim.
                KKResult res = new KKResult<>();
                res.setbSuccess(true);
                KKGroupInfo groupInfo = new KKGroupInfo(groupId, "", 0);
                groupInfo.setmMuteSpecial(isMuted);
                res.setData(groupInfo);
                MPBus.get().post("group_persion_mute_notify", res);

            }

            @Override
            public void OnModifyDisableTalkingMembers(String transId,
                                                      boolean bSuccess, long groupId, int errCode, String errMsg) {
                // Only the group id and the error code are returned; the member lists sent by
                // updateRoles are not echoed back.
                KKResult res = new KKResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                res.setErrMsg(errMsg);
                res.setData(new KKGroupInfo(groupId, "", errCode));
                MPBus.get().post("group_mute", res);
            }

            @Override
            public void OnQuitGroup(String transId, boolean bSuccess,
                                    int errCode, String errMsg) {
                // Posted on the shared "group_get_info" tag with no data attached.
                KKResult res = new KKResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                MPBus.get().post("group_get_info", res);

            }

            @Override
            public void OnRemoveGroupMembers(String transId, boolean bSuccess,
                                             int errCode, String errMsg) {
                // The cache is not changed when members are removed; only a later refresh updates
                // the group.
                KKResult res = new KKResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                MPBus.get().post("group_get_info", res);

            }

            @Override
            public void OnSetDisableTalkingAll(String transId, boolean bSuccess,
                                               long groupId, int errCode, String errMsg) {
                // The new mute-all state is not put into the result or the cache; listeners get
                // only the group id and the error code.
                KKResult res = new KKResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                res.setErrMsg(errMsg);
                res.setData(new KKGroupInfo(groupId, "", errCode));
                MPBus.get().post("group_mute", res);
            }

            @Override
            public void OnSetGroupAdmins(String transId, boolean bSuccess,
                                         int errCode, String errMsg) {
                // Posted on the shared "group_get_info" tag with no data attached.
                KKResult res = new KKResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                MPBus.get().post("group_get_info", res);

            }

            @Override
            public void OnTransformGroup(String transId, boolean bSuccess,
                                         int errCode, String errMsg) {
                // Ownership transfer posts no data; the caller must re-query to see the new owner.
                KKResult res = new KKResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                MPBus.get().post("group_get_info", res);

            }

            @Override
            public void OnUpdateGroupIcon(String transId, boolean bSuccess,
                                          long groupId, String groupIcon, int errCode, String errMsg) {
                // No result is posted for this transId. The icon, the transId and the success flag
                // are ignored, and the handler only triggers a full re-fetch through
                // OnGetGroupInfo.
                quitGroup(TransIdGenerator.next(), groupId);
            }

            @Override
            public void OnUpdateGroupInfo(String transId, boolean bSuccess,
                                          long groupId, int infoType, int errCode, String errMsg) {
                // The result is posted first. On success, the KKGroupInfo that createGroup parked
                // under this transId is taken out and cached, so the cache holds what the caller
                // sent, not a server copy.
                KKResult res = new KKResult<>();
                res.setTransId(transId);
                res.setbSuccess(bSuccess);
                res.setErrCode(errCode);
                MPBus.get().post("group_get_info", res);
                if (bSuccess) {
                    KKGroupInfo info;
                    // Uses the same lock as createGroup; removing the entry keeps the map from
                    // holding completed requests.
                    synchronized (groupInfoMap) { info = (KKGroupInfo) groupInfoMap.remove(transId); }
                    cache.onGroupLoaded(info.getmGroupId(), info);
                }
            }

            @Override
            public void OnUpdateGroupInfoNotify(long groupId,
                                                GroupInfoDto groupDto, int infoType) {
                // The pushed groupDto and infoType are not used; the group is re-fetched by id
                // instead.
                quitGroup(TransIdGenerator.next(), groupId);
            }
        });

        // Any LOGOUT event, true or false, empties the cache; groupInfoMap is not cleared here.
        RxBus.getInstance().observeTagged("LOGOUT", Boolean.class)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        cache.clearAll();
                    }
                });
    }

}
