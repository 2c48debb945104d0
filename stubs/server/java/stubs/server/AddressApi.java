/*
 * Part of the stub backend (StubServer): the org tree and the address book of the platform
 * (app/address/api/AddressApi, app/address/org/OuService, the address-book lists of
 * app/remote/api/UserApiService), in the platform envelope. Ous and users, their details and
 * searches, second (part-time) ous, star users, the user's own address-book groups and the public
 * ones, personal info and photo edits, and the sync of changed ous and users since a time.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static stubs.server.PlatformApi.withUser;
import static stubs.server.StubServer.route;
import static stubs.server.Store.s;

final class AddressApi {

    /** The members personalinfo_edit_v7 may change. */
    private static final String[] EDITABLE = {"mobile", "telephone", "email", "title", "sex", "displayname", "address", "signature",
            "telephoneoffice", "telephonehome", "shortmobile", "platenos"};

    private AddressApi() {
    }

    static void register() {
        // ---- ous ----
        route("address_getalloulist_v7", req -> withUser(req, u -> {
            JsonObject custom = new JsonObject();
            custom.add("oulist", Views.ous(req.store, sortedOus(req.store.all("ous"))));
            return Res.ok(custom);
        }));
        route("address_getoulistwithuser_v7", AddressApi::ouWithUsers);
        route("address_getoulistwithuser_v8", AddressApi::ouWithUsers);
        route("address_getouanduserlist_dimension_v8", req -> withUser(req, u -> {
            JsonObject dim = req.store.find("dimensions", "dimensionguid", req.str("dimensionguid"));
            String parent = req.str("parentouguid");
            if (parent.isEmpty()) {
                parent = dim != null ? s(dim, "ouguid") : "";
            }
            return Res.ok(children(req.store, parent));
        }));
        route("address_getoudetail_v7", req -> withUser(req, u -> {
            JsonObject ou = req.store.ou(req.str("ouguid"));
            if (ou == null) {
                return Res.fail("部门不存在");
            }
            JsonObject custom = Views.ou(req.store, ou);
            custom.addProperty("tel", s(ou, "tel"));
            custom.addProperty("address", s(ou, "address"));
            JsonObject parent = req.store.ou(s(ou, "parentouguid"));
            custom.addProperty("parentouname", s(parent, "ouname"));
            return Res.ok(custom);
        }));
        route("address_getallparentou_v7", req -> withUser(req, u -> {
            List<JsonObject> chain = new ArrayList<>();
            JsonObject ou = req.store.ou(req.str("ouguid"));
            if (ou == null) {
                return Res.fail("部门不存在");
            }
            while (ou != null && chain.size() < 50) {
                chain.add(0, ou);
                ou = req.store.ou(s(ou, "parentouguid"));
            }
            JsonObject custom = new JsonObject();
            custom.add("oulist", Views.ous(req.store, chain));
            return Res.ok(custom);
        }));
        route("address_getdimensionlist_v8", req -> withUser(req, u -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : req.store.all("dimensions")) {
                list.add(Store.pick(d, "dimensionguid", "dimensionname", "ouguid"));
            }
            JsonObject custom = new JsonObject();
            custom.add("dimensionslist", list);
            return Res.ok(custom);
        }));

        // ---- users ----
        route("address_getalluserlist_v7", req -> withUser(req, u -> {
            String parent = req.str("parentouguid");
            String keyword = req.str("keyword");
            List<JsonObject> users = new ArrayList<>();
            List<String> ous = parent.isEmpty() ? null : req.store.ouTree(parent);
            for (JsonObject x : sortedUsers(req.store.all("users"))) {
                if ((ous == null || ous.contains(s(x, "ouguid"))) && userMatches(x, keyword)) {
                    users.add(x);
                }
            }
            return Res.ok(userPage(req, users));
        }));
        route("address_searchuserbycondition_v7", req -> withUser(req, u -> {
            List<JsonObject> users = req.store.where("users", x -> userMatches(x, req.str("keyword")));
            return Res.ok(userPage(req, sortedUsers(users)));
        }));
        route("address_searchouoruserbycondition_dimension_v8", req -> withUser(req, u -> {
            String keyword = req.str("keyword");
            List<JsonObject> users = sortedUsers(req.store.where("users", x -> userMatches(x, keyword)));
            List<JsonObject> ous = sortedOus(req.store.where("ous", o -> Store.matches(s(o, "ouname"), keyword)));
            JsonObject custom = userPage(req, users);
            custom.add("oulist", Views.ous(req.store, ous));
            custom.addProperty("oucount", String.valueOf(ous.size()));
            return Res.ok(custom);
        }));
        route("address_getuserdetail_v7", req -> withUser(req, u -> detail(req.store, req.store.user(req.str("userguid")))));
        route("address_getuserdetail_seqid_v7", req -> withUser(req, u ->
                detail(req.store, req.store.find("users", "sequenceid", req.str("sequenceid")))));
        route("address_getuserdetail_dimension_v8", req -> withUser(req, u -> {
            JsonObject x = !req.str("userguid").isEmpty() ? req.store.user(req.str("userguid"))
                    : req.store.find("users", "sequenceid", req.str("sequenceid"));
            return detail(req.store, x, u);
        }));
        route("personal_getdetail_v7", req -> withUser(req, u -> detail(req.store, u)));
        route("address_getuserinfolist_v7", req -> withUser(req, u -> {
            JsonArray list = new JsonArray();
            for (String guid : req.str("userguid").split(",")) {
                JsonObject x = req.store.user(guid.trim());
                if (x != null) {
                    list.add(Views.userInfo(req.store, x));
                }
            }
            for (String seq : req.str("sequenceid").split(",")) {
                JsonObject x = req.store.find("users", "sequenceid", seq.trim());
                if (x != null && !contains(list, s(x, "userguid"))) {
                    list.add(Views.userInfo(req.store, x));
                }
            }
            JsonObject custom = new JsonObject();
            custom.add("infolist", list);
            return Res.ok(custom);
        }));

        // ---- the user's own data ----
        route("personalinfo_edit_v7", req -> withUser(req, u -> {
            int changed = 0;
            for (String key : EDITABLE) {
                if (req.params.has(key)) {
                    u.addProperty(key, req.str(key));
                    changed++;
                }
            }
            if (changed == 0) {
                return Res.fail("没有可修改的信息");
            }
            touch(u);
            return Res.ok(Views.userInfo(req.store, u));
        }));
        route("personalphoto_edit_v7", req -> withUser(req, u -> {
            byte[] data;
            try {
                data = Base64.getMimeDecoder().decode(req.str("piccontent"));
            } catch (IllegalArgumentException e) {
                return Res.fail("图片数据无效");
            }
            return setPhoto(req, u, req.str("piccontenttype"), data);
        }));
        route("personalphoto_edit2_v7", req -> withUser(req, u -> {
            if (req.files.isEmpty()) {
                return Res.fail("没有上传图片");
            }
            Req.Part p = req.files.get(0);
            return setPhoto(req, u, req.str("piccontenttype").isEmpty() ? p.contentType : req.str("piccontenttype"), p.data);
        }));

        // ---- second ous ----
        route("user_getsecondoulist_v7", AddressApi::secondOus);
        route("user_getsecondoulist_v8", AddressApi::secondOus);
        route("user_getdefaultsecondoulist_v8", req -> withUser(req, u -> {
            JsonObject ou = req.store.ou(s(u, "defaultouguid"));
            JsonArray list = new JsonArray();
            if (ou != null) {
                list.add(secondOu(req.store, u, ou));
            }
            JsonObject custom = new JsonObject();
            custom.add("oulist", list);
            return Res.ok(custom);
        }));
        route("user_changesecondou_v7", AddressApi::changeSecondOu);
        route("user_changesecondou_v8", AddressApi::changeSecondOu);
        route("user_updatedefaultsecondou_v8", req -> withUser(req, u -> {
            String guid = req.str("defaultouguid");
            if (!ouIdsOf(u).contains(guid)) {
                return Res.fail("不是本人所在部门");
            }
            u.addProperty("defaultouguid", guid);
            return Res.ok();
        }));

        // ---- star users ----
        route("staruser_list_v8", req -> withUser(req, u -> {
            List<JsonObject> stars = new ArrayList<>();
            for (JsonElement g : stars(req.store, u)) {
                JsonObject x = req.store.user(g.getAsString());
                if (x != null) {
                    stars.add(x);
                }
            }
            return Res.ok(userPage(req, stars));
        }));
        route("staruser_add_v8", req -> withUser(req, u -> {
            String guid = req.str("objectguid");
            if (req.store.user(guid) == null) {
                return Res.fail("人员不存在");
            }
            JsonArray stars = stars(req.store, u);
            if (!Store.contains(stars, guid)) {
                stars.add(guid);
            }
            return Res.ok();
        }));
        route("staruser_delete_v8", req -> withUser(req, u -> {
            Store.removeValue(stars(req.store, u), req.str("objectguid"));
            return Res.ok();
        }));

        // ---- address-book groups ----
        route("frame_myaddressgrouplist_v7", AddressApi::groupList);
        route("frame_myaddressgrouplist_v8", AddressApi::groupList);
        route("frame_myaddressgroup_add_v7", req -> withUser(req, u -> {
            String name = req.str("groupname").trim();
            if (name.isEmpty()) {
                return Res.fail("分组名称不能为空");
            }
            boolean isPublic = "public".equals(req.str("type"));
            for (JsonObject g : visibleGroups(req.store, u, isPublic)) {
                if (name.equals(s(g, "groupname"))) {
                    return Res.fail("分组名称已存在");
                }
            }
            JsonObject g = new JsonObject();
            g.addProperty("groupguid", req.store.newGuid());
            g.addProperty("groupname", name);
            g.addProperty("type", isPublic ? "public" : "");
            g.addProperty("owner", isPublic ? "" : s(u, "userguid"));
            g.addProperty("parentgroupguid", req.str("parentgroupguid"));
            g.addProperty("ordernumber", req.str("ordernumber"));
            g.add("members", new JsonArray());
            req.store.list("addressGroups").add(g);
            JsonObject custom = new JsonObject();
            custom.addProperty("groupguid", s(g, "groupguid"));
            return Res.ok(custom);
        }));
        route("frame_myaddressgroup_edit_v7", req -> withUser(req, u -> {
            JsonObject g = ownGroup(req.store, u, req.str("groupguid"));
            if (g == null) {
                return Res.fail("分组不存在");
            }
            String name = req.str("groupname").trim();
            if (name.isEmpty()) {
                return Res.fail("分组名称不能为空");
            }
            g.addProperty("groupname", name);
            return Res.ok();
        }));
        route("frame_myaddressgroup_delete_v7", req -> withUser(req, u -> {
            JsonObject g = ownGroup(req.store, u, req.str("groupguid"));
            if (g == null) {
                return Res.fail("分组不存在");
            }
            req.store.remove("addressGroups", "groupguid", s(g, "groupguid"));
            return Res.ok();
        }));
        route("frame_myaddressgroup_order_v8", req -> withUser(req, u -> {
            List<String> order = new ArrayList<>();
            JsonElement list = req.get("grouplist");
            if (list == null) {
                list = req.get("groupguids");
            }
            if (list == null) {
                list = req.get("grouporder");
            }
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    order.add(e.isJsonObject() ? s(e.getAsJsonObject(), "groupguid") : e.getAsString());
                }
            } else if (list != null) {
                for (String g : list.getAsString().split(",")) {
                    order.add(g.trim());
                }
            }
            int n = 0;
            for (String guid : order) {
                JsonObject g = ownGroup(req.store, u, guid);
                if (g != null) {
                    g.addProperty("ordernumber", String.valueOf(++n));
                }
            }
            return n == 0 ? Res.fail("没有可排序的分组") : Res.ok();
        }));
        route("frame_myaddressbooklist_v7", req -> withUser(req, u -> {
            boolean isPublic = "public".equals(req.str("type"));
            String groupguid = req.str("groupguid");
            List<JsonObject> members = new ArrayList<>();
            for (JsonObject g : visibleGroups(req.store, u, isPublic)) {
                if (!groupguid.isEmpty() && !groupguid.equals(s(g, "groupguid"))) {
                    continue;
                }
                for (JsonElement m : Store.arr(g, "members")) {
                    JsonObject x = req.store.user(m.getAsString());
                    if (x != null && userMatches(x, req.str("keyword"))) {
                        members.add(Views.member(req.store, x, s(g, "groupguid")));
                    }
                }
            }
            List<JsonObject> shown = Views.page(members, req.num("currentpageindex", 1), req.num("pagesize", 0));
            JsonArray list = new JsonArray();
            shown.forEach(list::add);
            JsonObject custom = new JsonObject();
            custom.add("userlist", list);
            custom.addProperty("usercount", String.valueOf(members.size()));
            return Res.ok(custom);
        }));
        route("frame_myaddressbook_add_v7", req -> withUser(req, u -> {
            JsonObject g = ownGroup(req.store, u, req.str("groupguid"));
            if (g == null) {
                return Res.fail("分组不存在");
            }
            int added = 0;
            for (String guid : req.str("objectguid").split(",")) {
                if (req.store.user(guid.trim()) != null && !Store.contains(Store.arr(g, "members"), guid.trim())) {
                    Store.arr(g, "members").add(guid.trim());
                    added++;
                }
            }
            return added == 0 ? Res.fail("人员已在分组中") : Res.ok();
        }));
        route("frame_myaddressbook_delete_v7", req -> withUser(req, u -> {
            JsonObject g = ownGroup(req.store, u, req.str("groupguid"));
            if (g == null) {
                return Res.fail("分组不存在");
            }
            for (String guid : req.str("objectguid").split(",")) {
                Store.removeValue(Store.arr(g, "members"), guid.trim());
            }
            return Res.ok();
        }));
        route("address_editusergrouplist_v8", req -> withUser(req, u -> {
            String member = req.str("userguid");
            if (req.store.user(member) == null) {
                return Res.fail("人员不存在");
            }
            List<String> selected = new ArrayList<>();
            for (String g : req.str("selectactivegroupguid").split(",")) {
                if (!g.trim().isEmpty()) {
                    selected.add(g.trim());
                }
            }
            for (JsonObject g : visibleGroups(req.store, u, false)) {
                JsonArray members = Store.arr(g, "members");
                if (selected.contains(s(g, "groupguid"))) {
                    if (!Store.contains(members, member)) {
                        members.add(member);
                    }
                } else {
                    Store.removeValue(members, member);
                }
            }
            return Res.ok();
        }));
        route("frame_myaddressgrouplist4mail_v7", AddressApi::groupTree);
        route("frame_myaddressbooklist4mail_v7", AddressApi::groupTree);

        // ---- sync ----
        route("org_makesame_ou_v7", req -> withUser(req, u -> {
            long since = parseTime(req.str("lasttime"));
            JsonObject custom = new JsonObject();
            custom.add("oulist", Views.ous(req.store, req.store.where("ous", o -> updated(o) > since)));
            custom.addProperty("lasttime", now());
            return Res.ok(custom);
        }));
        route("org_makesame_user_v7", req -> withUser(req, u -> {
            long since = parseTime(req.str("lasttime"));
            JsonObject custom = new JsonObject();
            custom.add("userlist", Views.users(req.store, req.store.where("users", x -> updated(x) > since)));
            custom.addProperty("lasttime", now());
            return Res.ok(custom);
        }));
    }

    // ---------------------------------------------------------------- ous

    private static Res ouWithUsers(Req req) throws Exception {
        return withUser(req, u -> {
            String guid = req.str("ouguid");
            if (!guid.isEmpty() && req.store.ou(guid) == null) {
                return Res.fail("部门不存在");
            }
            return Res.ok(children(req.store, guid));
        });
    }

    /** The ous right under the given one and its own users; the top ous for "". */
    private static JsonObject children(Store store, String parent) {
        JsonObject custom = new JsonObject();
        custom.add("oulist", Views.ous(store, sortedOus(store.childOus(parent))));
        List<JsonObject> users = parent.isEmpty() ? new ArrayList<>() : sortedUsers(store.usersOfOu(parent));
        custom.add("userlist", Views.users(store, users));
        custom.addProperty("usercount", String.valueOf(users.size()));
        JsonObject ou = store.ou(parent);
        custom.addProperty("ouguid", parent);
        custom.addProperty("ouname", s(ou, "ouname"));
        return custom;
    }

    private static List<JsonObject> sortedOus(List<JsonObject> ous) {
        List<JsonObject> out = new ArrayList<>(ous);
        out.sort(Comparator.comparingLong((JsonObject o) -> Store.n(o, "ordernum")).thenComparing(o -> s(o, "ouname")));
        return out;
    }

    private static List<JsonObject> sortedUsers(List<JsonObject> users) {
        List<JsonObject> out = new ArrayList<>(users);
        out.sort(Comparator.comparingLong((JsonObject o) -> Store.n(o, "ordernum")).thenComparing(o -> s(o, "displayname")));
        return out;
    }

    static boolean userMatches(JsonObject u, String keyword) {
        return Store.matches(s(u, "displayname"), keyword) || Store.matches(s(u, "loginid"), keyword)
                || (!keyword.isEmpty() && s(u, "mobile").contains(keyword));
    }

    private static JsonObject userPage(Req req, List<JsonObject> users) {
        JsonObject custom = new JsonObject();
        custom.add("userlist", Views.users(req.store,
                Views.page(users, req.num("currentpageindex", 1), req.num("pagesize", 0))));
        custom.addProperty("usercount", String.valueOf(users.size()));
        return custom;
    }

    private static Res detail(Store store, JsonObject u) {
        return detail(store, u, null);
    }

    /** With a viewer, the detail also carries the person page's part (personDetail). */
    private static Res detail(Store store, JsonObject u, JsonObject viewer) {
        if (u == null) {
            return Res.fail("人员不存在");
        }
        JsonObject custom = Views.userInfo(store, u);
        for (String key : EDITABLE) {
            if (!custom.has(key)) {
                custom.addProperty(key, s(u, key));
            }
        }
        JsonArray second = new JsonArray();
        for (String guid : ouIdsOf(u)) {
            JsonObject ou = store.ou(guid);
            if (ou != null && !guid.equals(s(u, "ouguid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("secondouguid", guid);
                o.addProperty("secondouname", s(ou, "ouname"));
                second.add(o);
            }
        }
        custom.add("secondoulist", second);
        if (viewer != null) {
            personDetail(store, viewer, u, custom);
        }
        return Res.ok(custom);
    }

    /**
     * The dimension detail's person page part (ContactPeopleDetailBean): the office phone, one work
     * entry per department of the person, and the names of the viewer's groups that hold the person.
     */
    private static void personDetail(Store store, JsonObject viewer, JsonObject u, JsonObject custom) {
        custom.addProperty("telephoneoffice", s(u, "telephone"));
        custom.addProperty("responsibilitiy", s(u, "responsibility"));
        JsonArray works = new JsonArray();
        for (String guid : ouIdsOf(u)) {
            JsonObject ou = store.ou(guid);
            if (ou != null) {
                JsonObject w = new JsonObject();
                w.addProperty("ouname", s(ou, "ouname"));
                w.addProperty("baseouname", store.fullOuName(guid));
                w.addProperty("title", s(u, "title"));
                w.addProperty("officetel", s(u, "telephone"));
                works.add(w);
            }
        }
        custom.add("workinfos", works);
        List<String> names = new ArrayList<>();
        for (JsonObject g : visibleGroups(store, viewer, false)) {
            if (Store.contains(Store.arr(g, "members"), s(u, "userguid"))) {
                names.add(s(g, "groupname"));
            }
        }
        JsonObject groups = new JsonObject();
        groups.addProperty("groupnames", String.join(",", names));
        custom.add("grouplist", groups);
    }

    private static boolean contains(JsonArray users, String userguid) {
        for (JsonElement e : users) {
            if (userguid.equals(s(e.getAsJsonObject(), "userguid"))) {
                return true;
            }
        }
        return false;
    }

    private static Res setPhoto(Req req, JsonObject u, String type, byte[] data) {
        if (data.length == 0) {
            return Res.fail("图片数据无效");
        }
        FileApi.put(req.store, "avatar/" + s(u, "userguid") + ".png", type, data);
        touch(u);
        JsonObject custom = new JsonObject();
        custom.addProperty("photourl", Views.avatarUrl(u));
        return Res.ok(custom);
    }

    // ---------------------------------------------------------------- second ous

    /** The user's own ou first, then the ones the user also belongs to. */
    private static List<String> ouIdsOf(JsonObject u) {
        List<String> ids = new ArrayList<>();
        ids.add(s(u, "ouguid"));
        for (JsonElement e : Store.arr(u, "secondous")) {
            if (!ids.contains(e.getAsString())) {
                ids.add(e.getAsString());
            }
        }
        return ids;
    }

    private static JsonObject secondOu(Store store, JsonObject u, JsonObject ou) {
        JsonObject o = Views.ou(store, ou);
        String current = s(u, "currentouguid").isEmpty() ? s(u, "ouguid") : s(u, "currentouguid");
        o.addProperty("isdefault", s(ou, "ouguid").equals(s(u, "defaultouguid")) ? "1" : "0");
        o.addProperty("iscurrent", s(ou, "ouguid").equals(current) ? "1" : "0");
        o.addProperty("isLogin", s(ou, "ouguid").equals(current) ? "1" : "0");
        o.addProperty("ismain", s(ou, "ouguid").equals(s(u, "ouguid")) ? "1" : "0");
        return o;
    }

    private static Res secondOus(Req req) throws Exception {
        return withUser(req, u -> {
            JsonArray list = new JsonArray();
            for (String guid : ouIdsOf(u)) {
                JsonObject ou = req.store.ou(guid);
                if (ou != null) {
                    list.add(secondOu(req.store, u, ou));
                }
            }
            JsonObject custom = new JsonObject();
            custom.add("oulist", list);
            return Res.ok(custom);
        });
    }

    private static Res changeSecondOu(Req req) throws Exception {
        return withUser(req, u -> {
            String guid = req.str("ouguid");
            if (!ouIdsOf(u).contains(guid)) {
                return Res.fail("不是本人所在部门");
            }
            u.addProperty("currentouguid", guid);
            JsonObject custom = new JsonObject();
            custom.addProperty("ouguid", guid);
            custom.addProperty("ouname", s(req.store.ou(guid), "ouname"));
            return Res.ok(custom);
        });
    }

    // ---------------------------------------------------------------- groups

    private static JsonArray stars(Store store, JsonObject u) {
        return Store.arr(store.obj("starUsers"), s(u, "userguid"));
    }

    /** The user's own groups, or the public ones. */
    private static List<JsonObject> visibleGroups(Store store, JsonObject u, boolean isPublic) {
        List<JsonObject> out = store.where("addressGroups", g -> isPublic
                ? "public".equals(s(g, "type"))
                : !"public".equals(s(g, "type")) && s(u, "userguid").equals(s(g, "owner")));
        out.sort(Comparator.comparingLong(g -> Store.n(g, "ordernumber")));
        return out;
    }

    /** A group the user may change: one of the user's own. */
    private static JsonObject ownGroup(Store store, JsonObject u, String groupguid) {
        JsonObject g = store.find("addressGroups", "groupguid", groupguid);
        return g != null && s(u, "userguid").equals(s(g, "owner")) ? g : null;
    }

    private static JsonObject groupView(JsonObject g) {
        JsonObject o = Store.pick(g, "groupguid", "groupname", "parentgroupguid", "ordernumber");
        o.addProperty("addresscount", Store.arr(g, "members").size());
        o.addProperty("type", s(g, "type"));
        return o;
    }

    private static Res groupList(Req req) throws Exception {
        return withUser(req, u -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : visibleGroups(req.store, u, "public".equals(req.str("type")))) {
                list.add(groupView(g));
            }
            JsonObject custom = new JsonObject();
            custom.add("grouplist", list);
            return Res.ok(custom);
        });
    }

    /** The groups under parentgroupguid and, when it names a group, that group's members (GroupListBean). */
    private static Res groupTree(Req req) throws Exception {
        return withUser(req, u -> {
            boolean isPublic = "public".equals(req.str("type"));
            String parent = req.str("parentgroupguid");
            JsonArray groups = new JsonArray();
            JsonArray members = new JsonArray();
            for (JsonObject g : visibleGroups(req.store, u, isPublic)) {
                if (parent.equals(s(g, "parentgroupguid"))) {
                    groups.add(groupView(g));
                }
                if (!parent.isEmpty() && parent.equals(s(g, "groupguid"))) {
                    for (JsonElement m : Store.arr(g, "members")) {
                        JsonObject x = req.store.user(m.getAsString());
                        if (x != null) {
                            members.add(Views.member(req.store, x, parent));
                        }
                    }
                }
            }
            JsonObject custom = new JsonObject();
            custom.add("grouplist", groups);
            custom.add("userlist", members);
            return Res.ok(custom);
        });
    }

    // ---------------------------------------------------------------- sync

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Marks a user or ou as changed now, for the sync. */
    static void touch(JsonObject o) {
        o.addProperty("updatetime", System.currentTimeMillis());
    }

    /** When the entry last changed; seed entries count as changed at the epoch. */
    private static long updated(JsonObject o) {
        return Store.n(o, "updatetime");
    }

    private static String now() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.ROOT).format(new java.util.Date());
    }

    /** A lasttime given as milliseconds or as "yyyy-MM-dd HH:mm:ss"; empty (a first sync) is the epoch, before all. */
    private static long parseTime(String t) {
        if (t.isEmpty()) {
            return -1;
        }
        try {
            return Long.parseLong(t);
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat(TIME_FORMAT, Locale.ROOT).parse(t).getTime();
            } catch (ParseException e2) {
                return -1;
            }
        }
    }
}
