package com.zallavo.webSdk.group;

import androidx.annotation.Keep;

import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.webSdk.group.model.KKDeptIdDto;
import com.zallavo.webSdk.group.model.KKGroupInfo;
import com.zallavo.webSdk.group.model.KKGroupMember;
import com.zallavo.webSdk.group.model.KKUserIdDto;
import com.zallavo.webSdk.group.model.SettingUpdateBuild;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;

/**
 * 群组相关
 */
@Keep
public interface GroupService {

    /**
     * 获取群组列表
     */
    Observable<List<KKGroupInfo>> getGroupList();

    /**
     * Synchronous, unlike most members here, which return an Observable. getCacheGroupInfo below is the
     * documented cache lookup.
     */
    KKGroupInfo getMemoryCacheGroupInfo(long groupId);

    /**
     * 获取缓存中的GroupInfo
     *
     * @param groupId 群ID
     */
    KKGroupInfo getCacheGroupInfo(long groupId);

    /**
     * This and refreshGroupInfo return nothing to wait on, so a caller cannot tell from the call
     * itself when the cache changes.
     */
    void removeGroupInfoCache(long groupId);

    void refreshGroupInfo(long groupId);

    /**
     * 创建群组
     */
    Observable<KKResult> createGroup(List<KKUserIdDto> group, List<KKDeptIdDto> employee, List<Integer> dept);

    /**
     * 解散群聊
     *
     * @param groupID 群ID
     */
    Observable<KKResult> dismissGroup(long groupID);

    /**
     * 邀请新的成员
     *
     * @param groupId  群ID
     */
    Observable<KKResult> inviteNewMember(long groupId, List<KKUserIdDto> group, List<KKDeptIdDto> employee);

    /**
     * 更新群信息
     *
     * @param build 新的群信息
     */
    Observable<KKResult> updateGroupInfo(SettingUpdateBuild build);

    /**
     * 获取群信息
     *
     * @param groupID 群ID
     */
    Observable<KKResult> getGroupInfo(long groupID);

    /**
     * 转让群
     *
     * @param groupId 群ID
     * @param cid     交接群的用户CID
     */
    Observable<KKResult> transformGroup(long groupId, long cid);

    /**
     * 设置群管理员
     *
     * @param groupid       群ID
     * @param managerCidArr 群管理员CID
     */
    Observable<KKResult> setGroupAdmins(long groupid, long[] managerCidArr);

    /**
     * 取消群管理员
     *
     * @param groupid       群ID
     * @param managerCidArr 群管理员CID
     */
    Observable<KKResult> cancelGroupAdmins(long groupid, long[] managerCidArr);

    /**
     * 请求加入数据
     *
     * @param groupID 群ID
     * @param hostCid 创建人CID
     */
    Observable<KKResult> applyJoinGroup(long groupID, long hostCid);

    /**
     * 退群
     *
     * @param groupID 群ID
     */
    Observable<KKResult> quitGroup(long groupID);

    /**
     * 移除成员
     *
     * @param groupId  群ID
     * @param cids     移除的成员
     */
    Observable<KKResult> removeMembers(long groupId, long[] cids);

    /**
     * 设置群禁言/解禁
     *
     * @param groupId     群ID
     * @param isDisableAll 群禁言/解禁
     */
    Observable<KKResult> setGroupAllMute(long groupId, boolean isDisableAll);

    /**
     * 设置/取消 特殊成员禁言
     *
     * @param groupid       需要设置的群ID
     * @param mute          禁言该成员
     * @param cancelSpecial 取消该成员的禁言
     */
    Observable<KKResult> setGroupSpecialMute(long groupid, long[] mute, long[] cancelSpecial);

    /**
     * 更新个人禁言信息
     *
     * @param groupid     群ID
     * @param muteDisable 禁言信息
     */
    Observable<KKResult> updatePersonalMute(long groupid, long muteDisable);

    /**
     * 从数据库查询禁言状态
     *
     * @param groupId 群ID
     */
    Observable<Boolean> queryMuteDisabledFromDB(long groupId);

    //查询是否在群内
    Observable<Boolean> queryIsInGroup(long groupId, long cid);

    //获取群内用户权限
    Observable<KKResult> getUserType(long groupid);

    /**
     * 更新群禁言信息
     */
    Observable<KKResult> updateGroupMuteInfo(long groupid);

    /**
     * The only member typed Flowable instead of Observable. Subscribe to it with the matching API.
     */
    Flowable<KKGroupInfo> getGroupChangeObservable();

    /**
     * 获取群成员
     */
    Observable<List<KKGroupMember>> getGroupMembers(long groupId);

    Observable<List<KKGroupMember>> getGroupMemberLocalAndService(long groupId);
}
