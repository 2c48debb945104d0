/*
 * Declares twenty-three abstract group handlers for a subclass to implement. Nineteen of them open
 * with ro and is_local and carry an int result and a String msg. The four Notify-style handlers
 * omit all of these and take ids, flags or a GroupInfoDto instead.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;

public abstract class IGroupCallBack {

    public abstract void OnCreateGroup(String ro, boolean is_local, GroupInfoDto grp_info, int result, String msg);

    public abstract void OnGetGroupInfo(String ro, boolean is_local, GroupInfoDto grp_info, int result, String msg);

    public abstract void OnGetAllGroups(String ro, boolean is_local, ArrayList<GroupInfoDto> grp_info, int result, String msg);

    public abstract void OnGetAllGroupMembers(String ro, boolean is_local, ArrayList<GroupMemberDto> users, int result, String msg);

    public abstract void OnDismissGroup(String ro, boolean is_local, int result, String msg);

    public abstract void OnQuitGroup(String ro, boolean is_local, int result, String msg);

    public abstract void OnSetGroupAdmins(String ro, boolean is_local, int result, String msg);

    public abstract void OnCancelGroupAdmins(String ro, boolean is_local, int result, String msg);

    public abstract void OnAddGroupMembers(String ro, boolean is_local, int result, String msg);

    public abstract void OnRemoveGroupMembers(String ro, boolean is_local, int result, String msg);

    public abstract void OnApplyJoinGroup(String ro, boolean is_local, int result, String msg);

    public abstract void OnTransformGroup(String ro, boolean is_local, int result, String msg);

    /**
     * result and msg are not always last. Here modify_type sits between them, and
     * OnGetGroupUserType puts user_id and user_type after msg, so implementers must follow each
     * signature's own order.
     */
    public abstract void OnUpdateGroupInfo(String ro, boolean is_local, long grp_id, int result, int modify_type, String msg);

    public abstract void OnGetGroupUserType(String ro, boolean is_local, int result, String msg, long user_id, int user_type);

    public abstract void OnSetDisableTalkingAll(String ro, boolean is_local, long grp_id, int result, String msg);

    public abstract void OnModifyDisableTalkingMembers(String ro, boolean is_local, long grp_id, int result, String msg);

    /**
     * A Notify handler with no ro or is_local. OnDeleteGroupNotify, by contrast, takes a user id,
     * an operator name and an int notify_type rather than a group id.
     */
    public abstract void OnUpdateGroupInfoNotify(long grp_id, GroupInfoDto info, int modify_type);

    public abstract void OnDeleteGroupNotify(long user_id, String operator_uname, int notify_type);

    public abstract void OnUpdateGroupIcon(String ro, boolean is_local, long grp_id, String icon_path, int result, String msg);

    public abstract void OnGroupMuteAllNotify(long grpid, boolean all_disable);

    public abstract void OnGroupMuteMemberNotify(long grpid, boolean disable);

    public abstract void OnGetPersonalTalkingPurview(String ro, boolean is_local,
        long grpid, long user_id, boolean is_disable, int result, String msg);

    /**
     * The only handler here that receives a list of member ids, as boxed Long values, alongside
     * the all_disable flag.
     */
    public abstract void OnGetDisableTalkingInfo(String ro, boolean is_local,
        long grpid, boolean all_disable, ArrayList<Long> disable_speak_members, int result, String msg);
}
