/*
 * Declares the SDK's group operations as abstract methods and supplies CppProxy, the one concrete
 * form shown, which forwards every call to a native object. Each call on a CppProxy passes its
 * stored nativeRef first, then the caller's arguments unchanged, to a matching private native
 * method. Methods that take a requestId return void, so nothing comes back through their return
 * value. The query methods without a requestId instead return the native method's result directly.
 * The proxy's only state is the native handle and a flag that lets the native object be released
 * at most once, through destroy or finalization.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 群服务接口，包括查询、成员信息获取等
 */
public abstract class IGroupService {

    // ==================== 群基础信息操作 ====================
    
    /**
     * 创建群组
     * @param requestId 请求ID
     * @param userIds 用户ID列表
     * @param deptIds 部门ID列表
     * @param extParam 扩展参数列表
     */
    public abstract void CreateGroup(String requestId, ArrayList<UserIdDto> userIds, ArrayList<DeptIdDto> deptIds, ArrayList<Integer> extParam);
    
    /**
     * 申请加入群组
     * @param requestId 请求ID
     * @param nGroupId 群ID
     * @param nUserId 用户ID
     */
    public abstract void ApplyJoinGroup(String requestId, long nGroupId, long nUserId);
    
    /**
     * 添加群成员
     * @param requestId 请求ID
     * @param nGroupId 群ID
     * @param users 用户列表
     * @param deptIds 部门ID列表
     */
    public abstract void AddMembers(String requestId, long nGroupId, ArrayList<UserIdDto> users, ArrayList<DeptIdDto> deptIds);
    
    /**
     * 设置禁言成员
     * @param requestId 请求ID
     * @param groupId 群ID
     * @param nAddUserIds 要禁言的用户ID列表
     * @param nRemoveUserIds 要解除禁言的用户ID列表
     */
    public abstract void ModifyDisableTalkingMembers(String requestId, long groupId, ArrayList<Long> nAddUserIds, ArrayList<Long> nRemoveUserIds);
    
    /**
     * 获取群成员信息
     * @param requestId 请求ID
     * @param nGroupId 群ID
     */
    public abstract void GetAllGroupMembers(String requestId, long nGroupId);
    
    // ==================== 群管理操作 ====================
    
    /**
     * 取消群管理员
     * @param requestId 请求ID
     * @param nGroupId 群ID
     * @param nUserIds 用户ID列表
     */
    public abstract void CancelGroupAdmins(String requestId, long nGroupId, ArrayList<Long> nUserIds);
    
    /**
     * 设置群管理员
     * @param requestId 请求ID
     * @param nGroupId 群ID
     * @param nUserIds 用户ID列表
     */
    public abstract void SetGroupAdmins(String requestId, long nGroupId, ArrayList<Long> nUserIds);
    
    /**
     * 移除群成员
     * @param requestId 请求ID
     * @param nGroupId 群ID
     * @param nUserIds 用户ID列表
     */
    public abstract void RemoveMembers(String requestId, long nGroupId, ArrayList<Long> nUserIds);
    
    /**
     * 更新群图标文件
     * @param requestId 请求ID
     * @param nGroupId 群ID
     * @param strFilePath 文件路径
     */
    public abstract void UpdateGroupIcon(String requestId, long nGroupId, String strFilePath);
    
    /**
     * 更新群图标数据
     * @param requestId 请求ID
     * @param nGroupId 群ID
     * @param inData 输入数据
     */
    public abstract void UpdateGroupIconData(String requestId, long nGroupId, byte inData[]);
    
    /**
     * 设置是否全员禁言
     * @param requestId 请求ID
     * @param groupId 群ID
     * @param setDisable 是否开启全员禁言
     */
    public abstract void SetDisableTalkingAll(String requestId, long groupId, boolean setDisable);
    
    /**
     * 更新个人禁言权限
     * @param requestId 请求ID
     * @param groupId 群ID
     * @param nDummyUserId 虚拟用户ID
     */
    public abstract void UpdatePersonalTalkingPurview(String requestId, long groupId, long nDummyUserId);
    
    /**
     * 更新禁言信息
     * @param requestId 请求ID
     * @param nGroupId 群ID
     */
    public abstract void UpdateDisableTalkingInfo(String requestId, long nGroupId);
    
    /**
     * 查询用户在群组中的权限
     * @param requestId 请求ID
     * @param nGroupId 群ID
     * @param nUserId 用户ID
     */
    public abstract void GetGroupUserType(String requestId, long nGroupId, int nUserId);
    
