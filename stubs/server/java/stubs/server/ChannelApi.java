/*
 * Part of the stand-in backend (StubServer): the common message channel's REST API
 * (app.message.api.MessageApiService, under the start parameter "message-feedback-url"). State: the
 * seed's "channelMessages", each addressed to one user (touserguid), status 0 unread and 1 read; a forced
 * notice ("notices") marked read gets the user among its readers.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Store.s;

final class ChannelApi {

    private ChannelApi() {
    }

    static void register() {
        // the channel's message types, each with its latest message and the count of unread ones
        route("getchannelinfo", u -> req -> {
            Map<String, JsonObject> types = new LinkedHashMap<>();
            for (JsonObject m : mine(req, u, null)) {
                JsonObject t = types.get(s(m, "typeid"));
                if (t == null) {
                    t = entry(m);
                    t.addProperty("tips", 0);
                    types.put(s(m, "typeid"), t);
                }
                if ("0".equals(s(m, "status"))) {
                    t.addProperty("tips", t.get("tips").getAsInt() + 1);
                }
            }
            JsonArray list = new JsonArray();
            types.values().forEach(list::add);
            return infolist(list);
        });
        // one page of a type's messages, newest first; status -1 is every status
        route("getmessagelist", u -> req -> {
            long status = req.num("status", -1);
            List<JsonObject> all = mine(req, u, req.str("typeid"));
            all.removeIf(m -> status >= 0 && !String.valueOf(status).equals(s(m, "status")));
            int size = (int) Math.max(1, req.num("pagesize", 20));
            int from = (int) Math.max(0, (req.num("currentpageindex", 1) - 1) * size);
            JsonArray list = new JsonArray();
            all.stream().skip(from).limit(size).forEach(m -> list.add(entry(m)));
            return infolist(list);
        });
        // deletes the user's messages of one type (typeid)
        route("deletemessagebytypeid", u -> req -> {
            mine(req, u, req.str("typeid")).forEach(m -> req.store.remove("channelMessages", "messageguid", s(m, "messageguid")));
            return Res.ok();
        });
        route("setstatusbymessageguid", u -> req -> {
            JsonObject m = req.store.find("channelMessages", "messageguid", req.str("messageguid"));
            JsonObject notice = req.store.find("notices", "messageguid", req.str("messageguid"));
            if (notice != null) {
                // a forced notice read on its own page is left out of the user's next notice list
                if (!Store.contains(Store.arr(notice, "readers"), s(u, "userguid"))) {
                    Store.arr(notice, "readers").add(s(u, "userguid"));
                }
                return Res.ok();
            }
            if (m == null || !s(u, "userguid").equals(s(m, "touserguid"))) {
                return Res.fail("消息不存在");
            }
            m.addProperty("status", req.str("status"));
            return Res.ok();
        });
    }

    interface UserRoute {
        StubServer.Handler on(JsonObject user);
    }

    private static void route(String path, UserRoute route) {
        StubServer.route(path, req -> PlatformApi.withUser(req, u -> route.on(u).handle(req)));
    }

    private static List<JsonObject> mine(Req req, JsonObject user, String typeid) {
        List<JsonObject> list = req.store.where("channelMessages", m ->
                s(user, "userguid").equals(s(m, "touserguid")) && (typeid == null || typeid.equals(s(m, "typeid"))));
        list.sort(Comparator.comparing((JsonObject m) -> s(m, "sendtime")).reversed());
        return list;
    }

    private static JsonObject entry(JsonObject m) {
        JsonObject e = Store.pick(m, "messageguid", "typeid", "typename", "fromusername", "sendtime", "status");
        e.add("pushinfo", m.get("pushinfo").deepCopy());
        return e;
    }

    private static Res infolist(JsonArray list) {
        JsonObject custom = new JsonObject();
        custom.add("infolist", list);
        return Res.ok(custom);
    }
}
