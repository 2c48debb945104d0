/*
 * Part of the Java stand-in for the native IM core (libkook-sdk): groups and their members, managed on the
 * IM backend and cached here. Argument and callback meanings follow the app's caller
 * (app.group.cache.GroupServiceImpl2).
 */
package com.zallavo.sdk.core;

import com.google.gson.JsonObject;
import com.zallavo.sdk.api.DeptIdDto;
import com.zallavo.sdk.api.GroupInfoDto;
import com.zallavo.sdk.api.GroupMemberDto;
import com.zallavo.sdk.api.IGroupCallBack;
import com.zallavo.sdk.api.IGroupService;
import com.zallavo.sdk.api.UserIdDto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CoreGroupService extends IGroupService {

    /** Member roles (user types) in a group. */
    /** A member's role (user type) as the app reads it: KKGroupInfo.isManager, GroupMemberAdapter. */
    static final int MEMBER = 110, ADMIN = 109, OWNER = 104;

    private final Core core;

    CoreGroupService(Core core) {
        this.core = core;
    }

    private IGroupCallBack cb() {
        return core.groupCallBack;
    }

    private interface Done {
        void answer(IGroupCallBack cb, int code, String msg);
    }

    /**
     * Posts a group request and answers with its result code; the group's cached members are dropped so
     * the next read sees the change.
     */
    private void request(final String what, final String path, final JsonObject body, final long groupId, final Done done) {
        core.run(what, new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String msg = "";
                try {
                    JsonObject answer = core.http.post(path, body);
                    JsonObject g = CoreJson.obj(answer, "group");
                    if (g != null) {
                        GroupInfoDto dto = CoreJson.group(g);
                        core.groups.put(dto.mGroupId, dto);
                    }
                    core.groupMembers.remove(groupId);
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                    msg = e.getMessage();
                }
                IGroupCallBack cb = cb();
                if (cb != null) {
                    done.answer(cb, code, msg);
                }
            }
        });
    }

    private static JsonObject body(long groupId) {
        JsonObject b = new JsonObject();
        b.addProperty("groupId", groupId);
        return b;
    }

    private static ArrayList<Long> uids(List<UserIdDto> users) {
        ArrayList<Long> list = new ArrayList<>();
        for (UserIdDto u : Core.nonNull(users)) {
            list.add(u.getUid());
        }
        return list;
    }

    private static ArrayList<Integer> dids(List<DeptIdDto> depts) {
        ArrayList<Integer> list = new ArrayList<>();
        for (DeptIdDto d : Core.nonNull(depts)) {
            list.add(d.getDid());
        }
        return list;
    }

    @Override
    public void CreateGroup(final String transId, ArrayList<UserIdDto> users, ArrayList<DeptIdDto> depts, ArrayList<Integer> options) {
        final JsonObject body = new JsonObject();
        body.add("uids", CoreJson.array(uids(users)));
        body.add("deptIds", CoreJson.array(dids(depts)));
        body.add("options", CoreJson.array(options));
        core.run("create group", new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String msg = "";
                GroupInfoDto dto = null;
                try {
                    JsonObject answer = core.http.post("/im/group/create", body);
                    dto = CoreJson.group(CoreJson.obj(answer, "group"));
                    core.groups.put(dto.mGroupId, dto);
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                    msg = e.getMessage();
                }
                IGroupCallBack cb = cb();
                if (cb != null) {
                    cb.OnCreateGroup(transId, code == 0, dto != null ? dto : placeholder(0), code, msg);
                }
            }
        });
    }

    @Override
    public void ApplyJoinGroup(final String transId, long groupId, long userId) {
        JsonObject b = body(groupId);
        b.addProperty("uid", userId);
        request("join group", "/im/group/join", b, groupId, new Done() {
            @Override
            public void answer(IGroupCallBack cb, int code, String msg) {
                cb.OnApplyJoinGroup(transId, code == 0, code, msg);
            }
        });
    }

    @Override
    public void AddMembers(final String transId, long groupId, ArrayList<UserIdDto> users, ArrayList<DeptIdDto> depts) {
        JsonObject b = body(groupId);
        b.add("uids", CoreJson.array(uids(users)));
        b.add("deptIds", CoreJson.array(dids(depts)));
        request("add members", "/im/group/members/add", b, groupId, new Done() {
            @Override
            public void answer(IGroupCallBack cb, int code, String msg) {
                cb.OnAddGroupMembers(transId, code == 0, code, msg);
            }
        });
    }

    @Override
    public void ModifyDisableTalkingMembers(final String transId, final long groupId, ArrayList<Long> add, ArrayList<Long> remove) {
        JsonObject b = body(groupId);
        b.add("add", CoreJson.array(add));
        b.add("remove", CoreJson.array(remove));
        request("mute members", "/im/group/mute-members", b, groupId, new Done() {
            @Override
            public void answer(IGroupCallBack cb, int code, String msg) {
                cb.OnModifyDisableTalkingMembers(transId, code == 0, groupId, code, msg);
            }
        });
    }

    @Override
    public void GetAllGroupMembers(final String transId, final long groupId) {
        core.run("get members", new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String msg = "";
                try {
                    loadMembers(groupId);
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                    msg = e.getMessage();
                }
                IGroupCallBack cb = cb();
                if (cb != null) {
                    cb.OnGetAllGroupMembers(transId, code == 0, QueryAllGroupMembers(groupId), code, msg);
                }
            }
        });
    }

    private ArrayList<GroupMemberDto> loadMembers(long groupId) throws CoreHttp.CoreException {
        Map<String, String> q = new HashMap<>();
        q.put("groupId", String.valueOf(groupId));
        ArrayList<GroupMemberDto> members = new ArrayList<>();
        ArrayList<Long> muted = new ArrayList<>();
        ArrayList<Long> uids = new ArrayList<>();
        for (JsonObject m : CoreJson.objs(core.http.get("/im/group/members", q), "members")) {
            long uid = CoreJson.lng(m, "uid");
            members.add(new GroupMemberDto(groupId, CoreJson.num(m, "userType"), uid));
            uids.add(uid);
            if (CoreJson.bool(m, "muted")) {
                muted.add(uid);
            }
        }
        core.groupMembers.put(groupId, members);
        core.groupMutedMembers.put(groupId, muted);
        core.ensureUsers(uids);
        return members;
    }

    private ArrayList<GroupMemberDto> members(long groupId) {
        ArrayList<GroupMemberDto> members = core.groupMembers.get(groupId);
        if (members == null) {
            try {
                members = loadMembers(groupId);
            } catch (CoreHttp.CoreException e) {
                members = new ArrayList<>();
            }
        }
        return members;
    }

    @Override
    public void CancelGroupAdmins(final String transId, long groupId, ArrayList<Long> uids) {
        admins(groupId, uids, false, new Done() {
            @Override
            public void answer(IGroupCallBack cb, int code, String msg) {
                cb.OnCancelGroupAdmins(transId, code == 0, code, msg);
            }
        });
    }

    @Override
    public void SetGroupAdmins(final String transId, long groupId, ArrayList<Long> uids) {
        admins(groupId, uids, true, new Done() {
            @Override
            public void answer(IGroupCallBack cb, int code, String msg) {
                cb.OnSetGroupAdmins(transId, code == 0, code, msg);
            }
        });
    }

    private void admins(long groupId, ArrayList<Long> uids, boolean set, Done done) {
        JsonObject b = body(groupId);
        b.add("uids", CoreJson.array(uids));
        b.addProperty("set", set);
        request(set ? "set admins" : "cancel admins", "/im/group/admins", b, groupId, done);
    }

    @Override
    public void RemoveMembers(final String transId, long groupId, ArrayList<Long> uids) {
        JsonObject b = body(groupId);
        b.add("uids", CoreJson.array(uids));
        request("remove members", "/im/group/members/remove", b, groupId, new Done() {
            @Override
            public void answer(IGroupCallBack cb, int code, String msg) {
                cb.OnRemoveGroupMembers(transId, code == 0, code, msg);
            }
        });
    }

    /**
     * Uploads the picture and makes it the group's icon.
     */
    @Override
    public void UpdateGroupIcon(final String transId, final long groupId, final String filePath) {
        core.run("group icon", new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String msg = "";
                String icon = "";
                try {
                    File file = new File(filePath);
                    icon = CoreJson.str(core.http.upload(file, file.getName(), "image", null, null), "fid");
                    JsonObject b = body(groupId);
                    b.addProperty("icon", icon);
                    b.addProperty("modifyFlag", 1 << com.zallavo.sdk.api.EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKICON.ordinal());
                    JsonObject g = CoreJson.obj(core.http.post("/im/group/update", b), "group");
                    if (g != null) {
                        core.groups.put(groupId, CoreJson.group(g));
                    }
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                    msg = e.getMessage();
                }
                IGroupCallBack cb = cb();
                if (cb != null) {
                    cb.OnUpdateGroupIcon(transId, code == 0, groupId, icon, code, msg);
                }
            }
        });
    }

    @Override
    public void UpdateGroupIconData(String transId, long groupId, byte[] data) {
        File file = new File(new File(core.fileRoot, "tmp"), "group_icon_" + groupId + "_" + System.nanoTime() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Core.LOG.info("group icon not written: " + e.getMessage());
        }
        UpdateGroupIcon(transId, groupId, file.getAbsolutePath());
    }

    @Override
    public void SetDisableTalkingAll(final String transId, final long groupId, final boolean mute) {
        JsonObject b = body(groupId);
        b.addProperty("mute", mute);
        request("mute all", "/im/group/mute-all", b, groupId, new Done() {
            @Override
            public void answer(IGroupCallBack cb, int code, String msg) {
                if (code == 0) {
                    core.groupMuteAll.put(groupId, mute);
                }
                cb.OnSetDisableTalkingAll(transId, code == 0, groupId, code, msg);
            }
        });
    }

    /**
     * Whether the user may not talk in the group (a query, answered by OnGetPersonalTalkingPurview).
     */
    @Override
    public void UpdatePersonalTalkingPurview(final String transId, final long groupId, final long userId) {
        core.run("talking purview", new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String msg = "";
                try {
                    loadMembers(groupId);
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                    msg = e.getMessage();
                }
                List<Long> muted = core.groupMutedMembers.get(groupId);
                IGroupCallBack cb = cb();
                if (cb != null) {
                    cb.OnGetPersonalTalkingPurview(transId, code == 0, groupId, userId, muted != null && muted.contains(userId), code, msg);
                }
            }
        });
    }

    /**
     * The group's mute-all flag and muted members (a query, answered by OnGetDisableTalkingInfo).
     */
    @Override
    public void UpdateDisableTalkingInfo(final String transId, final long groupId) {
        core.run("talking info", new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String msg = "";
                try {
                    loadMembers(groupId);
                    JsonObject g = fetchGroup(groupId);
                    core.groupMuteAll.put(groupId, CoreJson.bool(g, "muteAll"));
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                    msg = e.getMessage();
                }
                List<Long> muted = core.groupMutedMembers.get(groupId);
                Boolean all = core.groupMuteAll.get(groupId);
                IGroupCallBack cb = cb();
                if (cb != null) {
                    cb.OnGetDisableTalkingInfo(transId, code == 0, groupId, all != null && all,
                            muted == null ? new ArrayList<Long>() : new ArrayList<>(muted), code, msg);
                }
            }
        });
    }

    /**
     * The signed-in user's type in the group; the third argument is the request's timeout, as the app's one
     * caller (GroupServiceImpl.getUserType) hands it.
     */
    @Override
    public void GetGroupUserType(final String transId, final long groupId, final int timeout) {
        core.run("user type", new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String msg = "";
                int type = -1;
                try {
                    for (GroupMemberDto m : loadMembers(groupId)) {
                        if (m.getUid() == core.uid) {
                            type = m.getUserType();
                        }
                    }
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                    msg = e.getMessage();
                }
                IGroupCallBack cb = cb();
                if (cb != null) {
                    cb.OnGetGroupUserType(transId, code == 0, code, msg, groupId, type);
                }
            }
        });
    }

    @Override
    public void TransformGroup(final String transId, long groupId, long newOwner) {
        JsonObject b = body(groupId);
        b.addProperty("uid", newOwner);
        request("transfer group", "/im/group/transfer", b, groupId, new Done() {
            @Override
            public void answer(IGroupCallBack cb, int code, String msg) {
                cb.OnTransformGroup(transId, code == 0, code, msg);
            }
        });
    }

    /**
     * Saves the fields that modifyFlag (EGroupInfoUpdateMask bits) names.
     */
    @Override
    public void UpdateGroupInfo(final String transId, final GroupInfoDto group, final int modifyFlag) {
        JsonObject b = body(group.mGroupId);
        b.addProperty("modifyFlag", modifyFlag);
        b.addProperty("name", group.mName);
        b.addProperty("announcement", group.mAnnouncement);
        b.addProperty("icon", group.mIcon);
        b.addProperty("nickName", group.mGroupNickName);
        b.addProperty("memNumLimit", group.mMemNumLimit);
        b.addProperty("historySetting", group.mHistorySetting);
        b.addProperty("inviteSetting", group.mInviteSetting);
        b.addProperty("validateSetting", group.mValidateSetting);
        b.addProperty("stickLimit", group.mStickLimit);
        b.addProperty("muteNotify", group.mMuteNotify);
        request("update group", "/im/group/update", b, group.mGroupId, new Done() {
            @Override
            public void answer(IGroupCallBack cb, int code, String msg) {
                cb.OnUpdateGroupInfo(transId, code == 0, group.mGroupId, modifyFlag, code, msg);
            }
        });
    }

    @Override
    public void QuitGroup(final String transId, final long groupId) {
        leave("quit group", "/im/group/quit", groupId, new Done() {
            @Override
            public void answer(IGroupCallBack cb, int code, String msg) {
                cb.OnQuitGroup(transId, code == 0, code, msg);
            }
        });
    }

    @Override
    public void DismissGroup(final String transId, final long groupId) {
        leave("dismiss group", "/im/group/dismiss", groupId, new Done() {
            @Override
            public void answer(IGroupCallBack cb, int code, String msg) {
                cb.OnDismissGroup(transId, code == 0, code, msg);
            }
        });
    }

    private void leave(String what, String path, final long groupId, final Done done) {
        request(what, path, body(groupId), groupId, new Done() {
            @Override
            public void answer(IGroupCallBack cb, int code, String msg) {
                if (code == 0) {
                    core.groups.remove(groupId);
                    core.groupMembers.remove(groupId);
                }
                done.answer(cb, code, msg);
            }
        });
    }

    @Override
    public void GetGroupInfo(final String transId, final long groupId) {
        core.run("get group", new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String msg = "";
                try {
                    fetchGroup(groupId);
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                    msg = e.getMessage();
                }
                IGroupCallBack cb = cb();
                if (cb != null) {
                    // a group the user was told is gone (dismissed, or the user removed) is answered under its id, which the app files it by
                    cb.OnGetGroupInfo(transId, code == 0, code != 0 && core.removedGroups.contains(groupId) ? placeholder(groupId) : QueryGroupInfoFromDB(groupId), code, msg);
                }
            }
        });
    }

    private JsonObject fetchGroup(long groupId) throws CoreHttp.CoreException {
        Map<String, String> q = new HashMap<>();
        q.put("groupId", String.valueOf(groupId));
        JsonObject g = CoreJson.obj(core.http.get("/im/group", q), "group");
        GroupInfoDto dto = CoreJson.group(g);
        core.groups.put(dto.mGroupId, dto);
        core.groupMuteAll.put(dto.mGroupId, CoreJson.bool(g, "muteAll"));
        return g;
    }

    private static GroupInfoDto placeholder(long groupId) {
        return new GroupInfoDto(groupId, 0, "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", 0, "", "", 0, -1);
    }

    /**
     * Never null: a group not kept here comes back as an entry with id 0.
     */
    @Override
    public GroupInfoDto QueryGroupInfoFromDB(long groupId) {
        GroupInfoDto dto = core.groups.get(groupId);
        return dto != null ? dto : placeholder(0);
    }

    @Override
    public ArrayList<GroupInfoDto> QueryGroupInfosFromDB(ArrayList<Long> groupIds) {
        ArrayList<GroupInfoDto> list = new ArrayList<>();
        for (Long id : Core.nonNull(groupIds)) {
            GroupInfoDto dto = core.groups.get(id);
            if (dto != null) {
                list.add(dto);
            }
        }
        return list;
    }

    /**
     * Whether I may not talk in the group: all are muted and I am an ordinary member, or I am muted.
     */
    @Override
    public boolean QueryIsTalkingDisabledFromDB(long groupId) {
        GroupInfoDto g = core.groups.get(groupId);
        Boolean all = core.groupMuteAll.get(groupId);
        if (all != null && all && (g == null || g.mUserType == MEMBER)) {
            return true;
        }
        List<Long> muted = core.groupMutedMembers.get(groupId);
        return muted != null && muted.contains(core.uid);
    }

    @Override
    public ArrayList<GroupInfoDto> QueryAllGroups() {
        return new ArrayList<>(core.groups.values());
    }

    @Override
    public boolean QueryIsInGroup(long groupId, long userId) {
        ArrayList<GroupMemberDto> members = core.groupMembers.get(groupId);
        if (members != null) {
            for (GroupMemberDto m : members) {
                if (m.getUid() == userId) {
                    return true;
                }
            }
            return false;
        }
        return userId == core.uid && core.groups.containsKey(groupId);
    }

    @Override
    public void GetAllGroups(final String transId) {
        core.run("get groups", new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String msg = "";
                try {
                    List<JsonObject> list = CoreJson.objs(core.http.get("/im/groups", null), "groups");
                    core.groups.clear();
                    for (JsonObject g : list) {
                        GroupInfoDto dto = CoreJson.group(g);
                        core.groups.put(dto.mGroupId, dto);
                        core.groupMuteAll.put(dto.mGroupId, CoreJson.bool(g, "muteAll"));
                    }
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                    msg = e.getMessage();
                }
                IGroupCallBack cb = cb();
                if (cb != null) {
                    cb.OnGetAllGroups(transId, code == 0, QueryAllGroups(), code, msg);
                }
            }
        });
    }

    @Override
    public ArrayList<GroupMemberDto> QueryAllGroupMembers(long groupId) {
        ArrayList<GroupMemberDto> members = core.groupMembers.get(groupId);
        return members != null ? new ArrayList<>(members) : new ArrayList<GroupMemberDto>();
    }
}