    /**
     * 转让群组所有权
     * @param requestId 请求ID
     * @param groupId 群ID
     * @param newOwnerId 新群主ID
     */
    public abstract void TransformGroup(String requestId, long groupId, long newOwnerId);
    
    /**
     * 更新群组信息
     * @param requestId 请求ID
     * @param group 群组信息
     * @param modifyFlag 修改标志
     */
    public abstract void UpdateGroupInfo(String requestId, GroupInfoDto group, int modifyFlag);
    
    /**
     * 退出群组
     * @param requestId 请求ID
     * @param groupId 群ID
     */
    public abstract void QuitGroup(String requestId, long groupId);
    
    /**
     * 解散群组
     * @param requestId 请求ID
     * @param groupId 群ID
     */
    public abstract void DismissGroup(String requestId, long groupId);
    
    /**
     * 获取群组信息
     * @param requestId 请求ID
     * @param groupId 群ID
     */
    public abstract void GetGroupInfo(String requestId, long groupId);
    
    // ==================== 群查询操作 ====================
    
    /**
     * 查询群组信息
     * @param groupId 群ID
     */
    public abstract GroupInfoDto QueryGroupInfoFromDB(long groupId);
    
    /**
     * 批量查询群组信息
     * @param groupIds 群ID列表
     */
    public abstract ArrayList<GroupInfoDto> QueryGroupInfosFromDB(ArrayList<Long> groupIds);
    
    /**
     * 查询是否禁言
     * @param dummyUId 虚拟用户ID
     */
    public abstract boolean QueryIsTalkingDisabledFromDB(long dummyUId);
    
    /**
     * 查询所有群组
     */
    public abstract ArrayList<GroupInfoDto> QueryAllGroups();
    
    /**
     * 查询用户是否在群内
     * @param groupId 群ID
     * @param userId 用户ID
     */
    public abstract boolean QueryIsInGroup(long groupId, long userId);
    
    /**
     * 获取所有群组信息
     * @param requestId 请求ID
     */
    public abstract void GetAllGroups(String requestId);
    
    /**
     * 查询群组所有成员
     * @param nGroupId 群ID
     */
    public abstract ArrayList<GroupMemberDto> QueryAllGroupMembers(long nGroupId);

