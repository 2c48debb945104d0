/*
 * Part of the stub backend (stubs/): the organisation and the users as the IM core's stand-in fetches them
 * (GET im/org/dept, POST im/users and im/users/by-account; see com.zallavo.sdk.core.CoreHttp for the
 * protocol), read from the same departments ("ous", numbered by "did") and users as the platform's
 * address book.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.StubServer.route;
import static stubs.server.Store.s;
import static stubs.server.WorkApi.imUser;

final class ImOrgApi {

    private ImOrgApi() {
    }

    static void register() {
        // deptId 0 stands for the organisation's root
        route("im/org/dept", req -> imUser(req, u -> {
            long deptId = req.num("deptId", 0);
            JsonObject found = null;
            for (JsonObject o : req.store.all("ous")) {
                if (deptId == 0 ? s(o, "parentouguid").isEmpty() : Store.n(o, "did") == deptId) {
                    found = o;
                    break;
                }
            }
            final JsonObject ou = found;
            if (ou == null) {
                return Res.imFail(req, 10005001, "no such department");
            }
            JsonObject d = new JsonObject();
            d.addProperty("cid", Store.n(u, "cid"));
            d.add("dept", dept(req.store, ou));
            JsonArray subs = new JsonArray();
            for (JsonObject sub : req.store.where("ous", o -> s(o, "parentouguid").equals(s(ou, "ouguid")))) {
                subs.add(dept(req.store, sub));
            }
            d.add("subDepts", subs);
            JsonArray members = new JsonArray();
            for (JsonObject user : members(req.store, s(ou, "ouguid"))) {
                JsonObject m = new JsonObject();
                m.addProperty("uid", Store.n(user, "uid"));
                m.addProperty("deptId", Store.n(ou, "did"));
                m.addProperty("posId", 0);
                m.addProperty("order", Store.n(user, "ordernum"));
                m.addProperty("hideFlag", 0);
                members.add(m);
            }
            d.add("members", members);
            return Res.datas(req, d);
        }));

        route("im/users", req -> imUser(req, u -> {
            JsonArray users = new JsonArray();
            JsonElement uids = req.get("uids");
            if (uids != null && uids.isJsonArray()) {
                for (JsonElement id : uids.getAsJsonArray()) {
                    JsonObject user = req.store.userByUid(id.getAsLong());
                    if (user != null) {
                        users.add(user(user));
                    }
                }
            }
            JsonObject d = new JsonObject();
            d.add("users", users);
            return Res.datas(req, d);
        }));

        route("im/users/by-account", req -> imUser(req, u -> {
            JsonArray users = new JsonArray();
            JsonElement accounts = req.get("accounts");
            if (accounts != null && accounts.isJsonArray()) {
                for (JsonElement a : accounts.getAsJsonArray()) {
                    JsonObject user = req.store.userByAccount(a.getAsString());
                    if (user != null) {
                        users.add(user(user));
                    }
                }
            }
            JsonObject d = new JsonObject();
            d.add("users", users);
            return Res.datas(req, d);
        }));
    }

    /** The users whose main or second department is ouguid, in their order. */
    private static java.util.List<JsonObject> members(Store store, String ouguid) {
        java.util.List<JsonObject> users = store.where("users",
                user -> ouguid.equals(s(user, "ouguid")) || Store.contains(Store.arr(user, "secondous"), ouguid));
        users.sort((a, b) -> Long.compare(Store.n(a, "ordernum"), Store.n(b, "ordernum")));
        return users;
    }

    private static JsonObject dept(Store store, JsonObject ou) {
        JsonObject d = new JsonObject();
        d.addProperty("deptId", Store.n(ou, "did"));
        JsonObject parent = s(ou, "parentouguid").isEmpty() ? null : store.find("ous", "ouguid", s(ou, "parentouguid"));
        d.addProperty("pid", parent == null ? 0 : Store.n(parent, "did"));
        d.addProperty("name", s(ou, "ouname"));
        d.addProperty("order", Store.n(ou, "ordernum"));
        d.addProperty("hideFlag", 0);
        d.addProperty("memberCount", members(store, s(ou, "ouguid")).size());
        return d;
    }

    /** A user in the core's shape (CoreJson.user). */
    static JsonObject user(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("cid", Store.n(u, "cid"));
        o.addProperty("uid", Store.n(u, "uid"));
        String sex = s(u, "sex");
        o.addProperty("gender", "男".equals(sex) ? 1 : "女".equals(sex) ? 2 : 0);
        o.addProperty("status", 1);
        o.addProperty("name", s(u, "displayname"));
        o.addProperty("mobile", s(u, "mobile"));
        o.addProperty("email", s(u, "email"));
        o.addProperty("tel", s(u, "telephone"));
        o.addProperty("account", s(u, "loginid"));
        return o;
    }
}
