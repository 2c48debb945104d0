/*
 * Part of the stub backend (stubs/): what the IM core's stand-in asks about chats beyond sending messages
 * (see com.zallavo.sdk.core.CoreHttp for the protocol). GET im/senior?uid: whether a user is a senior
 * executive, whose messages only reach them by their auth setting or white list (a user record's
 * "senior", "authSetting" and "whiteList", none by default). GET im/senior/setting -> {setting}: the
 * signed-in senior executive's own switches (a user record's "seniorSetting", bit 1 messages, 2 force calls,
 * 4 audio and 8 video conferences, 16 group invites, 32 mobile number); POST im/senior/setting {setting}
 * stores them. The white list (the senior executive's close friends): POST im/senior/update {officerUids[]} sets it
 * whole -> {senior}; POST im/senior/whitelist/set {uid} and /cancel {id} add or take off one user; POST
 * im/senior/whitelist/apply {uid, adminInfo} keeps a user's request to a senior executive. POST im/transparent {targetIds[], content}:
 * the transparent messages that carry a function (an audio remark, 1004, and the like) to users; kept
 * in the state's "transparent" list and pushed to the targets' sync. Read receipts of the state's "messages" (each
 * with its "readers"): POST im/msg/read {convType, targetId, srvMsgIds[]} marks them read by the user;
 * POST im/msg/read-counts {convType, targetId, srvMsgIds[]} -> {counts[{srvMsgId, readUserNum}]}; GET
 * im/msg/readers?convType&targetId&srvMsgId -> {readUids[], allUids[]} (the chat's members: the two users,
 * or the group's members). The chat list and its settings: GET im/conversations -> {convs[{convType, targetId,
 * sticky, stickyTime, notify, subscribe, draft}]} (each chat with a message of the user, or with settings),
 * POST im/chat/info {convType, targetId, sticky?, notify?, subscribe?, draft?} -> the chat's entry (kept in
 * "chatSettings"). Groups: GET im/groups -> {groups[Group]} (the user's), GET im/group?groupId -> {group},
 * GET im/group/members?groupId -> {members[{uid, userType, muted}]} (104 owner, 109 admin, 110 member). POST
 * im/group/update {groupId, modifyFlag, name, announcement, ...} -> {group}: a new announcement also posts a notice.
 * POST im/group/create {name, uids[], deptIds[]} -> {group}, POST im/group/members/add {groupId, uids[], deptIds[]}
 * and /members/remove {groupId, uids[]} (owner or admin) -> {group}; POST im/group/quit and /dismiss (the owner) {groupId}.
 * POST im/group/mute-all {groupId, mute} and /mute-members {groupId, add[], remove[]} (owner or admin), /admins
 * {groupId, uids[], set} and /transfer {groupId, uid} (the owner) -> {group}; the members concerned are told through
 * im/sync. Pinned messages of a group: POST im/stick {convType, targetId, srvMsgIds[], stick}, GET
 * im/stick?convType&targetId -> {items[{srvMsgId, msg, operatorId}]} (kept in the group record's "sticks").
 * Apps' chats (a message with "app_id" is one of the app's notices, to all users): GET im/app?appId -> {app} from
 * the seeded "apps"; POST im/notice/read {appId, srvMsgId, noticeId} marks a notice read by the user.
 * A group's change is pushed to its members (those removed: group_removed), a read to the message's sender (Store.push).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.StubServer.route;
import static stubs.server.Store.s;
import static stubs.server.WorkApi.imUser;

final class ChatApi {

    private ChatApi() {
    }

    /** The messages that a read request names by srvMsgIds. */
    private static java.util.List<JsonObject> messages(Req req) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        JsonElement ids = req.get("srvMsgIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject m = req.store.find("messages", "svr_msg_id", id.getAsString());
                if (m != null) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    /** A user's senior-executive record: whether they are one, their auth setting and their white list. */
    private static JsonObject senior(JsonObject user) {
        JsonObject d = new JsonObject();
        d.addProperty("uid", Store.n(user, "uid"));
        d.addProperty("senior", user.has("senior") && user.get("senior").getAsBoolean());
        d.addProperty("authSetting", Store.n(user, "authSetting"));
        d.add("whiteList", user.has("whiteList") ? user.get("whiteList").deepCopy() : new JsonArray());
        return d;
    }

    /** The user's settings of one chat, made on first use. */
    private static JsonObject settings(Store store, JsonObject u, long targetId, int convType) {
        for (JsonObject c : store.all("chatSettings")) {
            if (s(c, "uid").equals(s(u, "uid")) && Store.n(c, "targetId") == targetId) {
                return c;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("uid", s(u, "uid"));
        c.addProperty("convType", convType);
        c.addProperty("targetId", targetId);
        c.addProperty("sticky", false);
        c.addProperty("stickyTime", 0);
        c.addProperty("notify", true);
        c.addProperty("subscribe", false);
        c.addProperty("draft", "");
        store.list("chatSettings").add(c);
        return c;
    }

    private static JsonObject entry(JsonObject settings) {
        JsonObject e = settings.deepCopy();
        e.remove("uid");
        return e;
    }

    /** A group in the core's shape, with the caller's role in it. */
    private static JsonObject group(JsonObject g, JsonObject u) {
        JsonArray members = Store.arr(g, "members");
        JsonObject j = new JsonObject();
        j.addProperty("groupId", Store.n(g, "gid"));
        j.addProperty("type", Store.n(g, "type"));
        j.addProperty("name", s(g, "name"));
        j.addProperty("announcement", s(g, "announcement"));
        j.addProperty("icon", s(g, "avatar"));
        j.addProperty("hostUid", Store.n(g, "owner"));
        j.addProperty("hostCid", 1);
        j.addProperty("memNumLimit", 500);
        j.addProperty("inviteSetting", Store.n(g, "invite_value"));
        j.addProperty("memberCount", members.size());
        j.addProperty("userType", role(g, s(u, "uid")));
        j.addProperty("muteAll", g.has("muteAll") && g.get("muteAll").getAsBoolean());
        return j;
    }

    /** A member's role as the IM app reads it (KKGroupInfo.isManager). */
    static final int OWNER = 104, ADMIN = 109, MEMBER = 110;

    private static int role(JsonObject g, String uid) {
        return uid.equals(s(g, "owner")) ? OWNER : Store.contains(Store.arr(g, "admins"), uid) ? ADMIN : MEMBER;
    }

    /** The group a request names by groupId, if the user is one of its members. */
    private static JsonObject memberOf(Req req, JsonObject u) {
        JsonObject g = req.store.find("imGroups", "gid", req.str("groupId"));
        return g != null && Store.contains(Store.arr(g, "members"), s(u, "uid")) ? g : null;
    }

    /** Adds the users that a request names by "uids" and the users of the departments it names by "deptIds". */
    private static void addMembers(Req req, JsonArray members) {
        JsonElement uids = req.get("uids");
        for (JsonElement id : uids != null && uids.isJsonArray() ? uids.getAsJsonArray() : new JsonArray()) {
            if (req.store.userByUid(id.getAsLong()) != null && !Store.contains(members, id.getAsString())) {
                members.add(id.getAsLong());
            }
        }
        JsonElement dids = req.get("deptIds");
        for (JsonElement did : dids != null && dids.isJsonArray() ? dids.getAsJsonArray() : new JsonArray()) {
            JsonObject ou = req.store.find("ous", "did", did.getAsString());
            for (JsonObject user : req.store.all("users")) {
                if (ou != null && s(ou, "ouguid").equals(s(user, "ouguid")) && !Store.contains(members, s(user, "uid"))) {
                    members.add(Store.n(user, "uid"));
                }
            }
        }
    }

    /** Tells the group's members but the acting session of its change: a "group" event each, with the member's role. */
    private static void pushGroup(Req req, JsonObject g, int modifyType) {
        for (JsonElement uid : Store.arr(g, "members")) {
            JsonObject member = req.store.userByUid(uid.getAsLong());
            JsonObject e = new JsonObject();
            e.addProperty("type", "group");
            e.add("group", group(g, member));
            e.addProperty("modifyType", modifyType);
            req.store.push(java.util.List.of(s(member, "userguid")), e, req.store.sessions.get(req.token()));
        }
    }

    /** Tells the users removed from a group (all of a dismissed one's) that it is gone: a "group_removed" event. */
    private static void pushRemoved(Req req, JsonObject g, JsonObject u, JsonArray uids) {
        JsonObject e = new JsonObject();
        e.addProperty("type", "group_removed");
        e.addProperty("groupId", Store.n(g, "gid"));
        e.addProperty("name", s(g, "name"));
        e.addProperty("operatorName", s(u, "displayname"));
        req.store.push(req.store.guids(uids), e, req.store.sessions.get(req.token()));
    }

    /** A transparent message (im/transparent, the meeting, force-call and moments pushes): a function id and its content. */
    static JsonObject transparent(int pushType, String content) {
        JsonObject e = new JsonObject();
        e.addProperty("type", "transparent");
        e.addProperty("pushType", pushType);
        e.addProperty("content", content);
        return e;
    }

    private static Res groupAnswer(Req req, JsonObject g, JsonObject u) {
        JsonObject d = new JsonObject();
        d.add("group", group(g, u));
        return Res.datas(req, d);
    }

    static void register() {
        route("im/conversations", req -> imUser(req, u -> {
            String me = s(u, "uid");
            for (JsonObject m : req.store.all("messages")) {
                if (!s(m, "to_gid").isEmpty()) {
                    JsonObject g = req.store.find("imGroups", "gid", s(m, "to_gid"));
                    if (g != null && Store.contains(Store.arr(g, "members"), me)) {
                        settings(req.store, u, Store.n(m, "to_gid"), MsgApi.GROUP);
                    }
                } else if (!s(m, "app_id").isEmpty()) {
                    settings(req.store, u, Store.n(m, "app_id"), MsgApi.SYSTEM);
                } else if (me.equals(s(m, "from_uid")) || me.equals(s(m, "to_uid"))) {
                    long other = me.equals(s(m, "from_uid")) ? Store.n(m, "to_uid") : Store.n(m, "from_uid");
                    settings(req.store, u, other, MsgApi.SINGLE);
                }
            }
            JsonArray convs = new JsonArray();
            for (JsonObject c : req.store.all("chatSettings")) {
                if (me.equals(s(c, "uid"))) {
                    convs.add(entry(c));
                }
            }
            JsonObject d = new JsonObject();
            d.add("convs", convs);
            return Res.datas(req, d);
        }));
        route("im/chat/info", req -> imUser(req, u -> {
            long target = req.num("targetId", 0);
            if (target <= 0) {
                return Res.imFail(req, 400, "targetId missing");
            }
            JsonObject c = settings(req.store, u, target, req.integer("convType", MsgApi.SINGLE));
            for (String key : new String[]{"sticky", "notify", "subscribe"}) {
                if (req.has(key)) {
                    c.addProperty(key, Boolean.parseBoolean(req.str(key)));
                }
            }
            if (req.has("sticky")) {
                c.addProperty("stickyTime", c.get("sticky").getAsBoolean() ? System.currentTimeMillis() / 1000 : 0);
            }
            if (req.has("draft")) {
                c.addProperty("draft", req.str("draft"));
            }
            return Res.datas(req, entry(c));
        }));
        route("im/groups", req -> imUser(req, u -> {
            JsonArray groups = new JsonArray();
            for (JsonObject g : req.store.all("imGroups")) {
                if (Store.contains(Store.arr(g, "members"), s(u, "uid"))) {
                    groups.add(group(g, u));
                }
            }
            JsonObject d = new JsonObject();
            d.add("groups", groups);
            return Res.datas(req, d);
        }));
        route("im/group", req -> imUser(req, u -> {
            JsonObject g = memberOf(req, u);
            if (g == null) {
                // in the app's codes: a dismissed group is no more, one the user was removed from has them no more
                return req.store.find("imGroups", "gid", req.str("groupId")) == null ? Res.imFail(req, 10005001, "no such group")
                        : Res.imFail(req, 10005004, "not a member of the group");
            }
            JsonObject d = new JsonObject();
            d.add("group", group(g, u));
            return Res.datas(req, d);
        }));
        route("im/group/members", req -> imUser(req, u -> {
            JsonObject g = memberOf(req, u);
            if (g == null) {
                return Res.imFail(req, 10004001, "not a member of the group");
            }
            JsonArray members = new JsonArray();
            for (JsonElement uid : Store.arr(g, "members")) {
                JsonObject m = new JsonObject();
                m.addProperty("uid", uid.getAsLong());
                m.addProperty("userType", role(g, uid.getAsString()));
                m.addProperty("muted", Store.contains(Store.arr(g, "muted"), uid.getAsString()));
                members.add(m);
            }
            JsonObject d = new JsonObject();
            d.add("members", members);
            return Res.datas(req, d);
        }));
        // the group's settings that modifyFlag's bits (EGroupInfoUpdateMask) name: 1 the name, 3 the announcement;
        // an announcement (a notice) is the owner's or an admin's to set (10005018), and is posted to the group as a
        // notice message (msg type 12: an action attachment of biz type 1 with the notice's text)
        route("im/group/update", req -> imUser(req, u -> {
            JsonObject g = memberOf(req, u);
            if (g == null) {
                return Res.imFail(req, 10004001, "not a member of the group");
            }
            int flag = req.integer("modifyFlag", 0);
            if ((flag & (1 << 3)) != 0) {
                if (role(g, s(u, "uid")) == MEMBER) {
                    return Res.imFail(req, 10005018, "not an admin of the group");
                }
                g.addProperty("announcement", req.str("announcement"));
                JsonElement info = com.google.gson.JsonParser.parseString(req.str("announcement"));
                String text = info.isJsonObject() ? s(info.getAsJsonObject(), "notice") : req.str("announcement");
                MsgApi.postNotice(req.store, u, g, text);
            }
            if ((flag & (1 << 1)) != 0) {
                g.addProperty("name", req.str("name"));
            }
            pushGroup(req, g, flag);
            JsonObject d = new JsonObject();
            d.add("group", group(g, u));
            return Res.datas(req, d);
        }));
        // joining a group through its invite card (the QR code a member shows): the caller becomes a member
        route("im/group/join", req -> imUser(req, u -> {
            JsonObject g = req.store.find("imGroups", "gid", req.str("groupId"));
            if (g == null) {
                return Res.imFail(req, 10005001, "no such group");
            }
            if (!Store.contains(Store.arr(g, "members"), s(u, "uid"))) {
                Store.arr(g, "members").add(Store.n(u, "uid"));
            }
            pushGroup(req, g, 0);
            JsonObject d = new JsonObject();
            d.add("group", group(g, u));
            return Res.datas(req, d);
        }));
        // a new group of the caller (its owner), the users named and the users of the departments named; its name
        // is the one given, else the first members' names
        route("im/group/create", req -> imUser(req, u -> {
            JsonArray members = new JsonArray();
            members.add(Store.n(u, "uid"));
            addMembers(req, members);
            long gid = 20001;
            for (JsonObject g : req.store.all("imGroups")) {
                gid = Math.max(gid, Store.n(g, "gid") + 1);
            }
            StringBuilder name = new StringBuilder(req.str("name"));
            for (int i = 0; req.str("name").isEmpty() && i < Math.min(members.size(), 3); i++) {
                name.append(i == 0 ? "" : "\u3001").append(s(req.store.userByUid(members.get(i).getAsLong()), "displayname"));
            }
            JsonObject g = new JsonObject();
            g.addProperty("gid", gid);
            g.addProperty("name", name.toString());
            g.addProperty("owner", Store.n(u, "uid"));
            g.addProperty("type", 1);
            g.add("members", members);
            g.addProperty("avatar", "");
            g.addProperty("invite_value", 0);
            req.store.list("imGroups").add(g);
            pushGroup(req, g, 0);
            return groupAnswer(req, g, u);
        }));
        // members added (by uid or department) or removed, the group left or dismissed: by its members
        route("im/group/members/add", req -> imUser(req, u -> {
            JsonObject g = memberOf(req, u);
            if (g == null) {
                return Res.imFail(req, 10004001, "not a member of the group");
            }
            addMembers(req, Store.arr(g, "members"));
            pushGroup(req, g, 0);
            return groupAnswer(req, g, u);
        }));
        route("im/group/members/remove", req -> imUser(req, u -> {
            JsonObject g = memberOf(req, u);
            if (g == null || role(g, s(u, "uid")) == MEMBER) {
                return Res.imFail(req, 10004002, "only the owner or an admin removes members");
            }
            JsonElement uids = req.get("uids");
            JsonArray removed = uids != null && uids.isJsonArray() ? uids.getAsJsonArray() : new JsonArray();
            for (JsonElement id : removed) {
                Store.removeValue(Store.arr(g, "members"), id.getAsString());
            }
            pushGroup(req, g, 0);
            pushRemoved(req, g, u, removed);
            return groupAnswer(req, g, u);
        }));
        route("im/group/quit", req -> imUser(req, u -> {
            JsonObject g = memberOf(req, u);
            if (g == null) {
                return Res.imFail(req, 10004001, "not a member of the group");
            }
            Store.removeValue(Store.arr(g, "members"), s(u, "uid"));
            pushGroup(req, g, 0);
            return Res.datas(req, new JsonObject());
        }));
        route("im/group/dismiss", req -> imUser(req, u -> {
            JsonObject g = memberOf(req, u);
            if (g == null || role(g, s(u, "uid")) != OWNER) {
                return Res.imFail(req, 10004002, "only the owner dismisses the group");
            }
            req.store.remove("imGroups", "gid", s(g, "gid"));
            pushRemoved(req, g, u, Store.arr(g, "members"));
            return Res.datas(req, new JsonObject());
        }));
        // all members muted (or let talk again) by the owner or an admin; the other members are told (group_mute)
        route("im/group/mute-all", req -> imUser(req, u -> {
            JsonObject g = memberOf(req, u);
            if (g == null || role(g, s(u, "uid")) == MEMBER) {
                return Res.imFail(req, 10004002, "only the owner or an admin mutes the group");
            }
            g.addProperty("muteAll", Boolean.parseBoolean(req.str("mute")));
            JsonObject e = new JsonObject();
            e.addProperty("type", "group_mute");
            e.addProperty("groupId", Store.n(g, "gid"));
            e.addProperty("muteAll", Boolean.parseBoolean(req.str("mute")));
            req.store.push(req.store.guids(Store.arr(g, "members")), e, req.store.sessions.get(req.token()));
            return groupAnswer(req, g, u);
        }));
        // members muted ("add") and let talk again ("remove") by the owner or an admin; each is told (group_mute)
        route("im/group/mute-members", req -> imUser(req, u -> {
            JsonObject g = memberOf(req, u);
            if (g == null || role(g, s(u, "uid")) == MEMBER) {
                return Res.imFail(req, 10004002, "only the owner or an admin mutes members");
            }
            JsonArray muted = Store.arr(g, "muted");
            for (String key : new String[]{"remove", "add"}) {
                JsonElement uids = req.get(key);
                for (JsonElement id : uids != null && uids.isJsonArray() ? uids.getAsJsonArray() : new JsonArray()) {
                    Store.removeValue(muted, id.getAsString());
                    if (key.equals("add")) {
                        muted.add(id.getAsLong());
                    }
                    JsonArray one = new JsonArray();
                    one.add(id.getAsLong());
                    JsonObject e = new JsonObject();
                    e.addProperty("type", "group_mute");
                    e.addProperty("groupId", Store.n(g, "gid"));
                    e.addProperty("muted", key.equals("add"));
                    req.store.push(req.store.guids(one), e, req.store.sessions.get(req.token()));
                }
            }
            return groupAnswer(req, g, u);
        }));
        // members made admins (set) or no longer (set false) by the owner; the members are told (group)
        route("im/group/admins", req -> imUser(req, u -> {
            JsonObject g = memberOf(req, u);
            if (g == null || role(g, s(u, "uid")) != OWNER) {
                return Res.imFail(req, 10004002, "only the owner sets admins");
            }
            JsonElement uids = req.get("uids");
            for (JsonElement id : uids != null && uids.isJsonArray() ? uids.getAsJsonArray() : new JsonArray()) {
                Store.removeValue(Store.arr(g, "admins"), id.getAsString());
                if (Boolean.parseBoolean(req.str("set")) && Store.contains(Store.arr(g, "members"), id.getAsString())) {
                    Store.arr(g, "admins").add(id.getAsLong());
                }
            }
            pushGroup(req, g, 0);
            return groupAnswer(req, g, u);
        }));
        // the group handed by its owner to another member, who becomes its owner; the members are told (group)
        route("im/group/transfer", req -> imUser(req, u -> {
            JsonObject g = memberOf(req, u);
            if (g == null || role(g, s(u, "uid")) != OWNER) {
                return Res.imFail(req, 10004002, "only the owner transfers the group");
            }
            if (!Store.contains(Store.arr(g, "members"), req.str("uid"))) {
                return Res.imFail(req, 10004001, "not a member of the group");
            }
            g.addProperty("owner", req.num("uid", 0));
            Store.removeValue(Store.arr(g, "admins"), req.str("uid"));
            pushGroup(req, g, 0);
            return groupAnswer(req, g, u);
        }));
        // a group's messages pinned for its members (POST stick, one pin in place of the last) and their pins
        // (GET); a pin is taken off by its operator for all, by another member for them alone
        route("im/stick", req -> imUser(req, u -> {
            JsonObject g = req.store.find("imGroups", "gid", req.str("targetId"));
            if (g == null || !Store.contains(Store.arr(g, "members"), s(u, "uid"))) {
                return Res.imFail(req, 10004001, "not a member of the group");
            }
            JsonArray sticks = Store.arr(g, "sticks");
            JsonElement ids = req.get("srvMsgIds");
            if ("POST".equalsIgnoreCase(req.method) && Boolean.parseBoolean(req.str("stick"))) {
                sticks = new JsonArray();
                g.add("sticks", sticks);
                for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                    JsonObject st = new JsonObject();
                    st.addProperty("srvMsgId", id.getAsLong());
                    st.addProperty("operatorId", Store.n(u, "uid"));
                    sticks.add(st);
                }
            } else if ("POST".equalsIgnoreCase(req.method)) {
                for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                    for (int i = sticks.size() - 1; i >= 0; i--) {
                        JsonObject st = sticks.get(i).getAsJsonObject();
                        if (Store.n(st, "srvMsgId") == id.getAsLong() && s(st, "operatorId").equals(s(u, "uid"))) {
                            sticks.remove(i);
                        } else if (Store.n(st, "srvMsgId") == id.getAsLong()) {
                            Store.arr(st, "hiddenFor").add(Store.n(u, "uid"));
                        }
                    }
                }
            }
            JsonArray items = new JsonArray();
            for (JsonElement el : sticks) {
                JsonObject st = el.getAsJsonObject();
                JsonObject m = req.store.find("messages", "svr_msg_id", s(st, "srvMsgId"));
                if (m != null && !Store.contains(Store.arr(st, "hiddenFor"), s(u, "uid"))) {
                    JsonObject i = new JsonObject();
                    i.addProperty("srvMsgId", Store.n(st, "srvMsgId"));
                    i.addProperty("msg", s(m, "content"));
                    i.addProperty("operatorId", Store.n(st, "operatorId"));
                    items.add(i);
                }
            }
            JsonObject d = new JsonObject();
            d.add("items", items);
            return Res.datas(req, d);
        }));
        // an app (service account) as its chat shows it, from the seeded apps
        route("im/app", req -> imUser(req, u -> {
            JsonObject app = req.store.find("apps", "app_id", req.str("appId"));
            if (app == null) {
                return Res.imFail(req, 404, "no such app");
            }
            JsonObject a = new JsonObject();
            a.addProperty("appId", Store.n(app, "app_id"));
            a.addProperty("appName", s(app, "applicationname"));
            a.addProperty("appDes", s(app, "applicationdesc"));
            a.addProperty("appIcon", s(app, "imgurl"));
            a.addProperty("mobileHome", s(app, "h5url"));
            a.addProperty("appKey", s(app, "appkey"));
            a.addProperty("typeName", s(app, "classifyname"));
            JsonObject d = new JsonObject();
            d.add("app", a);
            return Res.datas(req, d);
        }));
        // a notice of an app's chat marked read by the user (kept in the message's "noticeReaders")
        route("im/notice/read", req -> imUser(req, u -> {
            JsonObject m = req.store.find("messages", "svr_msg_id", req.str("srvMsgId"));
            if (m == null || !s(m, "app_id").equals(req.str("appId"))) {
                return Res.imFail(req, 404, "no such notice");
            }
            if (!Store.contains(Store.arr(m, "noticeReaders"), s(u, "uid"))) {
                Store.arr(m, "noticeReaders").add(s(u, "uid"));
            }
            return Res.datas(req, new JsonObject());
        }));
        route("im/senior", req -> imUser(req, u -> {
            long uid = req.num("uid", 0);
            JsonObject user = req.store.userByUid(uid);
            if (user == null) {
                return Res.imFail(req, 10003001, "no such user");
            }
            return Res.datas(req, senior(user));
        }));
        // the signed-in senior executive's white list (its close friends) as the privacy page's chooser sets it, whole
        route("im/senior/update", req -> imUser(req, u -> {
            JsonArray white = new JsonArray();
            JsonElement uids = req.get("officerUids");
            if (uids != null && uids.isJsonArray()) {
                for (JsonElement id : uids.getAsJsonArray()) {
                    if (!Store.contains(white, id.getAsString())) {
                        white.add(id.getAsLong());
                    }
                }
            }
            u.add("whiteList", white);
            JsonObject d = new JsonObject();
            d.add("senior", senior(u));
            return Res.datas(req, d);
        }));
        // one user set on (or taken off) the signed-in senior executive's white list -> {id}: the user's uid
        route("im/senior/whitelist/set", req -> imUser(req, u -> {
            if (req.store.userByUid(req.num("uid", 0)) == null) {
                return Res.imFail(req, 10003001, "no such user");
            }
            if (!Store.contains(Store.arr(u, "whiteList"), req.str("uid"))) {
                Store.arr(u, "whiteList").add(req.num("uid", 0));
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", req.num("uid", 0));
            return Res.datas(req, d);
        }));
        route("im/senior/whitelist/cancel", req -> imUser(req, u -> {
            Store.removeValue(Store.arr(u, "whiteList"), req.str("id"));
            JsonObject d = new JsonObject();
            d.addProperty("id", req.num("id", 0));
            return Res.datas(req, d);
        }));
        // a user asks a senior executive (uid) to be put on their white list, with a note: kept in "whiteListApplies"
        // -> {id}; asking again while the first waits answers 10009322
        route("im/senior/whitelist/apply", req -> imUser(req, u -> {
            if (req.store.userByUid(req.num("uid", 0)) == null) {
                return Res.imFail(req, 10003001, "no such user");
            }
            for (JsonObject a : req.store.all("whiteListApplies")) {
                if (s(a, "fromUid").equals(s(u, "uid")) && s(a, "uid").equals(req.str("uid"))) {
                    return Res.imFail(req, 10009322, "waiting for the agreement");
                }
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", req.store.list("whiteListApplies").size() + 1);
            a.addProperty("fromUid", Store.n(u, "uid"));
            a.addProperty("uid", req.num("uid", 0));
            a.addProperty("adminInfo", req.str("adminInfo"));
            req.store.list("whiteListApplies").add(a);
            JsonObject d = new JsonObject();
            d.addProperty("id", Store.n(a, "id"));
            return Res.datas(req, d);
        }));
        route("im/senior/setting", req -> imUser(req, u -> {
            if ("POST".equalsIgnoreCase(req.method)) {
                u.addProperty("seniorSetting", req.num("setting", 0));
            }
            JsonObject d = new JsonObject();
            d.addProperty("setting", Store.n(u, "seniorSetting"));
            return Res.datas(req, d);
        }));
        route("im/transparent", req -> imUser(req, u -> {
            JsonElement targets = req.get("targetIds");
            if (targets == null || !targets.isJsonArray() || targets.getAsJsonArray().size() == 0) {
                return Res.imFail(req, 400, "targetIds missing");
            }
            JsonObject m = new JsonObject();
            m.addProperty("from_uid", s(u, "uid"));
            m.add("to_uids", targets.deepCopy());
            m.addProperty("content", req.str("content"));
            m.addProperty("send_time", System.currentTimeMillis());
            req.store.list("transparent").add(m);
            // the app sends {protocol, content}: its targets' cores hand on the protocol as the function id
            JsonObject f = req.str("content").startsWith("{") ? com.google.gson.JsonParser.parseString(req.str("content")).getAsJsonObject() : new JsonObject();
            req.store.push(req.store.guids(targets.getAsJsonArray()), transparent((int) Store.n(f, "protocol"), s(f, "content")), req.store.sessions.get(req.token()));
            return Res.datas(req, new JsonObject());
        }));
        route("im/msg/read", req -> imUser(req, u -> {
            for (JsonObject m : messages(req)) {
                JsonArray readers = Store.arr(m, "readers");
                if (!Store.contains(readers, s(u, "uid"))) {
                    readers.add(s(u, "uid"));
                    // the sender learns the message's new read count
                    boolean single = s(m, "to_gid").isEmpty();
                    JsonObject read = new JsonObject();
                    read.addProperty("type", "read");
                    read.addProperty("convType", single ? MsgApi.SINGLE : MsgApi.GROUP);
                    read.addProperty("targetId", Store.n(m, single ? "to_uid" : "to_gid"));
                    read.addProperty("srvMsgId", Store.n(m, "svr_msg_id"));
                    read.addProperty("readUserNum", readers.size());
                    req.store.push(req.store.guids(java.util.List.of(m.get("from_uid"))), read, req.store.sessions.get(req.token()));
                }
            }
            return Res.datas(req, new JsonObject());
        }));
        route("im/msg/read-counts", req -> imUser(req, u -> {
            JsonArray counts = new JsonArray();
            for (JsonObject m : messages(req)) {
                JsonObject c = new JsonObject();
                c.addProperty("srvMsgId", Store.n(m, "svr_msg_id"));
                c.addProperty("readUserNum", Store.arr(m, "readers").size());
                counts.add(c);
            }
            JsonObject d = new JsonObject();
            d.add("counts", counts);
            return Res.datas(req, d);
        }));
        route("im/msg/readers", req -> imUser(req, u -> {
            JsonObject m = req.store.find("messages", "svr_msg_id", req.str("srvMsgId"));
            if (m == null) {
                return Res.imFail(req, 404, "no such message");
            }
            JsonArray all = new JsonArray();
            if (!s(m, "to_gid").isEmpty()) {
                JsonObject g = req.store.find("imGroups", "gid", s(m, "to_gid"));
                if (g != null) {
                    all = Store.arr(g, "members").deepCopy();
                }
            } else {
                all.add(s(m, "from_uid"));
                all.add(s(m, "to_uid"));
            }
            JsonObject d = new JsonObject();
            d.add("readUids", Store.arr(m, "readers").deepCopy());
            d.add("allUids", all);
            return Res.datas(req, d);
        }));
    }
}