    /**
     * Binds the abstract group API to a native object identified by a nonzero handle. The proxy
     * holds no group data of its own and every override is a one-line hand-off, so validation,
     * threading and the effect of each operation are decided by the native method it calls.
     */
    public static final class CppProxy extends IGroupService
    {
        /**
         * Opaque handle to the native object; it is set once in the constructor and passed as the
         * first argument of every native call, nativeDestroy included.
         */
        public final long nativeRef;
        /**
         * Starts false and becomes true on the first destroy call; explicit destroy and finalize
         * share it, so the native object is released no more than once.
         */
        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
          // A zero handle is rejected before the field is assigned, so every constructed proxy
          // carries a nonzero nativeRef; passing 0 throws RuntimeException and no object is
          // produced.
          if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
          this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * getAndSet(true) reads the old flag and sets the new one in a single atomic step. When
         * two threads call destroy together, or destroy races finalize, only the caller that reads
         * false calls nativeDestroy. For example, a first call reads false and releases; a second
         * reads true and does nothing.
         */
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs destroy when the garbage collector finalizes the proxy, so a proxy that was never
         * destroyed explicitly still releases its native object; if destroy already ran, the flag
         * makes this a no-op. super.finalize runs afterwards so the superclass step still happens.
         */
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        /**
         * Every override below follows one pattern: prepend nativeRef, pass the arguments in
         * declaration order, and return the native result or nothing. No null or empty checks are
         * made in Java, so a null list or requestId reaches the native method exactly as the
         * caller gave it.
         */
        @Override
        public void CreateGroup(String requestId, ArrayList<UserIdDto> userIds, ArrayList<DeptIdDto> deptIds, ArrayList<Integer> extParam)
        {
            native_CreateGroup(this.nativeRef, requestId, userIds, deptIds, extParam);
        }
        private native void native_CreateGroup(long _nativeRef, String requestId, ArrayList<UserIdDto> userIds, ArrayList<DeptIdDto> deptIds, ArrayList<Integer> extParam);
        @Override
        public void ApplyJoinGroup(String requestId, long nGroupId, long nUserId)
        {
            native_ApplyJoinGroup(this.nativeRef, requestId, nGroupId, nUserId);
        }
        private native void native_ApplyJoinGroup(long _nativeRef, String requestId, long nGroupId, long nUserId);
        @Override
        public void AddMembers(String requestId, long nGroupId, ArrayList<UserIdDto> users, ArrayList<DeptIdDto> deptIds)
        {
            native_AddMembers(this.nativeRef, requestId, nGroupId, users, deptIds);
        }
        private native void native_AddMembers(long _nativeRef, String requestId, long nGroupId, ArrayList<UserIdDto> users, ArrayList<DeptIdDto> deptIds);
        /**
         * nAddUserIds and nRemoveUserIds travel together, so muting some members and unmuting
         * others is one native call rather than two.
         */
        @Override
        public void ModifyDisableTalkingMembers(String requestId, long groupId, ArrayList<Long> nAddUserIds, ArrayList<Long> nRemoveUserIds)
        {
            native_ModifyDisableTalkingMembers(this.nativeRef, requestId, groupId, nAddUserIds, nRemoveUserIds);
        }
        private native void native_ModifyDisableTalkingMembers(long _nativeRef, String requestId, long groupId, ArrayList<Long> nAddUserIds, ArrayList<Long> nRemoveUserIds);
        @Override
        public void GetAllGroupMembers(String requestId, long nGroupId)
        {
            native_GetAllGroupMembers(this.nativeRef, requestId, nGroupId);
        }
        private native void native_GetAllGroupMembers(long _nativeRef, String requestId, long nGroupId);
        @Override
        public void CancelGroupAdmins(String requestId, long nGroupId, ArrayList<Long> nUserIds)
        {
            native_CancelGroupAdmins(this.nativeRef, requestId, nGroupId, nUserIds);
        }
        private native void native_CancelGroupAdmins(long _nativeRef, String requestId, long nGroupId, ArrayList<Long> nUserIds);
        @Override
        public void SetGroupAdmins(String requestId, long nGroupId, ArrayList<Long> nUserIds)
        {
            native_SetGroupAdmins(this.nativeRef, requestId, nGroupId, nUserIds);
        }
        private native void native_SetGroupAdmins(long _nativeRef, String requestId, long nGroupId, ArrayList<Long> nUserIds);
        @Override
        public void RemoveMembers(String requestId, long nGroupId, ArrayList<Long> nUserIds)
        {
            native_RemoveMembers(this.nativeRef, requestId, nGroupId, nUserIds);
        }
        private native void native_RemoveMembers(long _nativeRef, String requestId, long nGroupId, ArrayList<Long> nUserIds);
        @Override
        public void UpdateGroupIcon(String requestId, long nGroupId, String strFilePath)
        {
            native_UpdateGroupIcon(this.nativeRef, requestId, nGroupId, strFilePath);
        }
        private native void native_UpdateGroupIcon(long _nativeRef, String requestId, long nGroupId, String strFilePath);
        /**
         * The icon bytes go to the native method as a Java byte array; UpdateGroupIcon is the
         * alternative that takes the icon as a file path instead.
         */
        @Override
        public void UpdateGroupIconData(String requestId, long nGroupId, byte inData[])
        {
            native_UpdateGroupIconData(this.nativeRef, requestId, nGroupId, inData);
        }
        private native void native_UpdateGroupIconData(long _nativeRef, String requestId, long nGroupId, byte inData[]);
        @Override
        public void SetDisableTalkingAll(String requestId, long groupId, boolean setDisable)
        {
            native_SetDisableTalkingAll(this.nativeRef, requestId, groupId, setDisable);
        }
        private native void native_SetDisableTalkingAll(long _nativeRef, String requestId, long groupId, boolean setDisable);
        @Override
        public void UpdatePersonalTalkingPurview(String requestId, long groupId, long nDummyUserId)
        {
            native_UpdatePersonalTalkingPurview(this.nativeRef, requestId, groupId, nDummyUserId);
        }
        private native void native_UpdatePersonalTalkingPurview(long _nativeRef, String requestId, long groupId, long nDummyUserId);
        @Override
        public void UpdateDisableTalkingInfo(String requestId, long nGroupId)
        {
            native_UpdateDisableTalkingInfo(this.nativeRef, requestId, nGroupId);
        }
        private native void native_UpdateDisableTalkingInfo(long _nativeRef, String requestId, long nGroupId);
        /**
         * nUserId is an int here, while the other user IDs in this API are long. A caller holding
         * a long ID must narrow it, and IDs outside the int range cannot be expressed.
         */
        @Override
        public void GetGroupUserType(String requestId, long nGroupId, int nUserId)
        {
            native_GetGroupUserType(this.nativeRef, requestId, nGroupId, nUserId);
        }
        private native void native_GetGroupUserType(long _nativeRef, String requestId, long nGroupId, int nUserId);
        @Override
        public void TransformGroup(String requestId, long groupId, long newOwnerId)
        {
            native_TransformGroup(this.nativeRef, requestId, groupId, newOwnerId);
        }
        private native void native_TransformGroup(long _nativeRef, String requestId, long groupId, long newOwnerId);
        /**
         * modifyFlag is forwarded unchanged beside the GroupInfoDto; this layer does not interpret
         * it, so its meaning rests with the native method.
         */
        @Override
        public void UpdateGroupInfo(String requestId, GroupInfoDto group, int modifyFlag)
        {
            native_UpdateGroupInfo(this.nativeRef, requestId, group, modifyFlag);
        }
        private native void native_UpdateGroupInfo(long _nativeRef, String requestId, GroupInfoDto group, int modifyFlag);
        @Override
        public void QuitGroup(String requestId, long groupId)
        {
            native_QuitGroup(this.nativeRef, requestId, groupId);
        }
        private native void native_QuitGroup(long _nativeRef, String requestId, long groupId);
        @Override
        public void DismissGroup(String requestId, long groupId)
        {
            native_DismissGroup(this.nativeRef, requestId, groupId);
        }
        private native void native_DismissGroup(long _nativeRef, String requestId, long groupId);
        /**
         * GetGroupInfo takes a requestId and returns void, whereas QueryGroupInfoFromDB takes only
         * the group ID and hands back a GroupInfoDto.
         */
        @Override
        public void GetGroupInfo(String requestId, long groupId)
        {
            native_GetGroupInfo(this.nativeRef, requestId, groupId);
        }
        private native void native_GetGroupInfo(long _nativeRef, String requestId, long groupId);
        /**
         * The query methods from here on take no requestId and return the native method's value to
         * the caller, so their result is available as soon as the call returns, unlike the void
         * operations above.
         */
        @Override
        public GroupInfoDto QueryGroupInfoFromDB(long groupId)
        {
            return native_QueryGroupInfoFromDB(this.nativeRef, groupId);
        }
        private native GroupInfoDto native_QueryGroupInfoFromDB(long _nativeRef, long groupId);
        @Override
        public ArrayList<GroupInfoDto> QueryGroupInfosFromDB(ArrayList<Long> groupIds)
        {
            return native_QueryGroupInfosFromDB(this.nativeRef, groupIds);
        }
        private native ArrayList<GroupInfoDto> native_QueryGroupInfosFromDB(long _nativeRef, ArrayList<Long> groupIds);
        /**
         * dummyUId is the only identifier passed; no group ID is given, so the lookup is keyed on
         * that value alone.
         */
        @Override
        public boolean QueryIsTalkingDisabledFromDB(long dummyUId)
        {
            return native_QueryIsTalkingDisabledFromDB(this.nativeRef, dummyUId);
        }
        private native boolean native_QueryIsTalkingDisabledFromDB(long _nativeRef, long dummyUId);
        @Override
        public ArrayList<GroupInfoDto> QueryAllGroups()
        {
            return native_QueryAllGroups(this.nativeRef);
        }
        private native ArrayList<GroupInfoDto> native_QueryAllGroups(long _nativeRef);
        @Override
        public boolean QueryIsInGroup(long groupId, long userId)
        {
            return native_QueryIsInGroup(this.nativeRef, groupId, userId);
        }
        private native boolean native_QueryIsInGroup(long _nativeRef, long groupId, long userId);
        /**
         * The void, requestId-taking counterpart of QueryAllGroups: it forwards only the handle
         * and the requestId and yields no list to the caller.
         */
        @Override
        public void GetAllGroups(String requestId)
        {
            native_GetAllGroups(this.nativeRef, requestId);
        }
        private native void native_GetAllGroups(long _nativeRef, String requestId);
        @Override
        public ArrayList<GroupMemberDto> QueryAllGroupMembers(long nGroupId)
        {
            // The member list is whatever the native method produces; a null or empty result is
            // passed back unchanged because no Java-side check is made.
            return native_QueryAllGroupMembers(this.nativeRef, nGroupId);
        }
        private native ArrayList<GroupMemberDto> native_QueryAllGroupMembers(long _nativeRef, long nGroupId);
    }
}
