/*
 * Part of the Java stand-in for the native IM core (libkook-sdk): applies the events that the IM backend
 * pushes through /im/sync (new messages, read counts, recalls, group and user changes) to the core's caches
 * and fires the app's callbacks as the native core does.
 */
package com.zallavo.sdk.core;

import com.google.gson.JsonObject;
import com.zallavo.sdk.api.ConvDto;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.GroupInfoDto;
import com.zallavo.sdk.api.IConvCallBack;
import com.zallavo.sdk.api.IGroupCallBack;
import com.zallavo.sdk.api.ILoginCallBack;
import com.zallavo.sdk.api.IMsgCallBack;
import com.zallavo.sdk.api.IUserCallBack;
import com.zallavo.sdk.api.KookMsgDbDto;
import com.zallavo.sdk.api.MsgReadNum;
import com.zallavo.sdk.api.UserStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CoreEvents {

    /** EConvUpdateMask bits of a conversation whose last message and unread count changed. */
    static final int CONV_MSG_MASK = (1 << 1) | (1 << 2) | (1 << 3) | (1 << 4) | (1 << 5) | (1 << 8) | (1 << 9) | (1 << 10) | (1 << 12);

    private CoreEvents() {
    }

    static void apply(Core core, List<JsonObject> events, boolean initial) {
        long self = core.uid;
        Map<String, List<CoreStore.Msg>> newMsgs = new LinkedHashMap<>();
        Map<String, ArrayList<MsgReadNum>> reads = new LinkedHashMap<>();
        ArrayList<KookMsgDbDto> modified = new ArrayList<>();
        ArrayList<Long> people = new ArrayList<>();
        IGroupCallBack groupCb = core.groupCallBack;
        IUserCallBack userCb = core.userCallBack;
        IMsgCallBack msgCb = core.msgCallBack;

        for (JsonObject e : events) {
            String type = CoreJson.str(e, "type");
            switch (type) {
                case "msg": {
                    CoreStore.Msg m = CoreStore.fromJson(CoreJson.obj(e, "msg"), self);
                    EConvType convType = CoreStore.type(m.convType);
                    CoreStore.Msg mine = m.fromUid == self ? core.store.byClientId(convType, m.targetId, CoreJson.lng(CoreJson.obj(e, "msg"), "clientMsgId")) : null;
                    if (mine != null && mine.srvMsgId == 0) {
                        mine.srvMsgId = m.srvMsgId;
                    }
                    if (core.unreadFilters.contains(m.targetId)) {
                        m.readFlag = true;
                    }
                    // A message this device already holds (its own, sent from here) is not news.
                    boolean known = core.store.bySrvId(convType, m.targetId, m.srvMsgId) != null;
                    core.store.put(m);
                    if (known) {
                        break;
                    }
                    people.add(m.fromUid);
                    if (convType == EConvType.ECONV_TYPE_SINGLE) {
                        people.add(m.targetId);
                    }
                    String k = CoreStore.key(convType, m.targetId);
                    List<CoreStore.Msg> list = newMsgs.get(k);
                    if (list == null) {
                        list = new ArrayList<>();
                        newMsgs.put(k, list);
                    }
                    list.add(m);
                    break;
                }
                case "read": {
                    EConvType convType = CoreStore.type(CoreJson.num(e, "convType"));
                    long target = target(core, convType, CoreJson.lng(e, "targetId"), CoreJson.lng(e, "fromUid"));
                    CoreStore.Msg m = core.store.bySrvId(convType, target, CoreJson.lng(e, "srvMsgId"));
                    if (m != null) {
                        m.readUserNum = CoreJson.num(e, "readUserNum");
                        if (m.fromUid != self && CoreJson.lng(e, "readerUid") == self) {
                            m.readFlag = true;
                        }
                    }
                    String k = CoreStore.key(convType, target);
                    ArrayList<MsgReadNum> list = reads.get(k);
                    if (list == null) {
                        list = new ArrayList<>();
                        reads.put(k, list);
                    }
                    list.add(new MsgReadNum(CoreJson.lng(e, "srvMsgId"), CoreJson.num(e, "readUserNum")));
                    break;
                }
                case "recall":
                case "modify": {
                    JsonObject j = "modify".equals(type) ? CoreJson.obj(e, "msg") : e;
                    EConvType convType = CoreStore.type(CoreJson.num(j, "convType"));
                    long target = target(core, convType, CoreJson.lng(j, "targetId"), CoreJson.lng(j, "fromUid"));
                    CoreStore.Msg m = core.store.bySrvId(convType, target, CoreJson.lng(j, "srvMsgId"));
                    if (m != null) {
                        if ("recall".equals(type)) {
                            m.srvMsgStatus = CoreStore.RECALLED;
                            // the recall's tip (the recaller's "recallMsg" tip message) takes the message's place
                            m.msg = CoreJson.str(e, "msg").isEmpty() ? m.msg : CoreJson.str(e, "msg");
                        } else {
                            m.msg = CoreJson.str(j, "msg");
                            m.plainTxt = CoreJson.str(j, "plainTxt");
                            m.srvMsgStatus = CoreJson.num(j, "status");
                        }
                        if (!initial) {
                            CoreMsgService.convChanged(core, convType, target);
                        }
                        modified.add(m.dto());
                    }
                    break;
                }
                case "group": {
                    GroupInfoDto g = CoreJson.group(CoreJson.obj(e, "group"));
                    core.groups.put(g.mGroupId, g);
                    core.groupMembers.remove(g.mGroupId);
                    if (groupCb != null && !initial) {
                        groupCb.OnUpdateGroupInfoNotify(g.mGroupId, g, CoreJson.num(e, "modifyType"));
                    }
                    break;
                }
                case "group_mute": {
                    long gid = CoreJson.lng(e, "groupId");
                    if (e.has("muteAll")) {
                        core.groupMuteAll.put(gid, CoreJson.bool(e, "muteAll"));
                        if (groupCb != null && !initial) {
                            groupCb.OnGroupMuteAllNotify(gid, CoreJson.bool(e, "muteAll"));
                        }
                    } else {
                        boolean muted = CoreJson.bool(e, "muted");
                        List<Long> list = core.groupMutedMembers.get(gid);
                        if (list == null) {
                            list = new ArrayList<>();
                            core.groupMutedMembers.put(gid, list);
                        }
                        list.remove(self);
                        if (muted) {
                            list.add(self);
                        }
                        if (groupCb != null && !initial) {
                            groupCb.OnGroupMuteMemberNotify(gid, muted);
                        }
                    }
                    break;
                }
                case "group_removed": {
                    long gid = CoreJson.lng(e, "groupId");
                    GroupInfoDto g = core.groups.remove(gid);
                    core.groupMembers.remove(gid);
                    core.removedGroups.add(gid);
                    if (groupCb != null && !initial) {
                        groupCb.OnDeleteGroupNotify(gid, g != null ? g.mName : CoreJson.str(e, "name"), CoreJson.num(e, "notifyType"));
                    }
                    break;
                }
                case "user": {
                    long who = CoreJson.lng(e, "uid");
                    core.users.remove(who);
                    core.userDetails.remove(who);
                    people.add(who);
                    if (userCb != null && !initial) {
                        userCb.OnUserInfoNotify(who);
                    }
                    break;
                }
                case "status": {
                    UserStatus s = CoreJson.status(CoreJson.obj(e, "status"));
                    core.statuses.put(s.getUid(), s);
                    if (userCb != null && !initial) {
                        ArrayList<UserStatus> list = new ArrayList<>();
                        list.add(s);
                        userCb.OnUserStatusNotify(list);
                    }
                    break;
                }
                case "transparent": {
                    if (msgCb != null && !initial) {
                        msgCb.OnTransparentMsg(CoreJson.num(e, "pushType"), CoreJson.str(e, "content"), true);
                    }
                    break;
                }
                case "kick": {
                    ILoginCallBack cb = core.loginCallBack;
                    if (!initial) {
                        core.session++;
                        core.online = false;
                        if (cb != null) {
                            cb.OnBeKickedNotice(CoreJson.num(e, "devType"), CoreJson.num(e, "reason"));
                        }
                        return;
                    }
                    break;
                }
                default:
                    Core.LOG.fine("unknown event " + type);
            }
        }

        core.ensureUsers(people);
        IConvCallBack convCb = core.convCallBack;
        if (initial) {
            for (CoreStore.Conv c : core.store.convs()) {
                core.store.refresh(c.type, c.targetId, self);
            }
            if (convCb != null) {
                convCb.OnConversationDBOpen();
                convCb.OnSyncConversations(conversations(core), 0, true);
            }
            return;
        }
        for (Map.Entry<String, List<CoreStore.Msg>> entry : newMsgs.entrySet()) {
            CoreStore.Msg first = entry.getValue().get(0);
            EConvType convType = CoreStore.type(first.convType);
            ArrayList<KookMsgDbDto> dtos = new ArrayList<>();
            for (CoreStore.Msg m : entry.getValue()) {
                dtos.add(m.dto());
            }
            CoreStore.Conv c = core.store.refresh(convType, first.targetId, self);
            if (msgCb != null) {
                msgCb.OnSyncMsgs("", convType, first.targetId, (short) 1, dtos, 0);
            }
            if (convCb != null) {
                convCb.OnUpdateConversation(core.convDto(c), CONV_MSG_MASK);
            }
        }
        if (msgCb != null) {
            for (Map.Entry<String, ArrayList<MsgReadNum>> entry : reads.entrySet()) {
                String[] k = entry.getKey().split(":");
                msgCb.OnMsgStatusChange(CoreStore.type(Integer.parseInt(k[0])), Long.parseLong(k[1]), entry.getValue());
            }
            if (!modified.isEmpty()) {
                msgCb.OnMsgsModified(modified, true);
            }
        }
    }

    /**
     * The chat an event belongs to: a single chat is filed under the other user.
     */
    private static long target(Core core, EConvType type, long targetId, long fromUid) {
        if (type == EConvType.ECONV_TYPE_SINGLE && targetId == core.uid && fromUid != 0) {
            return fromUid;
        }
        return targetId;
    }

    /**
     * The conversation list, newest message first, stuck chats ahead.
     */
    static ArrayList<ConvDto> conversations(Core core) {
        List<CoreStore.Conv> convs = core.store.convs();
        ArrayList<ConvDto> list = new ArrayList<>();
        for (CoreStore.Conv c : convs) {
            if (c.msgTime == 0 && !core.store.hasChat(c.targetId)) {
                continue;
            }
            list.add(core.convDto(c));
        }
        java.util.Collections.sort(list, new java.util.Comparator<ConvDto>() {
            @Override
            public int compare(ConvDto a, ConvDto b) {
                if ((a.mStickTime > 0) != (b.mStickTime > 0)) {
                    return a.mStickTime > 0 ? -1 : 1;
                }
                return Long.compare(b.mMsgTime, a.mMsgTime);
            }
        });
        return list;
    }
}
