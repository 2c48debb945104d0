/*
 * Part of the stub backend (StubServer): searches. The IM module's cloud search (users,
 * departments, groups and their members, applications and their messages, collections, messages by
 * keyword, conversation, sender, date, mention and follow) and contact search (IM envelope); the
 * platform's full-text searches (mails and tasks, web information, pending items, the net disk) in the
 * platform envelope. Everything is searched in the state: users, ous, IM groups, applications,
 * portal-card messages, collections, messages, mails, classified information, notices, files and folders.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static stubs.server.PlatformApi.withUser;
import static stubs.server.StubServer.route;
import static stubs.server.Store.s;
import static stubs.server.WorkApi.imUser;

final class SearchApi {

    private SearchApi() {
    }

    static void register() {
        // ---- people, departments, groups ----
        route("search/user", req -> imUser(req, u -> Res.datas(req, userHits(req, usersOfCorp(req.store, Store.n(u, "cid"))))));
        route("cloud/search/alluser", req -> imUser(req, u -> Res.datas(req, userHits(req, req.store.all("users")))));
        route("cloud/search/contactor", req -> imUser(req, u ->
                Res.datas(req, userHits(req, req.store.where("users", x -> Store.n(x, "cid") != Store.n(u, "cid"))))));
        route("search/dept", req -> imUser(req, u -> {
            List<JsonObject> ous = req.store.where("ous", o -> Store.matches(s(o, "ouname"), req.str("keyword")));
            JsonArray hits = new JsonArray();
            for (JsonObject o : window(req, ous)) {
                hits.add(dept(req.store, o));
            }
            return Res.datas(req, page(hits, ous.size()));
        }));
        route("search/group", req -> imUser(req, u -> {
            boolean applyable = "1".equals(req.str("stype"));
            long me = Store.n(u, "uid");
            List<JsonObject> groups = req.store.where("imGroups", g -> Store.matches(s(g, "name"), req.str("keyword"))
                    && (applyable ? !isMember(g, me) : isMember(g, me)));
            return Res.datas(req, groupHits(req, groups));
        }));
        route("cloud/search/group", req -> imUser(req, u -> {
            List<JsonObject> groups = req.store.where("imGroups", g -> Store.matches(s(g, "name"), req.str("keyword"))
                    && isMember(g, Store.n(u, "uid")) && crossCorp(req.store, g));
            return Res.datas(req, groupHits(req, groups));
        }));
        route("cloud/search/group/user", req -> imUser(req, u -> {
            JsonObject g = req.store.find("imGroups", "gid", req.str("gid"));
            if (g == null) {
                return Res.imFail(req, 404, "group not found");
            }
            if (!isMember(g, Store.n(u, "uid"))) {
                return Res.imFail(req, 403, "not a member of the group");
            }
            List<JsonObject> members = new ArrayList<>();
            for (JsonElement uid : Store.arr(g, "members")) {
                JsonObject x = req.store.userByUid(uid.getAsLong());
                if (x != null && AddressApi.userMatches(x, req.str("keyword"))) {
                    members.add(x);
                }
            }
            JsonArray hits = new JsonArray();
            for (JsonObject x : members) {
                JsonObject h = userHit(req.store, x, req.str("keyword"));
                h.addProperty("pinyin_all", "");
                h.add("all_dept_ids", new JsonArray());
                h.addProperty("is_local", Store.n(x, "cid") == Store.n(u, "cid") ? 1 : 0);
                h.addProperty("cloud_connection_name", "");
                hits.add(h);
            }
            return Res.datas(req, page(hits, members.size()));
        }));
        route("im/group/applyJoinGroup", req -> imUser(req, u -> {
            JsonObject g = req.store.find("imGroups", "gid", req.str("group_id"));
            if (g == null) {
                return Res.imFail(req, 404, "group not found");
            }
            if (isMember(g, Store.n(u, "uid"))) {
                return Res.imFail(req, 10005012, "already a member");
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("gid", s(g, "gid"));
            apply.addProperty("uid", Store.n(u, "uid"));
            apply.addProperty("inviter_uid", req.str("inviter_uid"));
            apply.addProperty("validate_msg", req.str("validate_msg"));
            apply.addProperty("time", ImApi.now());
            if (Store.n(g, "invite_value") == 0) {
                // open group: joins at once
                Store.arr(g, "members").add(Store.n(u, "uid"));
                apply.addProperty("state", "joined");
            } else {
                apply.addProperty("state", "pending");
            }
            req.store.list("groupApplies").add(apply);
            // a group whose admins check each joiner answers that the application waits for them
            return "pending".equals(s(apply, "state")) ? Res.imFail(req, 10005009, "waiting for the admins") : Res.im(req, null);
        }));
        route("search/users/cloud/peer", req -> imUser(req, u -> Res.datas(req, connections())));
        route("users/group/cloud/add", req -> imUser(req, u -> {
            JsonObject g = req.store.find("imGroups", "gid", req.str("group_id"));
            if (g == null) {
                return Res.imFail(req, 404, "group not found");
            }
            return Res.datas(req, connections());
        }));
        route("cloud/search/user", req -> imUser(req, u -> {
            // one entry per corporation with its hits
            Map<Long, List<JsonObject>> byCorp = new LinkedHashMap<>();
            for (JsonObject x : req.store.where("users", x -> AddressApi.userMatches(x, req.str("keyword")))) {
                byCorp.computeIfAbsent(Store.n(x, "cid"), k -> new ArrayList<>()).add(x);
            }
            int size = req.integer("size", 20);
            JsonArray datas = new JsonArray();
            for (Map.Entry<Long, List<JsonObject>> e : byCorp.entrySet()) {
                JsonArray hits = new JsonArray();
                for (JsonObject x : e.getValue().subList(0, Math.min(size, e.getValue().size()))) {
                    JsonObject h = userHit(req.store, x, req.str("keyword"));
                    h.addProperty("status", 1);
                    hits.add(h);
                }
                JsonObject entity = new JsonObject();
                entity.addProperty("cid", e.getKey());
                entity.addProperty("cn_name", s(req.store.obj("corp"), "name"));
                entity.addProperty("count", hits.size());
                entity.addProperty("total", e.getValue().size());
                entity.add("hits", hits);
                datas.add(entity);
            }
            return Res.datas(req, datas);
        }));
        route("cloud/search/corp/user", req -> imUser(req, u -> {
            long cid = req.num("target_cid", Store.n(u, "cid"));
            List<JsonObject> users = req.store.where("users", x -> Store.n(x, "cid") == cid
                    && AddressApi.userMatches(x, req.str("keyword")));
            JsonArray hits = new JsonArray();
            for (JsonObject x : window(req, users)) {
                JsonObject h = userHit(req.store, x, req.str("keyword"));
                JsonArray depts = new JsonArray();
                JsonObject ou = req.store.ou(s(x, "ouguid"));
                JsonObject d = new JsonObject();
                d.addProperty("cid", Store.n(x, "cid"));
                d.addProperty("did", Store.n(ou, "did"));
                d.addProperty("name", s(ou, "ouname"));
                d.addProperty("pinyin", "");
                depts.add(d);
                h.add("depts", depts);
                hits.add(h);
            }
            JsonObject entity = new JsonObject();
            entity.add("hits", hits);
            entity.addProperty("total", users.size());
            return Res.datas(req, entity);
        }));

        // ---- applications ----
        route("search/app", req -> imUser(req, u -> {
            JsonArray hits = new JsonArray();
            for (JsonObject app : req.store.where("apps", a -> Store.matches(s(a, "applicationname"), req.str("keyword")))) {
                JsonObject h = new JsonObject();
                h.addProperty("name", s(app, "applicationname"));
                h.addProperty("app_id", Store.n(app, "app_id"));
                h.addProperty("logo_media_id", "icon/" + s(app, "applicationguid") + ".png");
                h.addProperty("package_fid", "");
                h.addProperty("home_url", s(app, "h5url"));
                h.addProperty("type", "1");
                h.addProperty("extend_type", "0");
                h.addProperty("android_awake", "");
                hits.add(h);
            }
            JsonObject d = new JsonObject();
            d.addProperty("total", hits.size());
            d.add("hits", hits);
            return Res.datas(req, d);
        }));
        route("search/appmsg", req -> imUser(req, u -> {
            JsonArray datas = new JsonArray();
            // one group per app, however many portal cards it has
            Map<String, List<JsonObject>> cardsByApp = new LinkedHashMap<>();
            for (JsonObject card : Store.objects(Store.arr(req.store.obj("zenravik"), "cards"))) {
                cardsByApp.computeIfAbsent(s(card, "appid"), k -> new ArrayList<>()).add(card);
            }
            for (Map.Entry<String, List<JsonObject>> cards : cardsByApp.entrySet()) {
                JsonObject app = req.store.find("apps", "app_id", cards.getKey());
                if (app == null || (!req.str("app_id").isEmpty() && !req.str("app_id").equals(s(app, "app_id")))) {
                    continue;
                }
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject card : cards.getValue()) {
                    for (JsonObject item : Store.objects(Store.arr(card, "items"))) {
                        // a card item without a message id (a common-app tile) is no message
                        if (item.has("srv_msg_id") && Store.matches(s(item, "title"), req.str("keyword"))) {
                            items.add(item);
                        }
                    }
                }
                // the notices in the app's chat are its messages too, read as card items
                for (JsonObject m : req.store.where("messages", x -> s(x, "app_id").equals(s(app, "app_id"))
                        && Store.matches(s(x, "plain_txt"), req.str("keyword")))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("srv_msg_id", s(m, "svr_msg_id"));
                    item.addProperty("title", s(m, "plain_txt"));
                    item.addProperty("notice", s(m, "content"));
                    item.addProperty("send_time", sent(m));
                    items.add(item);
                }
                if (items.isEmpty()) {
                    continue;
                }
                JsonArray hits = new JsonArray();
                for (JsonObject item : window(req, items)) {
                    JsonObject h = new JsonObject();
                    h.addProperty("msgid", s(item, "srv_msg_id"));
                    h.addProperty("appid", Store.n(app, "app_id"));
                    h.addProperty("content", s(item, "title"));
                    h.addProperty("msgbody", s(item, "notice"));
                    h.addProperty("type", 1);
                    h.addProperty("send_time", Store.n(item, "send_time"));
                    h.addProperty("cid", Store.n(req.store.obj("corp"), "cid"));
                    h.add("highlight", highlight("content", s(item, "title"), req.str("keyword")));
                    hits.add(h);
                }
                JsonObject d = new JsonObject();
                d.addProperty("app_id", Store.n(app, "app_id"));
                d.addProperty("app_name", s(app, "applicationname"));
                d.addProperty("logo_media_id", "icon/" + s(app, "applicationguid") + ".png");
                d.addProperty("count", hits.size());
                d.addProperty("total", items.size());
                d.add("hits", hits);
                datas.add(d);
            }
            return Res.datas(req, datas);
        }));

        // ---- collections ----
        route("search/message/collection", SearchApi::collections);
        route("search/message/collection/type", SearchApi::collections);

        // ---- messages ----
        route("search/message", req -> imUser(req, u -> messages(req, u, m -> true)));
        route("search/message/group", req -> imUser(req, u -> {
            String gid = req.str("gid");
            String from = req.str("from_uid");
            return messages(req, u, m -> gid.equals(s(m, "to_gid")) && (from.isEmpty() || from.equals(s(m, "from_uid"))));
        }));
        route("search/message/single", req -> imUser(req, u -> {
            String other = req.str("to_uid");
            String me = s(u, "uid");
            return messages(req, u, m -> s(m, "to_gid").isEmpty()
                    && ((me.equals(s(m, "from_uid")) && other.equals(s(m, "to_uid")))
                    || (other.equals(s(m, "from_uid")) && me.equals(s(m, "to_uid")))));
        }));
        route("search/message/atme", req -> imUser(req, u ->
                messages(req, u, m -> Store.contains(Store.arr(m, "at_uids"), s(u, "uid")))));
        route("search/message/follow", req -> imUser(req, u -> {
            long after = req.num("search_after", 0);
            return messages(req, u, m -> Store.contains(Store.arr(m, "followers"), s(u, "uid"))
                    && (after <= 0 || sent(m) < after));
        }));
        route("search/message/convLastFollow", req -> imUser(req, u -> {
            Map<String, JsonObject> last = new LinkedHashMap<>();
            for (JsonObject m : readable(req.store, u)) {
                if (!Store.contains(Store.arr(m, "followers"), s(u, "uid"))) {
                    continue;
                }
                String conv = s(m, "to_gid").isEmpty() ? "u" + other(m, u) : "g" + s(m, "to_gid");
                JsonObject prev = last.get(conv);
                if (prev == null || Store.n(m, "send_time") > Store.n(prev, "send_time")) {
                    last.put(conv, m);
                }
            }
            JsonArray hits = new JsonArray();
            for (JsonObject m : last.values()) {
                JsonObject h = new JsonObject();
                h.addProperty("svr_msg_id", Store.n(m, "svr_msg_id"));
                h.addProperty("from_uid", Store.n(m, "from_uid"));
                h.addProperty("send_time", sent(m));
                h.addProperty("target_id", s(m, "to_gid").isEmpty() ? other(m, u) : Store.n(m, "to_gid"));
                hits.add(h);
            }
            return Res.datas(req, page(hits, hits.size()));
        }));
        route("search/message/aggs", req -> imUser(req, u -> {
            Map<String, List<JsonObject>> singles = new LinkedHashMap<>();
            Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
            for (JsonObject m : readable(req.store, u)) {
                if (!Store.matches(s(m, "content"), req.str("keyword"))) {
                    continue;
                }
                if (s(m, "to_gid").isEmpty()) {
                    singles.computeIfAbsent(String.valueOf(other(m, u)), k -> new ArrayList<>()).add(m);
                } else {
                    groups.computeIfAbsent(s(m, "to_gid"), k -> new ArrayList<>()).add(m);
                }
            }
            JsonArray singleHits = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : singles.entrySet()) {
                JsonObject x = req.store.userByUid(Long.parseLong(e.getKey()));
                JsonObject h = new JsonObject();
                h.addProperty("uid", Long.parseLong(e.getKey()));
                h.addProperty("name", s(x, "displayname"));
                h.addProperty("avatar", x == null ? "" : Views.avatarUrl(x));
                h.addProperty("total", e.getValue().size());
                h.add("part", msgPage(req, u, e.getValue()));
                singleHits.add(h);
            }
            JsonArray groupHits = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : groups.entrySet()) {
                JsonObject g = req.store.find("imGroups", "gid", e.getKey());
                JsonObject h = new JsonObject();
                h.addProperty("gid", Long.parseLong(e.getKey()));
                h.addProperty("name", s(g, "name"));
                h.addProperty("avatar", s(g, "avatar"));
                h.addProperty("type", Store.n(g, "type"));
                h.addProperty("total", e.getValue().size());
                h.add("part", msgPage(req, u, e.getValue()));
                groupHits.add(h);
            }
            JsonObject single = new JsonObject();
            single.add("hits", singleHits);
            JsonObject group = new JsonObject();
            group.add("hits", groupHits);
            JsonObject d = new JsonObject();
            d.add("single", single);
            d.add("group", group);
            return Res.datas(req, d);
        }));
        route("search/message/aggsByDate", req -> imUser(req, u -> {
            String object = req.str("object_id");
            boolean group = "2".equals(req.str("object_type"));
            long start = req.num("start_time", 0);
            long end = req.num("finish_time", Long.MAX_VALUE);
            Map<String, Integer> byDay = new LinkedHashMap<>();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            List<JsonObject> msgs = readable(req.store, u);
            msgs.sort((a, b) -> Long.compare(Store.n(a, "send_time"), Store.n(b, "send_time")));
            for (JsonObject m : msgs) {
                boolean inConv = group ? object.equals(s(m, "to_gid"))
                        : s(m, "to_gid").isEmpty() && object.equals(String.valueOf(other(m, u)));
                long t = sent(m);
                if (inConv && t >= start && (end <= 0 || t <= end)) {
                    byDay.merge(day.format(new Date(t * 1000)), 1, Integer::sum);
                }
            }
            JsonArray hits = new JsonArray();
            for (Map.Entry<String, Integer> e : byDay.entrySet()) {
                JsonObject h = new JsonObject();
                h.addProperty("date_time", e.getKey());
                h.addProperty("count", e.getValue());
                hits.add(h);
            }
            return Res.datas(req, page(hits, hits.size()));
        }));

        // ---- the platform's full-text searches ----
        route("getfullsearch_v7", req -> withUser(req, u -> {
            // "010": the classified information (分类信息) whose title or content holds the keyword; "023": the user's mails
            String type = req.str("type");
            List<JsonObject> found = "010".equals(type) ? req.store.where("infos", i -> Store.matches(s(i, "title"), req.str("keyword"))
                    || Store.matches(s(i, "content"), req.str("keyword")))
                    : "023".equals(type) ? mails(req.store, u, req.str("keyword"), "2") : new ArrayList<>();
            JsonArray infolist = new JsonArray();
            for (JsonObject m : Views.page(found, 1, req.num("pagesize", 0))) {
                infolist.add("010".equals(type) ? infoView(m) : mailView(m));
            }
            JsonArray infoall = new JsonArray();
            if (!found.isEmpty()) {
                JsonObject g = new JsonObject();
                g.addProperty("tocategorys", type);
                g.addProperty("totalcount", String.valueOf(found.size()));
                g.add("infolist", infolist);
                infoall.add(g);
            }
            JsonObject custom = new JsonObject();
            custom.add("infoall", infoall);
            return Res.ok(custom);
        }));
        route("mail_getlist_v7", req -> withUser(req, u -> mailList(req, mails(req.store, u, req.str("keyword"), req.str("boxtype")))));
        route("mail_taskgetlist_v7", req -> withUser(req, u -> mailList(req, mails(req.store, u, req.str("keyword"), req.str("boxtype")))));
        route("convert/webinfo_getview_v7", req -> withUser(req, u -> {
            JsonArray infolist = new JsonArray();
            List<JsonObject> found = req.store.where("notices", n -> Store.matches(s(n, "title"), req.str("keyword")));
            for (JsonObject n : Views.page(found, req.num("currentpageindex", 1), req.num("pagesize", 0))) {
                JsonObject o = new JsonObject();
                o.addProperty("infoguid", s(n, "messageguid"));
                o.addProperty("txttitle", s(n, "title"));
                o.addProperty("postusername", s(n, "postusername"));
                o.addProperty("postdate", s(n, "publishdate"));
                o.addProperty("url", StubServer.url("h5/notice/index.html?guid=" + s(n, "messageguid")));
                infolist.add(o);
            }
            JsonObject custom = new JsonObject();
            custom.add("infolist", infolist);
            return Res.ok(custom);
        }));
        route("oacustomer_v7/handle_getunhandlelist_v7", req -> withUser(req, u -> {
            JsonArray list = new JsonArray();
            List<JsonObject> pending = req.store.where("dealLater", d -> Store.n(d, "uid") == Store.n(u, "uid") && Store.n(d, "status") == 0);
            for (JsonObject d : Views.page(pending, 1, req.num("pagesize", 0))) {
                JsonObject o = new JsonObject();
                o.addProperty("handleguid", s(d, "order_id"));
                JsonObject msg = d.getAsJsonObject("message");
                o.addProperty("title", decodeContent(s(msg, "msg_content")));
                JsonObject sender = req.store.userByUid(Store.n(msg, "sender_uid"));
                o.addProperty("sendername", s(sender, "displayname"));
                o.addProperty("senddate", s(msg, "msg_time"));
                list.add(o);
            }
            JsonObject custom = new JsonObject();
            custom.add("handlelist", list);
            custom.addProperty("totalcount", String.valueOf(pending.size()));
            return Res.ok(custom);
        }));
        route("netharddisk_filesearch_v7", req -> withUser(req, u -> {
            Map<String, JsonArray> byType = new LinkedHashMap<>();
            int n = 0;
            long size = req.num("pagesize", 0);
            for (JsonObject f : req.store.all("files")) {
                if (!Store.matches(s(f, "filename"), req.str("keyword")) && !Store.matches(s(f, "text"), req.str("keyword"))) {
                    continue;
                }
                if (size > 0 && n++ >= size) {
                    break;
                }
                boolean mine = s(f, "owner").equals(s(u, "userguid"));
                String type = mine ? "mydoc" : "share";
                JsonObject o = new JsonObject();
                o.addProperty("infoguid", s(f, "fileguid"));
                o.addProperty("pageid", type);
                o.addProperty("filename", s(f, "filename"));
                o.addProperty("filesize", s(f, "size"));
                o.addProperty("uploaddate", s(f, "uploaddate"));
                o.addProperty("ownername", s(req.store.user(s(f, "owner")), "displayname"));
                o.addProperty("downloadurl", StubServer.url("files/" + s(f, "fileguid")));
                if (f.has("folder")) {
                    // a folder's content type is the folder word of the request's language (header languagetype)
                    o.addProperty("filecontenttype", s(req.store.obj("folderType"), folderLanguage(req.header("languagetype"))));
                    o.addProperty("infoname", s(f, "filename"));
                    o.addProperty("disktype", mine ? "personal" : "share");
                    o.addProperty("shareguid", mine ? "" : s(f, "owner"));
                    JsonObject parent = req.store.find("files", "fileguid", s(f, "pid"));
                    if (parent != null) {
                        o.addProperty("pid", s(parent, "fileguid"));
                        o.addProperty("pname", s(parent, "filename"));
                    }
                } else {
                    o.addProperty("filecontenttype", s(f, "contenttype"));
                }
                byType.computeIfAbsent(type, k -> new JsonArray()).add(o);
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byType.entrySet()) {
                JsonObject g = new JsonObject();
                g.addProperty("type", e.getKey());
                g.add("list", e.getValue());
                data.add(g);
            }
            JsonObject custom = new JsonObject();
            custom.add("data", data);
            return Res.ok(custom);
        }));
    }

    // ---------------------------------------------------------------- helpers

    /** The seed's folderType key of a language tag: zh-TW (and Hant, HK, MO), zh-CN, else en. */
    private static String folderLanguage(String tag) {
        if (!tag.startsWith("zh")) {
            return "en";
        }
        return tag.contains("TW") || tag.contains("Hant") || tag.contains("HK") || tag.contains("MO") ? "zh-TW" : "zh-CN";
    }

    private static List<JsonObject> usersOfCorp(Store store, long cid) {
        return store.where("users", x -> Store.n(x, "cid") == cid);
    }

    /** from and size of the request (as text or numbers), 0 and 20 when missing; a negative size means all of them, unpaged. */
    private static <T> List<T> window(Req req, List<T> list) {
        int from = (int) Math.max(0, req.num("from", 0));
        int size = (int) req.num("size", 20);
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return list.subList(from, size < 0 ? list.size() : Math.min(list.size(), from + size));
    }

    private static JsonObject page(JsonArray hits, int total) {
        JsonObject d = new JsonObject();
        d.addProperty("count", hits.size());
        d.addProperty("total", total);
        d.add("hits", hits);
        return d;
    }

    static JsonObject highlight(String key, String text, String keyword) {
        JsonObject h = new JsonObject();
        JsonArray parts = new JsonArray();
        if (keyword != null && !keyword.isEmpty()) {
            parts.add(text.replace(keyword, "<em>" + keyword + "</em>"));
        } else {
            parts.add(text);
        }
        h.add(key, parts);
        return h;
    }

    private static JsonObject dept(Store store, JsonObject ou) {
        JsonObject d = new JsonObject();
        d.addProperty("cid", Store.n(store.obj("corp"), "cid"));
        d.addProperty("did", Store.n(ou, "did"));
        d.addProperty("name", s(ou, "ouname"));
        return d;
    }

    private static JsonObject userHit(Store store, JsonObject x, String keyword) {
        JsonObject h = new JsonObject();
        h.addProperty("uid", Store.n(x, "uid"));
        h.addProperty("cid", Store.n(x, "cid"));
        h.addProperty("name", s(x, "displayname"));
        h.addProperty("account", s(x, "loginid"));
        h.addProperty("avatar", Views.avatarUrl(x));
        h.addProperty("gender", "女".equals(s(x, "sex")) ? 2 : 1);
        h.add("highlight", highlight("name", s(x, "displayname"), keyword));
        JsonArray depts = new JsonArray();
        JsonObject ou = store.ou(s(x, "ouguid"));
        if (ou != null) {
            depts.add(dept(store, ou));
        }
        h.add("depts", depts);
        return h;
    }

    private static JsonObject userHits(Req req, List<JsonObject> users) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject x : users) {
            if (AddressApi.userMatches(x, req.str("keyword"))) {
                found.add(x);
            }
        }
        JsonArray hits = new JsonArray();
        for (JsonObject x : window(req, found)) {
            hits.add(userHit(req.store, x, req.str("keyword")));
        }
        return page(hits, found.size());
    }

    private static boolean isMember(JsonObject g, long uid) {
        return Store.contains(Store.arr(g, "members"), String.valueOf(uid));
    }

    /** A group with members of another corporation. */
    private static boolean crossCorp(Store store, JsonObject g) {
        long cid = Store.n(store.obj("corp"), "cid");
        for (JsonElement m : Store.arr(g, "members")) {
            JsonObject x = store.userByUid(m.getAsLong());
            if (x != null && Store.n(x, "cid") != cid) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject groupHits(Req req, List<JsonObject> groups) {
        JsonArray hits = new JsonArray();
        for (JsonObject g : window(req, groups)) {
            JsonObject owner = req.store.userByUid(Store.n(g, "owner"));
            JsonObject h = new JsonObject();
            h.addProperty("gid", Store.n(g, "gid"));
            h.addProperty("name", s(g, "name"));
            h.addProperty("avatar", s(g, "avatar"));
            h.addProperty("holder_name", s(owner, "displayname"));
            h.addProperty("invite_value", Store.n(g, "invite_value"));
            h.addProperty("member_count", Store.arr(g, "members").size());
            h.addProperty("type", Store.n(g, "type"));
            h.add("highlight", highlight("name", s(g, "name"), req.str("keyword")));
            hits.add(h);
        }
        return page(hits, groups.size());
    }

    /** This server has no other clouds connected to it. */
    private static JsonObject connections() {
        JsonObject d = new JsonObject();
        d.add("connections", new JsonArray());
        d.addProperty("count", 0);
        d.addProperty("total", 0);
        return d;
    }

    private static Res collections(Req req) throws Exception {
        return imUser(req, u -> {
            String type = req.str("msg_type");
            String keyword = req.str("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : WorkApi.sortByTime(req.store.where("collectionGroups", c -> s(c, "uid").equals(s(u, "uid"))), "tm_create")) {
                for (JsonObject m : Store.objects(Store.arr(c, "msgs"))) {
                    if ((type.isEmpty() || type.equals(s(m, "msg_type")))
                            && (Store.matches(decodeContent(s(m, "msg_content")), keyword) || Store.matches(s(m, "msg_summary"), keyword))) {
                        found.add(c);
                        break;
                    }
                }
            }
            JsonArray hits = new JsonArray();
            for (JsonObject c : window(req, found)) {
                hits.add(c.deepCopy());
            }
            return Res.datas(req, page(hits, found.size()));
        });
    }

    /** Message content is kept as the app sends it: base64 of the text; plain text is taken as it is. */
    static String decodeContent(String content) {
        String s;
        try {
            s = new String(java.util.Base64.getDecoder().decode(content), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return content;
        }
        // A message body (the app's JSON, KKMsg.toJson) reads as the text of its text elements.
        try {
            StringBuilder text = new StringBuilder();
            for (JsonElement e : JsonParser.parseString(s).getAsJsonObject().getAsJsonArray("dt")) {
                JsonObject txt = e.getAsJsonObject().getAsJsonObject("txt");
                text.append(txt != null ? s(txt, "v") : "");
            }
            return text.toString();
        } catch (RuntimeException e) {
            return s;
        }
    }

    /** The messages the user may read: the user's single chats and the messages of the user's groups. */
    private static List<JsonObject> readable(Store store, JsonObject u) {
        String me = s(u, "uid");
        return store.where("messages", m -> {
            if (!s(m, "to_gid").isEmpty()) {
                JsonObject g = store.find("imGroups", "gid", s(m, "to_gid"));
                return g != null && Store.contains(Store.arr(g, "members"), me);
            }
            return me.equals(s(m, "from_uid")) || me.equals(s(m, "to_uid"));
        });
    }

    /** A kept message's send time (ms) as the search's answers and bounds give it: in seconds. */
    private static long sent(JsonObject m) {
        return Store.n(m, "send_time") / 1000;
    }

    private static long other(JsonObject m, JsonObject u) {
        return s(m, "from_uid").equals(s(u, "uid")) ? Store.n(m, "to_uid") : Store.n(m, "from_uid");
    }

    private static Res messages(Req req, JsonObject u, Predicate<JsonObject> test) {
        String keyword = req.str("keyword");
        String types = req.str("msg_type");
        long start = req.num("start_time", 0);
        long end = req.num("finish_time", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : readable(req.store, u)) {
            if (!test.test(m) || !Store.matches(s(m, "content"), keyword)) {
                continue;
            }
            if (!types.isEmpty() && !("," + types + ",").contains("," + s(m, "msg_type") + ",")) {
                continue;
            }
            long t = sent(m);
            if ((start > 0 && t < start) || (end > 0 && t > end)) {
                continue;
            }
            found.add(m);
        }
        boolean asc = req.has("sort") && req.get("sort").toString().contains("\"asc\"");
        found.sort((a, b) -> asc ? Long.compare(Store.n(a, "send_time"), Store.n(b, "send_time"))
                : Long.compare(Store.n(b, "send_time"), Store.n(a, "send_time")));
        return Res.datas(req, msgPage(req, u, found));
    }

    private static JsonObject msgPage(Req req, JsonObject u, List<JsonObject> found) {
        JsonArray hits = new JsonArray();
        for (JsonObject m : window(req, found)) {
            hits.add(msgHit(req.store, m, u, req.str("keyword")));
        }
        return page(hits, found.size());
    }

    private static JsonObject msgHit(Store store, JsonObject m, JsonObject u, String keyword) {
        JsonObject from = store.userByUid(Store.n(m, "from_uid"));
        boolean group = !s(m, "to_gid").isEmpty();
        JsonObject h = new JsonObject();
        h.addProperty("type", group ? 2 : 1);
        h.addProperty("to_gid", group ? Store.n(m, "to_gid") : 0);
        h.addProperty("to_uid", Store.n(m, "to_uid"));
        h.addProperty("msg_type", Store.n(m, "msg_type"));
        h.addProperty("svr_msg_id", Store.n(m, "svr_msg_id"));
        // A hit reads as the message's text (as MsgApi gives the core its plainTxt), not its stored body.
        String text = m.has("plain_txt") ? s(m, "plain_txt") : decodeContent(s(m, "content"));
        h.addProperty("content", text);
        h.addProperty("msg_body", s(m, "content"));
        h.addProperty("send_time", sent(m));
        h.addProperty("from_uid", Store.n(m, "from_uid"));
        h.addProperty("from_name", s(from, "displayname"));
        if (group) {
            JsonObject g = store.find("imGroups", "gid", s(m, "to_gid"));
            h.addProperty("name", s(g, "name"));
            h.addProperty("avatar", s(g, "avatar"));
        } else {
            JsonObject other = store.userByUid(other(m, u));
            h.addProperty("name", s(other, "displayname"));
            h.addProperty("avatar", other == null ? "" : Views.avatarUrl(other));
        }
        h.addProperty("readstatus", Store.contains(Store.arr(m, "readers"), s(u, "uid")) ? 1 : 0);
        h.add("highlight", highlight("content", text, keyword));
        return h;
    }

    private static List<JsonObject> mails(Store store, JsonObject u, String keyword, String box) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.all("mails")) {
            boolean mine = Store.contains(Store.arr(m, "to"), s(u, "userguid")) || s(u, "userguid").equals(s(m, "from"));
            boolean inBox = box.isEmpty() || box.equals(s(m, "boxtype"));
            if (mine && inBox && (Store.matches(s(m, "subject"), keyword) || Store.matches(s(m, "content"), keyword))) {
                out.add(m);
            }
        }
        return out;
    }

    private static JsonObject mailView(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("mailguid", s(m, "mailguid"));
        o.addProperty("infoguid", s(m, "mailguid"));
        o.addProperty("subject", s(m, "subject"));
        o.addProperty("title", s(m, "subject"));
        o.addProperty("sendername", s(m, "fromname"));
        o.addProperty("senddate", s(m, "senddate"));
        o.addProperty("isread", s(m, "isread"));
        return o;
    }

    /** A classified information row as the voice robot reads it: its id, title, content and date. */
    private static JsonObject infoView(JsonObject i) {
        JsonObject o = Store.pick(i, "title", "content", "infodate", "category");
        o.addProperty("id", s(i, "infoguid"));
        return o;
    }

    private static Res mailList(Req req, List<JsonObject> found) {
        JsonArray list = new JsonArray();
        for (JsonObject m : Views.page(found, req.num("currentpageindex", 1), req.num("pagesize", 0))) {
            list.add(mailView(m));
        }
        JsonObject custom = new JsonObject();
        custom.add("maillist", list);
        custom.addProperty("totalnum", String.valueOf(found.size()));
        return Res.ok(custom);
    }
}
