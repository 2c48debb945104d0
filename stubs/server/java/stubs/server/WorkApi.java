/*
 * Part of the stub backend (StubServer): the workbench. The platform's application centre (the
 * user's own applications, search, the classified list), portals with their cards (in the order
 * that the card editor saved, without the hidden ones) and quick-start entries, meetings of the
 * month and the one-click attendance (platform envelope); applet details of the EC services and
 * their packages; the IM module's worktable (ads, application list, common applications), session
 * applications and mini-app package info (IM envelope); the applications' pages, the workbench's transfer and
 * common-app settings pages, and the staff count page.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static stubs.server.PlatformApi.withUser;
import static stubs.server.StubServer.route;
import static stubs.server.Store.s;

final class WorkApi {

    private WorkApi() {
    }

    static void register() {
        // ---- application centre ----
        // the user's applications, or an application card's own when cardguid names one (the workbench's card refresh)
        route("appcenter/getmyapplicationfornative", req -> withUser(req, u -> {
            JsonArray mine = myApps(req.store, u);
            JsonObject card = req.str("cardguid").isEmpty() ? null : req.store.find("cards", "cardguid", req.str("cardguid"));
            JsonArray list = new JsonArray();
            for (JsonElement guid : card == null ? mine : Store.arr(card, "applications")) {
                JsonObject app = appByKey(req.store, guid.getAsString());
                if (app != null) {
                    list.add(Views.app(app, mine));
                }
            }
            JsonObject custom = new JsonObject();
            custom.add("list", list);
            return Res.ok(custom);
        }));
        route("appcenter/addmyapplication", req -> withUser(req, u -> {
            String guid = req.str("applicationguid");
            if (appByKey(req.store, guid) == null) {
                return Res.fail("应用不存在");
            }
            JsonArray mine = myApps(req.store, u);
            if (Store.contains(mine, guid)) {
                return Res.fail("应用已添加");
            }
            mine.add(guid);
            return Res.ok();
        }));
        route("appcenter/delmyapplication", req -> withUser(req, u -> {
            if (!Store.removeValue(myApps(req.store, u), req.str("applicationguid"))) {
                return Res.fail("应用未添加");
            }
            return Res.ok();
        }));
        route("appcenter/getallapplicationforsearch", req -> withUser(req, u -> {
            JsonArray mine = myApps(req.store, u);
            List<JsonObject> found = req.store.where("apps", app -> Store.matches(s(app, "applicationname"), req.str("keyword")));
            JsonArray list = new JsonArray();
            for (JsonObject app : Views.page(found, req.num("currentpageindex", 1), req.num("pagesize", 0))) {
                list.add(Views.app(app, mine));
            }
            // the search page reads the page of matches under "list" (SearchResultLoader, BaseSearchLoader)
            JsonObject custom = new JsonObject();
            custom.add("list", list);
            return Res.ok(custom);
        }));
        route("getapplicationlistwithclassify", WorkApi::classified);
        route("appcenter/getapplicationdetail", req -> {
            JsonObject app = appByKey(req.store, PlatformApi.first(req, "appkey", "applicationguid", "appguid"));
            if (app == null) {
                return Res.fail("应用不存在");
            }
            JsonObject custom = Store.pick(app, "applicationguid", "applicationname", "applicationdesc", "appkey", "imgurl");
            custom.addProperty("source", s(req.store.obj("corp"), "name"));
            custom.addProperty("version", s(app, "version").isEmpty() ? "1.0.0" : s(app, "version"));
            JsonObject u = req.user();
            custom.addProperty("added", u != null && Store.contains(myApps(req.store, u), s(app, "applicationguid")) ? 1 : 0);
            return Res.ok(custom);
        });

        // ---- portals ----
        route("system/getportal", req -> withUser(req, u -> {
            JsonObject custom = new JsonObject();
            custom.add("portal", portals(req.store, PlatformApi.first(req, "tabguid", "guid")));
            return Res.ok(custom);
        }));
        route("system/getcardbyprotalguid", req -> withUser(req, u -> {
            String portalguid = req.str("portalguid");
            if (portalChild(req.store, portalguid) == null) {
                JsonObject custom = new JsonObject();
                custom.addProperty("portalDel", "1");
                return Res.ok(custom);
            }
            return Res.ok(cardsOf(req.store, u, portalguid));
        }));
        // the card editor: the cards of a portal the user can show or hide, and the shown ones saved in order
        route("usercard/getcanoperatecard", req -> withUser(req, u -> {
            String portalguid = editedPortal(req);
            JsonArray shown = new JsonArray();
            JsonArray hidden = new JsonArray();
            List<JsonObject> showing = portalCards(req.store, u, portalguid);
            for (JsonObject c : req.store.where("cards", c -> portalguid.equals(s(c, "portalguid")))) {
                if (!showing.contains(c)) {
                    hidden.add(Store.pick(c, "rowguid", "cardguid", "cardname", "cardtype"));
                }
            }
            for (JsonObject c : showing) {
                shown.add(Store.pick(c, "rowguid", "cardguid", "cardname", "cardtype"));
            }
            JsonObject custom = new JsonObject();
            custom.add("cardlist", shown);
            custom.add("hidecardlist", hidden);
            return Res.ok(custom);
        }));
        route("usercard/ordermycard", req -> withUser(req, u -> {
            String portalguid = editedPortal(req);
            if (portalChild(req.store, portalguid) == null) {
                return Res.fail("门户不存在");
            }
            JsonArray order = new JsonArray();
            for (String guid : req.str("rowguids").split(",")) {
                if (req.store.find("cards", "rowguid", guid.trim()) != null) {
                    order.add(guid.trim());
                }
            }
            cardOrder(req.store, u).add(portalguid, order);
            return Res.ok();
        }));
        route("system/getmergestartappinfo", req -> withUser(req, u -> {
            String tabguid = req.str("tabguid");
            JsonArray portals = portals(req.store, tabguid);
            String portalguid = req.str("portalguid");
            if (portalguid.isEmpty() && portals.size() > 0) {
                JsonArray children = portals.get(0).getAsJsonObject().getAsJsonArray("children");
                portalguid = children.size() > 0 ? s(children.get(0).getAsJsonObject(), "portalguid") : "";
            }
            JsonObject custom;
            if (portalChild(req.store, portalguid) == null) {
                custom = new JsonObject();
                custom.addProperty("portalDel", "1");
            } else {
                custom = cardsOf(req.store, u, portalguid);
            }
            custom.add("portal", portals);
            custom.add("quicklist", req.store.list("quicklist").deepCopy());
            return Res.ok(custom);
        }));
        route("system/appquickstart", req -> withUser(req, u -> {
            JsonObject custom = new JsonObject();
            custom.add("quicklist", req.store.list("quicklist").deepCopy());
            return Res.ok(custom);
        }));

        // ---- meetings and attendance ----
        route("meetinginfointerface/getmeetinginfolist", WorkApi::meetings);
        route("insertworkattendance", WorkApi::attendance);

        // ---- EC applets ----
        route("mp/getmpdetail", req -> {
            JsonObject app = appByKey(req.store, PlatformApi.first(req, "appkey", "appguid"));
            if (app == null) {
                // 1008: the applet is not (or no longer) on the platform, which the applet page tells the user
                return Res.json(Res.platform(1008, "小程序不存在", new JsonObject()));
            }
            Package pkg = pkg(req.store, app);
            JsonObject custom = new JsonObject();
            custom.addProperty("appguid", s(app, "applicationguid"));
            custom.addProperty("appid", s(app, "appkey"));
            custom.addProperty("appkeyalias", s(app, "appkey"));
            custom.addProperty("name", s(app, "applicationname"));
            custom.addProperty("desc", s(app, "applicationdesc"));
            custom.addProperty("icon", s(app, "imgurl"));
            custom.addProperty("desktopicon", s(app, "imgurl"));
            custom.addProperty("downloadurl", pkg.url);
            custom.addProperty("md5", pkg.md5);
            custom.addProperty("version", pkg.version);
            custom.addProperty("isisv", "0");
            custom.addProperty("isv", "");
            custom.addProperty("minih5type", "1");
            custom.addProperty("updatetype", "0");
            custom.add("params", new JsonObject());
            return Res.ok(custom);
        });
        route("mp/getcardmpdetail", req -> {
            JsonObject app = appByKey(req.store, req.str("appkey"));
            if (app == null) {
                return Res.fail("卡片不存在");
            }
            Package pkg = pkg(req.store, app);
            JsonObject custom = new JsonObject();
            custom.addProperty("appkey", s(app, "appkey"));
            custom.addProperty("cardguid", s(app, "applicationguid"));
            custom.addProperty("cardname", s(app, "applicationname"));
            custom.addProperty("downloadurl", pkg.url);
            custom.addProperty("md5", pkg.md5);
            custom.addProperty("version", pkg.version);
            custom.addProperty("isisv", "0");
            custom.addProperty("minih5type", "1");
            custom.addProperty("updatetype", "0");
            custom.add("params", new JsonObject());
            return Res.ok(custom);
        });

        // ---- IM worktable ----
        route("im/worktable/adList", req -> imUser(req, u -> {
            JsonArray ads = new JsonArray();
            int i = 0;
            for (JsonObject ad : req.store.all("workbenchAds")) {
                JsonObject o = Store.pick(ad, "show_image_url", "redirect_url", "created_at");
                o.addProperty("id", String.valueOf(++i));
                o.addProperty("name", s(ad, "name"));
                ads.add(o);
            }
            JsonObject datas = new JsonObject();
            datas.addProperty("adv_num", String.valueOf(ads.size()));
            datas.add("adv_list", ads);
            return Res.datas(req, datas);
        }));
        route("v2/im/worktable/applist", req -> imUser(req, u -> Res.datas(req, worktable(req.store, u))));
        route("im/worktable/setCommonApps", req -> imUser(req, u -> {
            JsonElement apps = req.get("app_ids");
            if (apps == null) {
                apps = req.get("common_apps");
            }
            if (apps == null) {
                return Res.imFail(req, 400, "app_ids missing");
            }
            JsonArray guids = new JsonArray();
            for (JsonElement id : apps.isJsonArray() ? apps.getAsJsonArray() : splitToArray(apps.getAsString())) {
                JsonObject app = req.store.find("apps", "app_id", id.getAsString());
                if (app == null) {
                    return Res.imFail(req, 404, "app not found: " + id.getAsString());
                }
                guids.add(s(app, "applicationguid"));
            }
            req.store.obj("myApps").add(s(u, "userguid"), guids);
            return Res.im(req, null);
        }));
        route("im/session/applist", req -> imUser(req, u -> {
            JsonArray list = new JsonArray();
            for (JsonObject app : req.store.all("apps")) {
                long unread = unreadOfApp(req.store, u, app);
                JsonObject o = new JsonObject();
                o.addProperty("session_id", s(app, "app_id"));
                o.addProperty("session_type", "app");
                o.addProperty("session_name", s(app, "applicationname"));
                o.addProperty("unread_msg_num", String.valueOf(unread));
                list.add(o);
            }
            return Res.datas(req, list);
        }));

        // ---- the applications' own pages (h5url): a plain page per application; the staff count page ----
        StubServer.prefix("/h5/", WorkApi::h5Page);
        // the workbench's web front end (<web_fed>): its transfer page sends an app id on to the app's own page
        route("fed/app-web-workbench/transfer.html", req -> {
            JsonObject app = req.store.find("apps", "app_id", req.str("appId"));
            if (app == null) {
                return Res.status(404, "no such application: " + req.str("appId"));
            }
            return new Res(302, "text/html;charset=UTF-8", new byte[0]).header("Location", s(app, "h5url"));
        });
        // its common-app settings page: a plain page that lists the applications
        route("fed/app-web-workbench/1.0.0", req -> {
            StringBuilder rows = new StringBuilder();
            for (JsonObject app : req.store.all("apps")) {
                rows.append("<li>").append(s(app, "applicationname")).append("</li>");
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>常用应用设置</title></head><body><h3>常用应用设置</h3><ul>"
                    + rows + "</ul></body></html>";
            return Res.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });

        // ---- maps: reverse geocoding of the app's location (strings.xml baidumap_url, ec_baidumap_url) ----
        route("geocoder", WorkApi::geocode);

        // ---- mini apps ----
        route("im/worktable/getAppInfo", req -> imUser(req, u -> {
            JsonObject app = req.store.find("apps", "app_id", req.str("app_id"));
            if (app == null) {
                return Res.imFail(req, 404, "mini app not found");
            }
            Package pkg = pkg(req.store, app);
            JsonObject datas = new JsonObject();
            datas.addProperty("name", s(app, "applicationname"));
            datas.addProperty("package_fid", pkg.fid);
            datas.addProperty("logo_media_id", "icon/" + s(app, "applicationguid") + ".png");
            datas.addProperty("md5", pkg.md5);
            datas.addProperty("version", pkg.version);
            return Res.datas(req, datas);
        }));
        route("im/worktable/getPackageConfig", req -> imUser(req, u -> {
            Package pkg = runtimePackage(req.store);
            JsonObject datas = new JsonObject();
            datas.addProperty("fid", pkg.fid);
            datas.addProperty("file_size", String.valueOf(pkg.size));
            datas.addProperty("md5", pkg.md5);
            datas.addProperty("version", pkg.version);
            return Res.datas(req, datas);
        }));
    }

    interface ImHandler {
        Res handle(JsonObject user) throws Exception;
    }

    /** Runs the handler for the user of the IM session (access_token); err_code 401 without one. */
    static Res imUser(Req req, ImHandler handler) throws Exception {
        JsonObject u = req.user();
        return u == null ? Res.imUnauthorized(req) : handler.handle(u);
    }

    private static JsonArray splitToArray(String s) {
        JsonArray a = new JsonArray();
        for (String p : s.split(",")) {
            if (!p.trim().isEmpty()) {
                a.add(p.trim());
            }
        }
        return a;
    }

    // ---------------------------------------------------------------- applications

    static JsonArray myApps(Store store, JsonObject u) {
        return Store.arr(store.obj("myApps"), s(u, "userguid"));
    }

    /** An application by its key or guid: one of the application centre's, or an applet it doesn't list (seed "applets"). */
    static JsonObject appByKey(Store store, String key) {
        for (String list : new String[]{"apps", "applets"}) {
            JsonObject app = store.find(list, "appkey", key);
            app = app != null ? app : store.find(list, "applicationguid", key);
            if (app != null) {
                return app;
            }
        }
        return null;
    }

    /** The applications by class (of one card when portalcardguid names one), as the rank list reads them. */
    private static Res classified(Req req) throws Exception {
        return withUser(req, u -> {
            JsonArray mine = myApps(req.store, u);
            String cardguid = req.str("portalcardguid");
            JsonObject card = cardguid.isEmpty() ? null : req.store.find("cards", "cardguid", cardguid);
            Map<String, JsonArray> byClass = new LinkedHashMap<>();
            for (JsonObject app : req.store.all("apps")) {
                if (card != null && !Store.contains(Store.arr(card, "applications"), s(app, "applicationguid"))) {
                    continue;
                }
                if (!Store.matches(s(app, "applicationname"), req.str("keyword"))) {
                    continue;
                }
                byClass.computeIfAbsent(s(app, "classifyname"), k -> new JsonArray()).add(Views.app(app, mine));
            }
            JsonArray custom = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byClass.entrySet()) {
                JsonObject rank = new JsonObject();
                rank.add("list", e.getValue());
                rank.addProperty("count", e.getValue().size());
                JsonObject group = new JsonObject();
                group.addProperty("classifyname", e.getKey());
                group.add("allapplicationranklist", rank);
                custom.add(group);
            }
            return Res.ok(custom);
        });
    }

    private static long unreadOfApp(Store store, JsonObject u, JsonObject app) {
        long n = 0;
        for (JsonObject c : Store.objects(store.obj("zenravik").getAsJsonArray("cards"))) {
            if (s(c, "app_id").equals(s(app, "app_id"))
                    && !Store.contains(Store.arr(c, "readers"), s(u, "uid"))) {
                n += Store.n(c, "unread");
            }
        }
        return n;
    }

    /** The IM worktable: every application, the user's common ones first, and the notices as a carousel. */
    private static JsonObject worktable(Store store, JsonObject u) {
        JsonArray mine = myApps(store, u);
        JsonArray common = new JsonArray();
        JsonArray list = new JsonArray();
        Map<String, JsonArray> sorts = new LinkedHashMap<>();
        for (JsonObject app : store.all("apps")) {
            boolean isCommon = Store.contains(mine, s(app, "applicationguid"));
            if (isCommon) {
                common.add(s(app, "app_id"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", s(app, "app_id"));
            o.addProperty("app_id", s(app, "app_id"));
            o.addProperty("name", s(app, "applicationname"));
            o.addProperty("desc", s(app, "applicationdesc"));
            o.addProperty("logo_url", s(app, "imgurl"));
            o.addProperty("logo_media_id", "icon/" + s(app, "applicationguid") + ".png");
            o.addProperty("unread", String.valueOf(unreadOfApp(store, u, app)));
            o.addProperty("home_url", s(app, "h5url"));
            o.addProperty("callback_url", "");
            o.addProperty("new_window", "1");
            // "2": a mini app, started from its package (getAppInfo); "0": its home page
            o.addProperty("need_awake", s(app, "need_awake").isEmpty() ? "0" : s(app, "need_awake"));
            o.addProperty("type", "1");
            o.addProperty("extend_type", "0");
            o.addProperty("offline", "0");
            o.addProperty("visible_type", "0");
            o.addProperty("add_type", "0");
            o.addProperty("is_common_app", isCommon ? "1" : "0");
            o.addProperty("created_at", "");
            list.add(o);
            sorts.computeIfAbsent(s(app, "classifyname"), k -> new JsonArray()).add(s(app, "app_id"));
        }
        JsonArray itemSort = new JsonArray();
        for (Map.Entry<String, JsonArray> e : sorts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", e.getKey());
            o.add("apps", e.getValue());
            itemSort.add(o);
        }
        JsonArray notices = new JsonArray();
        for (JsonObject n : store.all("notices")) {
            JsonObject o = new JsonObject();
            o.addProperty("notice_id", s(n, "messageguid"));
            o.addProperty("subject", s(n, "title"));
            o.addProperty("created_at", s(n, "publishdate"));
            o.addProperty("updated_at", s(n, "publishdate"));
            o.addProperty("msg_url", StubServer.url("h5/notice/index.html?guid=" + s(n, "messageguid")));
            o.addProperty("app_id", "");
            notices.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", "worktable-" + s(store.obj("corp"), "cid"));
        d.addProperty("cid", Store.n(store.obj("corp"), "cid"));
        d.addProperty("column", "4");
        d.add("common_apps", common);
        d.add("app_list", list);
        d.addProperty("notice_carousel", notices.size() > 0 ? "1" : "0");
        d.addProperty("mission_card", "0");
        d.add("notice_list", notices);
        d.add("item_sort", itemSort);
        d.addProperty("created", "");
        d.addProperty("updated", "");
        return d;
    }

    // ---------------------------------------------------------------- portals

    private static JsonArray portals(Store store, String tabguid) {
        JsonArray out = new JsonArray();
        for (JsonObject p : store.all("portals")) {
            if (tabguid.isEmpty() || tabguid.equals(s(p, "tabguid"))) {
                JsonObject o = p.deepCopy();
                o.remove("tabguid");
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject portalChild(Store store, String portalguid) {
        for (JsonObject p : store.all("portals")) {
            for (JsonObject c : Store.objects(Store.arr(p, "children"))) {
                if (portalguid.equals(s(c, "portalguid"))) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The card editor's portal: the one named, else the first of the tab's portals. */
    private static String editedPortal(Req req) {
        String portalguid = req.str("portalguid");
        JsonArray portals = portals(req.store, req.str("tabguid"));
        if (portalguid.isEmpty() && portals.size() > 0) {
            JsonArray children = portals.get(0).getAsJsonObject().getAsJsonArray("children");
            portalguid = children.size() > 0 ? s(children.get(0).getAsJsonObject(), "portalguid") : "";
        }
        return portalguid;
    }

    /** The user's saved card lists by portal guid (the shown cards' rowguids, in order). */
    private static JsonObject cardOrder(Store store, JsonObject u) {
        JsonObject all = store.obj("cardOrder");
        if (!all.has(s(u, "userguid"))) {
            all.add(s(u, "userguid"), new JsonObject());
        }
        return all.getAsJsonObject(s(u, "userguid"));
    }

    /** The cards the user shows on a portal, in the user's order once saved; all of them before that. */
    private static List<JsonObject> portalCards(Store store, JsonObject u, String portalguid) {
        List<JsonObject> all = store.where("cards", c -> portalguid.equals(s(c, "portalguid")));
        JsonObject saved = cardOrder(store, u);
        if (!saved.has(portalguid)) {
            return all;
        }
        List<JsonObject> shown = new ArrayList<>();
        for (JsonElement guid : saved.getAsJsonArray(portalguid)) {
            for (JsonObject c : all) {
                if (guid.getAsString().equals(s(c, "rowguid"))) {
                    shown.add(c);
                }
            }
        }
        return shown;
    }

    /** The cards of a portal with their applications (CardDetailBean), its background and order button. */
    private static JsonObject cardsOf(Store store, JsonObject u, String portalguid) {
        JsonArray mine = myApps(store, u);
        JsonArray cards = new JsonArray();
        for (JsonObject c : portalCards(store, u, portalguid)) {
            JsonObject o = c.deepCopy();
            o.remove("portalguid");
            o.remove("applications");
            JsonArray apps = new JsonArray();
            for (JsonElement guid : Store.arr(c, "applications")) {
                JsonObject app = store.find("apps", "applicationguid", guid.getAsString());
                if (app != null) {
                    apps.add(Views.app(app, mine));
                }
            }
            o.add("applicationlist", apps);
            o.add("bannerlist", new JsonArray());
            cards.add(o);
        }
        JsonObject custom = new JsonObject();
        custom.add("cardlist", cards);
        custom.addProperty("hasorderbtn", "1");
        custom.addProperty("backgroundimgurl", s(portalChild(store, portalguid), "backgroundimgurl"));
        return custom;
    }

    // ---------------------------------------------------------------- meetings and attendance

    /**
     * The user's meetings in the time slot (the JSON text in "timeslot", with start and end dates as
     * yyyy-MM-dd). Seed meetings are placed relative to today (dayOffset).
     */
    private static Res meetings(Req req) throws Exception {
        return withUser(req, u -> {
            JsonObject slot = req.obj("timeslot");
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            Date from = slot == null ? null : day.parse(s(slot, "start"));
            Date to = slot == null ? null : day.parse(s(slot, "end"));
            JsonArray events = new JsonArray();
            for (JsonObject m : req.store.all("meetings")) {
                if (!Store.contains(Store.arr(m, "attendees"), s(u, "userguid"))) {
                    continue;
                }
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, (int) Store.n(m, "dayOffset"));
                String date = day.format(c.getTime());
                Date d = day.parse(date);
                if ((from != null && d.before(from)) || (to != null && d.after(to))) {
                    continue;
                }
                JsonObject e = new JsonObject();
                e.addProperty("id", s(m, "meetingguid"));
                e.addProperty("title", s(m, "title"));
                e.addProperty("start", date + " " + s(m, "start") + ":00");
                e.addProperty("end", date + " " + s(m, "end") + ":00");
                e.addProperty("location", s(m, "location"));
                events.add(e);
            }
            JsonObject custom = new JsonObject();
            custom.add("event", events);
            return Res.ok(custom);
        });
    }

    /**
     * One-click attendance: the body's attendinfo is AES-encrypted with the start parameters key2 (key)
     * and key1 (IV) (AppCenterApi.insertAttendance); the answer's result is the time of the record.
     */
    private static Res attendance(Req req) throws Exception {
        JsonObject u = req.user();
        JsonObject info;
        try {
            JsonObject params = req.store.obj("app").getAsJsonObject("params");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(s(params, "key2").getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(s(params, "key1").getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(req.str("attendinfo")));
            info = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            JsonObject custom = new JsonObject();
            custom.addProperty("result", "签到数据无法解密");
            return Res.json(Res.platform(0, "签到数据无法解密", custom));
        }
        if (u == null) {
            u = req.store.userOfToken(s(info, "auth"));
        }
        if (u == null) {
            JsonObject custom = new JsonObject();
            custom.addProperty("result", "未登录");
            return Res.json(Res.platform(0, "未登录", custom));
        }
        String time = new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date());
        JsonObject record = new JsonObject();
        record.addProperty("userguid", s(u, "userguid"));
        record.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
        record.addProperty("time", time);
        JsonObject where = JsonParser.parseString(s(info, "attendinfo").isEmpty() ? "{}" : s(info, "attendinfo")).getAsJsonObject();
        record.addProperty("location", s(where, "attendlocation"));
        record.addProperty("longitude", s(where, "area_jd"));
        record.addProperty("latitude", s(where, "area_wd"));
        req.store.list("attendance").add(record);
        JsonObject custom = new JsonObject();
        custom.addProperty("result", time);
        return Res.ok(custom);
    }

    /**
     * /h5/<appkey>/...: a plain page with the application's name and description; under the app's own
     * guid (the start parameter share_page_url), the page that shares the app: its version's download link.
     */
    private static Res h5Page(Req req) {
        String[] parts = req.path.split("/");
        JsonObject own = req.store.obj("app");
        if (parts.length > 2 && parts[2].equals(s(own, "appguid"))) {
            String link = s(own.getAsJsonObject("version"), "downloadurl");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><a href=\"" + link + "\">" + link + "</a></body></html>";
            return Res.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
        if (parts.length > 2 && parts[2].equals("realnumber")) {
            // the staff count page (start parameter ejs_real_number_url): the people of each department
            StringBuilder rows = new StringBuilder();
            for (JsonObject ou : req.store.all("ous")) {
                rows.append("<tr><td>").append(s(ou, "ouname")).append("</td><td>").append(req.store.usersOfOu(s(ou, "ouguid")).size()).append("</td></tr>");
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>" + req.store.all("users").size()
                    + "</h3><table>" + rows + "</table></body></html>";
            return Res.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject app = parts.length > 2 ? appByKey(req.store, parts[2]) : null;
        if (app == null) {
            return Res.status(404, "no such application page: " + req.path);
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(app, "applicationname")
                + "</title></head><body><h3>" + s(app, "applicationname") + "</h3><p>" + s(app, "applicationdesc")
                + "</p></body></html>";
        return Res.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- maps

    /** Places farther than this from every known place have no address. */
    static final double MAX_KM = 50;

    /**
     * The address of "lat,lng": the nearest of the known places (seed "places"), within MAX_KM. Answers
     * {"status":0,"result":{...,"addressComponent":{...}}} or status 1 when nothing is near.
     */
    private static Res geocode(Req req) {
        String[] latLng = req.str("location").split(",");
        JsonObject answer = new JsonObject();
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latLng[0].trim());
            lng = Double.parseDouble(latLng[1].trim());
        } catch (RuntimeException e) {
            answer.addProperty("status", 2);
            answer.addProperty("message", "location is not lat,lng");
            return Res.json(answer);
        }
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonObject p : req.store.all("places")) {
            double km = distanceKm(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
            if (km < bestKm) {
                bestKm = km;
                best = p;
            }
        }
        if (best == null || bestKm > MAX_KM) {
            answer.addProperty("status", 1);
            answer.addProperty("message", "no address near this location");
            return Res.json(answer);
        }
        JsonObject component = Store.pick(best, "country", "province", "city", "district", "street", "street_number");
        component.addProperty("adcode", s(best, "adcode"));
        String formatted = s(best, "province") + s(best, "city") + s(best, "district") + s(best, "street") + s(best, "street_number");
        JsonObject result = component.deepCopy();
        result.add("addressComponent", component);
        result.addProperty("formatted_address", formatted);
        result.addProperty("sematic_description", s(best, "name") + (bestKm < 0.05 ? "" : String.format(Locale.ROOT, "附近%d米", Math.round(bestKm * 1000))));
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat);
        location.addProperty("lng", lng);
        result.add("location", location);
        answer.addProperty("status", 0);
        answer.add("result", result);
        return Res.json(answer);
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    // ---------------------------------------------------------------- packages

    /** An application package: a zip with an index.html that opens the application's page, and its seeded pages. */
    static final class Package {
        String fid;
        String url;
        String md5;
        String version;
        int size;
    }

    private static Package pkg(Store store, JsonObject app) {
        String version = s(app, "version").isEmpty() ? "1.0.0" : s(app, "version");
        String fid = "applets/" + s(app, "appkey") + "-" + version + ".zip";
        if (!store.blobs.containsKey(fid)) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(app, "applicationname")
                    + "</title></head><body><h3>" + s(app, "applicationname") + "</h3><p>" + s(app, "applicationdesc")
                    + "</p><a href=\"" + s(app, "h5url") + "\">" + s(app, "h5url") + "</a></body></html>";
            Map<String, byte[]> files = new LinkedHashMap<>();
            files.put("index.html", html.getBytes(StandardCharsets.UTF_8));
            // the pages the app opens in the applet by their paths (the seed's "pages"), each the applet's plain page
            for (JsonElement page : app.has("pages") ? app.getAsJsonArray("pages") : new JsonArray()) {
                files.put(page.getAsString(), html.getBytes(StandardCharsets.UTF_8));
            }
            // as a mini app reads it (MiniAppPageModel): its pages by route, each with its window's title
            files.put("app.json", ("{\"appId\":\"" + s(app, "appkey") + "\",\"appkey\":\"" + s(app, "appkey")
                    + "\",\"version\":\"" + version + "\",\"entryPagePath\":\"index\",\"pages\":[{\"route\":\"index\","
                    + "\"window\":{\"navigationBarTitleText\":\"" + s(app, "applicationname") + "\"}}]}").getBytes(StandardCharsets.UTF_8));
            // the applet's config as the app's launchers read it (ECLauncher, WeexCardLauncher)
            files.put("plugin.json", ("{\"version\":\"" + version + "\",\"indexURL\":\"h5://" + s(app, "appkey")
                    + "/index.html\",\"updateType\":\"realtime\"}").getBytes(StandardCharsets.UTF_8));
            FileApi.put(store, fid, "application/zip", zip(files));
        }
        return describe(store, fid, version);
    }

    private static Package runtimePackage(Store store) {
        String version = "1.0.0";
        String fid = "applets/runtime-" + version + ".zip";
        if (!store.blobs.containsKey(fid)) {
            Map<String, byte[]> files = new LinkedHashMap<>();
            files.put("runtime.json", ("{\"version\":\"" + version + "\"}").getBytes(StandardCharsets.UTF_8));
            // the mini-app runtime's page shells, which each mini app's package gets a copy of
            String shell = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body></body></html>";
            files.put("app.html", shell.getBytes(StandardCharsets.UTF_8));
            files.put("page.html", shell.getBytes(StandardCharsets.UTF_8));
            FileApi.put(store, fid, "application/zip", zip(files));
        }
        return describe(store, fid, version);
    }

    private static Package describe(Store store, String fid, String version) {
        Store.Blob blob = store.blobs.get(fid);
        Package p = new Package();
        p.fid = fid;
        p.url = StubServer.url("files/" + fid);
        p.version = version;
        p.size = blob.data.length;
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(blob.data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            p.md5 = sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return p;
    }

    private static byte[] zip(Map<String, byte[]> files) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                    ZipEntry e = new ZipEntry(f.getKey());
                    e.setTime(0);
                    zip.putNextEntry(e);
                    zip.write(f.getValue());
                    zip.closeEntry();
                }
            }
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<JsonObject> sortByTime(List<JsonObject> list, String key) {
        List<JsonObject> out = new ArrayList<>(list);
        out.sort((a, b) -> Long.compare(Store.n(b, key), Store.n(a, key)));
        return out;
    }
}
