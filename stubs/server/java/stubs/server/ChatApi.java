/*
 * Part of the stub backend (stubs/): what the IM core's stand-in asks about chats beyond sending messages
 * (see com.zallavo.sdk.core.CoreHttp for the protocol). GET im/senior?uid: whether a user is a senior
 * executive, whose messages only reach them by their auth setting or white list (a user record's
 * "senior", "authSetting" and "whiteList", none by default). GET im/senior/setting -> {setting}: the
 * signed-in senior executive's own switches (a user record's "seniorSetting", bit 1 messages, 2 force calls,
 * 4 audio and 8 video conferences, 16 group invites, 32 mobile number); POST im/senior/setting {setting}
 * stores them. POST im/transparent {targetIds[], content}:
 * the transparent messages that carry a function (an audio remark, 1004, and the like) to users; kept
 * in the state's "transparent" list for the targets' sync. Read receipts of the state's "messages" (each
 * with its "readers"): POST im/msg/read {convType, targetId, srvMsgIds[]} marks them read by the user;
 * POST im/msg/read-counts {convType, targetId, srvMsgIds[]} -> {counts[{srvMsgId, readUserNum}]}; GET
 * im/msg/readers?convType&targetId&srvMsgId -> {readUids[], allUids[]} (the chat's members: the two users,
 * or the group's members).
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

    static void register() {
        route("im/senior", req -> imUser(req, u -> {
            long uid = req.num("uid", 0);
            JsonObject user = req.store.userByUid(uid);
            if (user == null) {
                return Res.imFail(req, 10003001, "no such user");
            }
            JsonObject d = new JsonObject();
            d.addProperty("uid", uid);
            d.addProperty("senior", user.has("senior") && user.get("senior").getAsBoolean());
            d.addProperty("authSetting", Store.n(user, "authSetting"));
            d.add("whiteList", user.has("whiteList") ? user.get("whiteList").deepCopy() : new JsonArray());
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
            return Res.datas(req, new JsonObject());
        }));
        route("im/msg/read", req -> imUser(req, u -> {
            for (JsonObject m : messages(req)) {
                JsonArray readers = Store.arr(m, "readers");
                if (!Store.contains(readers, s(u, "uid"))) {
                    readers.add(s(u, "uid"));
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
