/*
 * Part of the stub backend (stubs/): the organisation and the users as the IM core's stand-in fetches them
 * (GET im/org/dept, im/org/visible, im/corp, im/cluster and im/user/detail, POST im/users and im/users/by-account, each
 * user's external contacts and follows, the user's own profile, privacy settings and department order, users' online
 * status; see com.zallavo.sdk.core.CoreHttp for the protocol), read from the same departments ("ous", numbered by
 * "did") and users as the platform's address book.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.StubServer.route;
import static stubs.server.Store.s;
import static stubs.server.WorkApi.imUser;

final class ImOrgApi {

    /** EDevType's ordinals of a phone, as the core sends them. */
    static final int ANDROID = 3;
    static final int IOS = 4;

    private ImOrgApi() {
    }

    static void register() {
        // deptId 0 stands for the organisation's root; the part of the organisation a user may see (im/org/visible,
        // asked with deptId 0) is all of it
        StubServer.Handler deptDetail = req -> imUser(req, u -> {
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
        });
        route("im/org/dept", deptDetail);
        route("im/org/visible", deptDetail);

        // the organisation's own record, as the core loads it after the login (the company name the pages show)
        route("im/corp", req -> imUser(req, u -> {
            JsonObject seed = req.store.root.getAsJsonObject("corp");
            JsonObject corp = new JsonObject();
            corp.addProperty("cid", Store.n(u, "cid"));
            corp.addProperty("type", 0);
            corp.addProperty("name", s(seed, "name"));
            JsonObject d = new JsonObject();
            d.add("corp", corp);
            d.addProperty("cfg", "{}");
            d.add("roles", Store.arr(seed, "roles").deepCopy());
            return Res.datas(req, d);
        }));

        // the cluster (the group of organisations) that the user's organisation is in -> {cfg}: JSON text whose
        // "datas" is the cluster, each organisation with its number of users; "" when it is in none
        route("im/cluster", req -> imUser(req, u -> {
            JsonObject cluster = req.store.root.getAsJsonObject("cluster");
            JsonObject d = new JsonObject();
            d.addProperty("cfg", "");
            if (cluster == null) {
                return Res.datas(req, d);
            }
            JsonArray corps = new JsonArray();
            long total = 0;
            boolean member = false;
            for (JsonObject c : Store.objects(Store.arr(cluster, "corps"))) {
                JsonObject corp = c.deepCopy();
                long users = 0;
                for (JsonObject user : req.store.all("users")) {
                    users += s(user, "cid").equals(s(c, "cid")) ? 1 : 0;
                }
                corp.addProperty("cid", s(c, "cid"));
                corp.addProperty("user_num", String.valueOf(users));
                corps.add(corp);
                total += users;
                member |= s(c, "cid").equals(s(u, "cid"));
            }
            if (member) {
                JsonObject cfg = Store.pick(cluster, "cluster_id", "cluster_name");
                cfg.addProperty("cluster_user_num", String.valueOf(total));
                cfg.add("corp_list", corps);
                JsonObject envelope = new JsonObject();
                envelope.add("datas", cfg);
                d.addProperty("cfg", envelope.toString());
            }
            return Res.datas(req, d);
        }));

        // a person's detail: the user, the corp place and each department with its chain from the root
        route("im/user/detail", req -> imUser(req, u -> {
            JsonObject user = req.store.userByUid(req.num("uid", Store.n(u, "uid")));
            if (user == null) {
                return Res.imFail(req, 10005002, "no such user");
            }
            JsonObject d = new JsonObject();
            JsonObject shown = user(req.store, u, user);
            shown.addProperty("fullInfo", fullInfo(user));
            d.add("user", shown);
            JsonObject corp = new JsonObject();
            corp.addProperty("cid", Store.n(user, "cid"));
            corp.addProperty("staffId", s(user, "sequenceid"));
            d.add("corp", corp);
            JsonArray depts = new JsonArray();
            java.util.List<String> ouguids = new java.util.ArrayList<>();
            ouguids.add(s(user, "ouguid"));
            for (JsonElement second : Store.arr(user, "secondous")) {
                ouguids.add(second.getAsString());
            }
            for (String ouguid : ouguids) {
                JsonObject ou = req.store.find("ous", "ouguid", ouguid);
                if (ou == null) {
                    continue;
                }
                JsonArray chain = new JsonArray();
                for (JsonObject o = ou; o != null; o = req.store.find("ous", "ouguid", s(o, "parentouguid"))) {
                    JsonObject link = new JsonObject();
                    link.addProperty("dept_id", Store.n(o, "did"));
                    link.addProperty("dept_name", s(o, "ouname"));
                    JsonObject parent = req.store.find("ous", "ouguid", s(o, "parentouguid"));
                    link.addProperty("pid", parent == null ? 0 : Store.n(parent, "did"));
                    chain.add(link);
                }
                JsonArray topFirst = new JsonArray();
                for (int i = chain.size() - 1; i >= 0; i--) {
                    topFirst.add(chain.get(i));
                }
                JsonObject deptChain = new JsonObject();
                deptChain.add("dept_chain", topFirst);
                JsonObject dept = new JsonObject();
                dept.addProperty("cid", Store.n(user, "cid"));
                dept.addProperty("deptId", Store.n(ou, "did"));
                dept.addProperty("deptName", s(ou, "ouname"));
                dept.addProperty("deptChain", deptChain.toString());
                dept.addProperty("posName", s(user, "title"));
                dept.addProperty("posOrder", Store.n(user.getAsJsonObject("posOrders"), String.valueOf(Store.n(ou, "did"))));
                depts.add(dept);
            }
            d.add("depts", depts);
            return Res.datas(req, d);
        }));

        // the signed-in user's own fields (the personal-info edit pages, the core's UpdateUserCustomInfo): "pub" the
        // profile's (named as the detail template's user_info keys), "pri" the custom ones, kept in "custom"
        route("im/user/custom", req -> imUser(req, u -> {
            JsonElement pub = req.get("pub");
            if (pub != null && pub.isJsonObject()) {
                for (java.util.Map.Entry<String, JsonElement> e : pub.getAsJsonObject().entrySet()) {
                    String field = "name".equals(e.getKey()) ? "displayname" : "tel".equals(e.getKey()) ? "telephone" : e.getKey();
                    u.add(field, e.getValue());
                }
            }
            JsonElement pri = req.get("pri");
            if (pri != null && pri.isJsonObject()) {
                if (!u.has("custom")) {
                    u.add("custom", new JsonObject());
                }
                for (java.util.Map.Entry<String, JsonElement> e : pri.getAsJsonObject().entrySet()) {
                    u.getAsJsonObject("custom").add(e.getKey(), e.getValue());
                }
            }
            return Res.datas(req, new JsonObject());
        }));

        // the signed-in user's profile as the core sends it whole (UpdateUserInfo): the fields that its "mask" names,
        // here the avatar (128: a file id of file/upload_avatar) and the privacy masks (2097152: showMask); every
        // other client is told that the user changed
        route("im/user/update", req -> imUser(req, u -> {
            JsonObject user = req.obj("user");
            if (user == null) {
                return Res.imFail(req, 400, "user missing");
            }
            long mask = Store.n(user, "mask");
            if ((mask & 128) != 0) {
                u.addProperty("avatar", s(user, "avatar"));
            }
            if ((mask & 2097152) != 0) {
                u.addProperty("showMask", Store.n(user, "showMask"));
            }
            java.util.List<String> everyone = new java.util.ArrayList<>();
            for (JsonObject other : req.store.all("users")) {
                everyone.add(s(other, "userguid"));
            }
            JsonObject changed = new JsonObject();
            changed.addProperty("type", "user");
            changed.addProperty("uid", Store.n(u, "uid"));
            req.store.push(everyone, changed, req.store.sessions.get(req.token()));
            JsonObject d = new JsonObject();
            d.add("user", user(req.store, u, u));
            return Res.datas(req, d);
        }));
        // the privacy page's settings (KKPrivacySetting's JSON text): whether others need the user's consent to
        // chat, the chat_flag that im/user/custom keeps
        route("im/user/custom-setting", req -> imUser(req, u -> {
            JsonObject setting = new JsonObject();
            setting.addProperty("chat_flag", Store.n(u, "chat_flag"));
            JsonObject d = new JsonObject();
            d.addProperty("data", setting.toString());
            return Res.datas(req, d);
        }));
        // the order of the user's departments as the profile's rows are dragged (posIds: their dept ids, first
        // first), kept as each one's posOrder, which im/user/detail answers
        route("im/user/positions", req -> imUser(req, u -> {
            java.util.List<String> mine = new java.util.ArrayList<>();
            mine.add(s(u, "ouguid"));
            for (JsonElement second : Store.arr(u, "secondous")) {
                mine.add(second.getAsString());
            }
            JsonObject orders = new JsonObject();
            JsonElement ids = req.get("posIds");
            for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                JsonObject ou = req.store.find("ous", "did", id.getAsString());
                if (ou == null || !mine.contains(s(ou, "ouguid"))) {
                    return Res.imFail(req, 10005001, "not a department of the user");
                }
                orders.addProperty(id.getAsString(), orders.size() + 1);
            }
            u.add("posOrders", orders);
            return Res.datas(req, new JsonObject());
        }));
        // users' clients as their sessions stand: each signed-in device online (1), the latest sign-in's time; with
        // no phone signed in the phone is listed offline (0), as the app reads an empty list as no status at all
        route("im/user/status", req -> imUser(req, u -> {
            JsonArray statuses = new JsonArray();
            JsonElement uids = req.get("uids");
            for (JsonElement id : uids != null && uids.isJsonArray() ? uids.getAsJsonArray() : new JsonArray()) {
                JsonObject user = req.store.userByUid(id.getAsLong());
                if (user == null) {
                    continue;
                }
                JsonArray devs = new JsonArray();
                long last = 0;
                boolean phone = false;
                for (Store.Session session : req.store.sessions.values()) {
                    if (session.userguid.equals(s(user, "userguid")) && session.devType != 0) {
                        devs.add(dev(session.devType, 1));
                        last = Math.max(last, session.created / 1000);
                        phone |= session.devType == ANDROID || session.devType == IOS;
                    }
                }
                if (!phone) {
                    devs.add(dev(ANDROID, 0));
                }
                JsonObject status = new JsonObject();
                status.addProperty("uid", Store.n(user, "uid"));
                status.addProperty("lastLoginTime", last);
                status.add("devs", devs);
                statuses.add(status);
            }
            JsonObject d = new JsonObject();
            d.add("statuses", statuses);
            return Res.datas(req, d);
        }));

        // the user's external contacts and follows, each user's own list (uid -> [{uid, status} / {cid, uid, time}])
        route("im/contacts", req -> imUser(req, u -> own(req, "imContacts", u, "contacts")));
        route("im/contacts/add", req -> imUser(req, u -> {
            JsonObject other = req.store.userByUid(req.num("uid", 0));
            if (other == null) {
                return Res.imFail(req, 10005002, "no such user");
            }
            // a request: 1 on the asker's side, 2 (waiting for me) on the other's; asking back one who asked agrees: 0 on both
            JsonArray mine = ownList(req.store, "imContacts", u);
            JsonArray theirs = ownList(req.store, "imContacts", other);
            boolean agree = false;
            for (JsonObject c : Store.objects(theirs)) {
                agree |= Store.n(c, "uid") == Store.n(u, "uid") && Store.n(c, "status") <= 1;
            }
            removeUid(mine, Store.n(other, "uid"));
            removeUid(theirs, Store.n(u, "uid"));
            JsonObject c = new JsonObject();
            c.addProperty("uid", Store.n(other, "uid"));
            c.addProperty("status", agree ? 0 : 1);
            c.addProperty("label", req.str("label"));
            mine.add(c);
            JsonObject back = new JsonObject();
            back.addProperty("uid", Store.n(u, "uid"));
            back.addProperty("status", agree ? 0 : 2);
            theirs.add(back);
            return Res.datas(req, c);
        }));
        // a deleted contact leaves both lists
        route("im/contacts/remove", req -> imUser(req, u -> {
            removeUid(ownList(req.store, "imContacts", u), req.num("uid", 0));
            JsonObject other = req.store.userByUid(req.num("uid", 0));
            if (other != null) {
                removeUid(ownList(req.store, "imContacts", other), Store.n(u, "uid"));
            }
            return Res.datas(req, new JsonObject());
        }));
        route("im/follows", req -> imUser(req, u -> own(req, "imFollows", u, "follows")));
        route("im/follows/set", req -> imUser(req, u -> {
            JsonObject other = req.store.userByUid(req.num("uid", 0));
            if (other == null) {
                return Res.imFail(req, 10005002, "no such user");
            }
            JsonArray mine = ownList(req.store, "imFollows", u);
            removeUid(mine, Store.n(other, "uid"));
            JsonObject f = new JsonObject();
            f.addProperty("cid", Store.n(other, "cid"));
            f.addProperty("uid", Store.n(other, "uid"));
            f.addProperty("time", ImApi.now());
            mine.add(f);
            return Res.datas(req, f);
        }));
        route("im/follows/cancel", req -> imUser(req, u -> {
            removeUid(ownList(req.store, "imFollows", u), req.num("uid", 0));
            return Res.datas(req, new JsonObject());
        }));

        route("im/users", req -> imUser(req, u -> {
            JsonArray users = new JsonArray();
            JsonElement uids = req.get("uids");
            if (uids != null && uids.isJsonArray()) {
                for (JsonElement id : uids.getAsJsonArray()) {
                    JsonObject user = req.store.userByUid(id.getAsLong());
                    if (user != null) {
                        users.add(user(req.store, u, user));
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
                        users.add(user(req.store, u, user));
                    }
                }
            }
            JsonObject d = new JsonObject();
            d.add("users", users);
            return Res.datas(req, d);
        }));
    }

    static JsonObject dev(int devType, int status) {
        JsonObject dev = new JsonObject();
        dev.addProperty("dev", devType);
        dev.addProperty("status", status);
        return dev;
    }

    /** The detail page's template (user_tpl: the head, then the work rows) with the values its keys name. */
    private static String fullInfo(JsonObject u) {
        JsonArray head = new JsonArray();
        head.add(item("user_info.avatar", "头像", "Avatar", true));
        head.add(item("user_info.name", "姓名", "Name", false));
        JsonArray work = new JsonArray();
        work.add(item("user_dept_info.dept_info", "部门", "Department", false));
        work.add(item("user_info.mobile", "手机", "Mobile", true));
        work.add(item("user_info.email", "邮箱", "E-mail", true));
        work.add(item("user_info.address", "地址", "Address", true));
        JsonArray tpl = new JsonArray();
        for (JsonArray items : new JsonArray[]{head, work}) {
            JsonObject group = new JsonObject();
            group.addProperty("title", items == head ? "" : "工作信息");
            group.addProperty("title_display_flag", items == head ? "0" : "1");
            group.add("items", items);
            tpl.add(group);
        }
        JsonObject info = new JsonObject();
        info.addProperty("avatar", "");
        info.addProperty("name", s(u, "displayname"));
        info.addProperty("mobile", s(u, "mobile"));
        info.addProperty("email", s(u, "email"));
        for (String field : new String[]{"province", "city", "county", "address"}) {
            info.addProperty(field, s(u, field));
        }
        JsonObject full = new JsonObject();
        full.add("user_tpl", tpl);
        full.add("user_info", info);
        return full.toString();
    }

    /** modify: whether the user may edit the field on their own info page ("1"). */
    private static JsonObject item(String key, String zh, String en, boolean modify) {
        JsonObject item = new JsonObject();
        item.addProperty("key", key);
        item.addProperty("name_display_flag", "1");
        item.addProperty("modify", modify ? "1" : "0");
        item.addProperty("underline", "1");
        item.addProperty("data_type", "text");
        JsonObject language = new JsonObject();
        language.addProperty("zh", zh);
        language.addProperty("en", en);
        item.add("language", language);
        return item;
    }

    private static JsonArray ownList(Store store, String name, JsonObject u) {
        JsonObject lists = store.obj(name);
        String key = String.valueOf(Store.n(u, "uid"));
        if (!lists.has(key)) {
            lists.add(key, new JsonArray());
        }
        return lists.getAsJsonArray(key);
    }

    private static Res own(Req req, String name, JsonObject u, String field) {
        JsonObject d = new JsonObject();
        d.add(field, ownList(req.store, name, u).deepCopy());
        return Res.datas(req, d);
    }

    private static void removeUid(JsonArray list, long uid) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (Store.n(list.get(i).getAsJsonObject(), "uid") == uid) {
                list.remove(i);
            }
        }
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

    /** A user in the core's shape, with the viewer's contact status of them where they are the viewer's contact. */
    private static JsonObject user(Store store, JsonObject viewer, JsonObject u) {
        JsonObject o = user(u);
        for (JsonObject c : Store.objects(ownList(store, "imContacts", viewer))) {
            if (Store.n(c, "uid") == Store.n(u, "uid")) {
                o.addProperty("contactStatus", Store.n(c, "status"));
            }
        }
        return o;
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
        o.addProperty("avatar", s(u, "avatar"));
        o.addProperty("showMask", Store.n(u, "showMask"));
        return o;
    }
}
