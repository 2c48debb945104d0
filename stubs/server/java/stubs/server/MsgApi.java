/*
 * Part of the stub backend (stubs/): the IM messages that the IM core's stand-in sends and fetches
 * (POST im/msg/send, im/msg/recall and im/msg/unlock, GET im/msg/history, and POST im/transfer-notice; see
 * com.zallavo.sdk.core.CoreHttp for the protocol). Messages are kept in the state's "messages" list, in the seed's
 * shape (svr_msg_id, from_uid, to_uid or to_gid, msg_type, content, send_time in ms), which the message search reads
 * too; an app's notice to all users has its "app_id" (its system chat) and is read as a notice by its
 * "noticeReaders" (history's noticeReaded). A new message or a recall is pushed to the chat's members (Store.push,
 * their im/sync).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.StubServer.route;
import static stubs.server.Store.s;
import static stubs.server.WorkApi.imUser;

final class MsgApi {

    /** EConvType's ordinals, as the core sends them. */
    static final int SINGLE = 1;
    static final int GROUP = 2;
    static final int SYSTEM = 3;
    /** A message's status once its sender recalled it (the core's KKMsg recall status). */
    static final int RECALLED = 3;

    private MsgApi() {
    }

    static void register() {
        route("im/msg/send", req -> imUser(req, u -> {
            int convType = req.integer("convType", 0);
            long target = req.num("targetId", 0);
            if (target <= 0 || (convType != SINGLE && convType != GROUP)) {
                return Res.imFail(req, 400, "convType or targetId missing");
            }
            int receivers;
            JsonObject m = new JsonObject();
            if (convType == GROUP) {
                JsonObject g = req.store.find("imGroups", "gid", String.valueOf(target));
                if (g == null || !Store.contains(Store.arr(g, "members"), s(u, "uid"))) {
                    return Res.imFail(req, 10004001, "not a member of the group");
                }
                receivers = Store.arr(g, "members").size();
                m.addProperty("to_uid", "");
                m.addProperty("to_gid", String.valueOf(target));
            } else {
                // a bot's account is its bot_id, the id its chat opens with (BotConversation)
                if (req.store.userByUid(target) == null && req.store.find("bots", "bot_id", String.valueOf(target)) == null) {
                    return Res.imFail(req, 10003001, "no such user");
                }
                receivers = 2;
                m.addProperty("to_uid", target);
                m.addProperty("to_gid", "");
            }
            long srvMsgId = 0;
            for (JsonObject o : req.store.all("messages")) {
                srvMsgId = Math.max(srvMsgId, Store.n(o, "svr_msg_id"));
            }
            srvMsgId++;
            long now = System.currentTimeMillis();
            m.addProperty("svr_msg_id", srvMsgId);
            m.addProperty("client_msg_id", req.num("clientMsgId", 0));
            m.addProperty("from_uid", Store.n(u, "uid"));
            m.addProperty("msg_type", req.integer("msgType", 1));
            m.addProperty("content", req.str("msg"));
            m.addProperty("plain_txt", req.str("plainTxt"));
            m.addProperty("send_time", now);
            m.add("at_uids", new JsonArray());
            m.add("followers", new JsonArray());
            JsonArray readers = new JsonArray();
            readers.add(s(u, "uid"));
            m.add("readers", readers);
            int order = conversation(req.store, u, convType, target).size() + 1;
            deliver(req.store, req.store.sessions.get(req.token()), u, m, convType, target);

            JsonObject d = new JsonObject();
            d.addProperty("srvMsgId", srvMsgId);
            d.addProperty("srvOrder", order);
            d.addProperty("sendTime", now / 1000);
            d.addProperty("totalUserNum", receivers);
            return Res.datas(req, d);
        }));

        registerRecall();
        registerNotices();
        route("im/msg/history", req -> imUser(req, u -> {
            int convType = req.integer("convType", 0);
            long target = req.num("targetId", 0);
            long before = req.num("beforeSrvMsgId", 0);
            int count = req.integer("count", 20);
            List<JsonObject> all = conversation(req.store, u, convType, target);
            JsonArray msgs = new JsonArray();
            // newest first, each with its order in the conversation
            for (int i = all.size() - 1; i >= 0 && msgs.size() < count; i--) {
                JsonObject o = all.get(i);
                if (before > 0 && Store.n(o, "svr_msg_id") >= before) {
                    continue;
                }
                JsonObject j = toCore(req.store, o, convType, i + 1);
                if (Store.contains(Store.arr(o, "noticeReaders"), s(u, "uid"))) {
                    j.addProperty("noticeReaded", true);
                }
                msgs.add(j);
            }
            JsonObject d = new JsonObject();
            d.add("msgs", msgs);
            return Res.datas(req, d);
        }));
    }

    /**
     * POST im/msg/unlock {convType, targetId, srvMsgId}: a locked message opened with its key (checked on the
     * device) stays open: its lock ("s": {locked}) is taken off, and the chat's other clients get the opened message.
     * POST im/transfer-notice {msg, infoId}: a notice that passes through to one user (the typing notice of a single
     * chat): msg's {protocol, content} reach that user's clients as a transparent event.
     */
    static void registerNotices() {
        route("im/msg/unlock", req -> imUser(req, u -> {
            int convType = req.integer("convType", 0);
            List<JsonObject> all = conversation(req.store, u, convType, req.num("targetId", 0));
            for (int i = 0; i < all.size(); i++) {
                JsonObject m = all.get(i);
                if (Store.n(m, "svr_msg_id") != req.num("srvMsgId", 0)) {
                    continue;
                }
                try {
                    JsonObject content = JsonParser.parseString(s(m, "content")).getAsJsonObject();
                    if (content.has("s") && content.get("s").isJsonObject()) {
                        content.getAsJsonObject("s").addProperty("locked", false);
                        m.addProperty("content", content.toString());
                    }
                } catch (RuntimeException plainText) {
                    // a body kept as plain text holds no lock
                }
                JsonObject msg = toCore(req.store, m, convType, i + 1);
                JsonObject modify = new JsonObject();
                modify.addProperty("type", "modify");
                modify.add("msg", msg);
                req.store.push(members(req.store, u, convType, req.num("targetId", 0)), modify, req.store.sessions.get(req.token()));
                JsonObject d = new JsonObject();
                d.add("msg", msg);
                return Res.datas(req, d);
            }
            return Res.imFail(req, 10021001, "no such message");
        }));
        route("im/transfer-notice", req -> imUser(req, u -> {
            JsonObject notice = req.obj("msg");
            JsonObject to = req.store.userByUid(req.num("infoId", 0));
            if (notice == null || to == null) {
                return Res.imFail(req, 400, "msg or infoId missing");
            }
            JsonObject event = ChatApi.transparent((int) Store.n(notice, "protocol"), s(notice, "content"));
            req.store.push(List.of(s(to, "userguid")), event, req.store.sessions.get(req.token()));
            return Res.datas(req, new JsonObject());
        }));
    }

    /** POST im/msg/recall {convType, targetId, srvMsgId}: the sender takes back a message of the conversation. */
    static void registerRecall() {
        route("im/msg/recall", req -> imUser(req, u -> {
            long srvMsgId = req.num("srvMsgId", 0);
            for (JsonObject m : conversation(req.store, u, req.integer("convType", 0), req.num("targetId", 0))) {
                if (Store.n(m, "svr_msg_id") == srvMsgId) {
                    if (Store.n(m, "from_uid") != Store.n(u, "uid")) {
                        return Res.imFail(req, 10021002, "not the sender");
                    }
                    m.addProperty("status", RECALLED);
                    if (!req.str("msg").isEmpty()) {
                        m.addProperty("content", req.str("msg"));
                    }
                    JsonObject recall = new JsonObject();
                    recall.addProperty("type", "recall");
                    recall.addProperty("convType", req.integer("convType", 0));
                    recall.addProperty("targetId", req.num("targetId", 0));
                    recall.addProperty("srvMsgId", srvMsgId);
                    recall.addProperty("fromUid", Store.n(u, "uid"));
                    recall.addProperty("msg", req.str("msg"));
                    req.store.push(members(req.store, u, req.integer("convType", 0), req.num("targetId", 0)), recall, req.store.sessions.get(req.token()));
                    return Res.datas(req, new JsonObject());
                }
            }
            return Res.imFail(req, 10021001, "no such message");
        }));
    }

    /**
     * Posts a group notice from the user to the group: a message of type 12 whose one element is an action
     * attachment of biz type 1 with the notice's text (KKMsg's JSON), read by its sender alone.
     */
    static void postNotice(Store store, JsonObject u, JsonObject g, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("content", text);
        JsonObject att = new JsonObject();
        att.addProperty("biztype", 1);
        att.addProperty("summary", text);
        att.add("body", body);
        post(store, u, GROUP, Store.n(g, "gid"), att, text);
    }

    /**
     * Posts a message from the user to a chat whose one element is the given action attachment (msg type 12) and
     * tells the chat's members of it, the user's sessions too.
     */
    static void post(Store store, JsonObject u, int convType, long target, JsonObject att, String text) {
        long srvMsgId = 0;
        for (JsonObject o : store.all("messages")) {
            srvMsgId = Math.max(srvMsgId, Store.n(o, "svr_msg_id"));
        }
        long now = System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.addProperty("g", java.util.UUID.randomUUID().toString());
        r.addProperty("ts", now / 1000);
        r.addProperty("type", 12);
        JsonObject sender = new JsonObject();
        sender.addProperty("uid", Store.n(u, "uid"));
        sender.addProperty("n", s(u, "displayname"));
        JsonObject element = new JsonObject();
        element.add("attachment", att);
        JsonArray dt = new JsonArray();
        dt.add(element);
        JsonObject content = new JsonObject();
        content.add("r", r);
        content.add("u", sender);
        content.add("dt", dt);

        JsonObject m = new JsonObject();
        m.addProperty("to_uid", convType == GROUP ? "" : String.valueOf(target));
        m.addProperty("to_gid", convType == GROUP ? String.valueOf(target) : "");
        m.addProperty("svr_msg_id", srvMsgId + 1);
        m.addProperty("client_msg_id", 0);
        m.addProperty("from_uid", Store.n(u, "uid"));
        m.addProperty("msg_type", 12);
        m.addProperty("content", content.toString());
        m.addProperty("plain_txt", text);
        m.addProperty("send_time", now);
        m.add("at_uids", new JsonArray());
        m.add("followers", new JsonArray());
        JsonArray readers = new JsonArray();
        readers.add(s(u, "uid"));
        m.add("readers", readers);
        deliver(store, null, u, m, convType, target);
    }

    /** Keeps a new message of the user and tells the chat's members but the session "except" of it (a "msg" event). */
    static void deliver(Store store, Store.Session except, JsonObject u, JsonObject m, int convType, long target) {
        store.list("messages").add(m);
        JsonObject event = new JsonObject();
        event.addProperty("type", "msg");
        event.add("msg", toCore(store, m, convType, conversation(store, u, convType, target).size()));
        store.push(members(store, u, convType, target), event, except);
    }

    /** The userguids of a chat's members: the group's, or the user and the other user of a single chat. */
    static List<String> members(Store store, JsonObject u, int convType, long target) {
        JsonObject g = convType == GROUP ? store.find("imGroups", "gid", String.valueOf(target)) : null;
        return g != null ? store.guids(Store.arr(g, "members")) : List.of(s(u, "userguid"), s(store.userByUid(target), "userguid"));
    }

    /** The messages of one conversation of the user, oldest first. */
    static List<JsonObject> conversation(Store store, JsonObject u, int convType, long target) {
        String me = s(u, "uid");
        String other = String.valueOf(target);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.all("messages")) {
            boolean in = convType == GROUP ? other.equals(s(m, "to_gid")) : convType == SYSTEM ? other.equals(s(m, "app_id"))
                    : s(m, "to_gid").isEmpty() && ((me.equals(s(m, "from_uid")) && other.equals(s(m, "to_uid")))
                    || (other.equals(s(m, "from_uid")) && me.equals(s(m, "to_uid"))));
            if (in) {
                out.add(m);
            }
        }
        out.sort((a, b) -> Long.compare(Store.n(a, "svr_msg_id"), Store.n(b, "svr_msg_id")));
        return out;
    }

    /** A kept message in the core's shape (CoreStore.fromJson). */
    private static JsonObject toCore(Store store, JsonObject m, int convType, int order) {
        JsonObject j = new JsonObject();
        j.addProperty("srvMsgId", Store.n(m, "svr_msg_id"));
        j.addProperty("srvOrder", order);
        j.addProperty("clientMsgId", Store.n(m, "client_msg_id"));
        j.addProperty("fromUid", Store.n(m, "from_uid"));
        j.addProperty("convType", convType);
        j.addProperty("targetId", convType == GROUP ? Store.n(m, "to_gid") : convType == SYSTEM ? Store.n(m, "app_id") : Store.n(m, "to_uid"));
        j.addProperty("msgType", Store.n(m, "msg_type"));
        String content = s(m, "content");
        j.addProperty("msg", content);
        j.addProperty("plainTxt", m.has("plain_txt") ? s(m, "plain_txt") : SearchApi.decodeContent(content));
        j.addProperty("sendTime", Store.n(m, "send_time") / 1000);
        JsonObject g = convType == GROUP ? store.find("imGroups", "gid", s(m, "to_gid")) : null;
        j.addProperty("totalUserNum", g != null ? Store.arr(g, "members").size() : 2);
        j.addProperty("readUserNum", Store.arr(m, "readers").size());
        j.add("readers", Store.arr(m, "readers").deepCopy());
        j.add("atUids", Store.arr(m, "at_uids"));
        j.addProperty("status", Store.n(m, "status"));
        return j;
    }
}
