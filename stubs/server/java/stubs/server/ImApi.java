/*
 * Part of the stub backend (StubServer): the IM module's REST services, in the IM envelope
 * (err_code/datas). The IM login that the IM core's stand-in uses (im/user/login), device
 * verification (auth/...), the password rules and the e-mail reset of a password, collections,
 * remarks (aliases), deal-later items and the message-train switches, bots and chat plugins, the task app's page, the
 * corp ad and the update check, the portal cards (zenravik) and single sign-on, the JS-API auth code
 * and signature check, card button actions, QR login, calls (urgent notifications) and conferences,
 * the licence service, which always refuses, the sign-out of the user's other clients (im/user/kick), and the
 * IM core's event stream (im/sync: the events that Store.push queues for each session).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import static stubs.server.StubServer.route;
import static stubs.server.Store.s;
import static stubs.server.WorkApi.imUser;

final class ImApi {

    /** Calls not answered within this many seconds count as expired (SenderCallListResponse). */
    static final long CALL_EXPIRE_SECONDS = 24 * 3600;

    private ImApi() {
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static void register() {
        registerAccount();
        registerUserData();
        registerApps();
        registerCalls();
        registerConferences();
    }

    // ---------------------------------------------------------------- account

    private static void registerAccount() {
        // The IM login of the IM core's stand-in: by account and password, or by the access token of a
        // platform login. The IM session is the platform session (one token for both).
        route("im/user/login", req -> {
            JsonObject u = req.user();
            Store.Session session = null;
            if (u != null) {
                session = req.store.sessions.get(req.token());
            } else {
                u = req.store.userByAccount(PlatformApi.first(req, "account", "loginid", "username"));
                if (u == null || !Store.passwordMatches(u, req.str("password"))) {
                    return Res.imFail(req, 10000016, "account or password incorrect");
                }
                // a user with the login's second check ("imloginverify") first proves the e-mail on a new login
                JsonObject verify = req.store.obj("loginVerify");
                if (u.has("imloginverify") && !s(u, "userguid").equals(s(verify, "passed"))) {
                    verify.addProperty("pending", s(u, "userguid"));
                    JsonObject o = new JsonObject();
                    o.addProperty("err_code", 10000023);
                    o.addProperty("err_msg", "verification required");
                    o.addProperty("email", s(u, "email"));
                    o.addProperty("mobile", s(u, "mobile"));
                    return Res.json(o);
                }
                session = req.store.login(u);
            }
            session.devType = req.integer("devType", 0);
            JsonObject d = new JsonObject();
            d.addProperty("uid", Store.n(u, "uid"));
            d.addProperty("cid", Store.n(u, "cid"));
            d.addProperty("account", s(u, "loginid"));
            d.addProperty("name", s(u, "displayname"));
            d.addProperty("access_token", session.accessToken);
            d.addProperty("refresh_token", session.refreshToken);
            d.addProperty("expires_in", PlatformApi.TOKEN_SECONDS);
            // the "go" service (collections, deal-later, the link services): this server
            JsonArray go = new JsonArray();
            go.add(StubServer.url(""));
            d.add("webGoAddr", go);
            // the web client's server (files, conferences): this server, without the trailing slash of its paths
            JsonArray client = new JsonArray();
            client.add("http://" + StubServer.HOST + ":" + StubServer.PORT);
            d.add("webClientAddr", client);
            // the open API (the workbench's app list and common apps, single sign-on): this server
            JsonArray open = new JsonArray();
            open.add(StubServer.url(""));
            d.add("webOpenAddr", open);
            // the web front ends (the workbench's transfer and settings pages) and the file server, which fill
            // the <web_fed> and <web_file> of the app's addresses: this server
            JsonArray fed = new JsonArray();
            fed.add("http://" + StubServer.HOST + ":" + StubServer.PORT);
            d.add("webFedAddr", fed);
            JsonArray file = new JsonArray();
            file.add(StubServer.url("files"));
            d.add("webFileAddr", file);
            // the login centre: the organisation's settings (push, skin, watermark); im/user/cfg serves the same as the user's cfg
            d.add("loginCenter", req.store.obj("loginCenter").deepCopy());
            return Res.datas(req, d);
        });
        // the user's cfg, as the core reloads it after the login: the login centre's answer as JSON text
        route("im/user/cfg", req -> imUser(req, u -> {
            JsonObject d = new JsonObject();
            d.addProperty("cfg", req.store.obj("loginCenter").toString());
            return Res.datas(req, d);
        }));

        // ---- device verification (ui/verify) ----
        route("auth/register/request", req -> {
            JsonObject u = req.store.userByAccount(req.str("app_user_name"));
            if (u == null) {
                return Res.imFail(req, 10000026, "account not found");
            }
            if (req.str("imei").isEmpty()) {
                return Res.imFail(req, 400, "imei missing");
            }
            String sessionId = req.store.newGuid().replace("-", "");
            String code = PlatformApi.digits(6);
            JsonObject pending = new JsonObject();
            pending.addProperty("imei", req.str("imei"));
            pending.addProperty("userguid", s(u, "userguid"));
            pending.addProperty("sms_code", code);
            req.store.obj("deviceRegistrations").add(sessionId, pending);
            req.store.smsCodes.put(s(u, "mobile"), code);
            System.out.println("[stub-server] SMS to " + s(u, "mobile") + ": " + code);
            JsonObject d = new JsonObject();
            d.addProperty("sessionId", sessionId);
            return Res.datas(req, d);
        });
        route("auth/register/confirm", req -> {
            JsonObject u = req.store.userByAccount(req.str("app_user_name"));
            JsonObject registrations = req.store.obj("deviceRegistrations");
            String sessionId = null;
            for (String id : registrations.keySet()) {
                if (Store.hex("MD5", id).equalsIgnoreCase(req.str("token_md5"))) {
                    sessionId = id;
                }
            }
            JsonObject pending = sessionId == null ? null : registrations.getAsJsonObject(sessionId);
            if (u == null || pending == null || !s(pending, "userguid").equals(s(u, "userguid"))
                    || !s(pending, "imei").equals(req.str("imei"))) {
                return Res.imFail(req, 403, "verification not requested");
            }
            if (!s(pending, "sms_code").equals(req.str("sms_code"))) {
                return Res.imFail(req, 10009201, "sms code incorrect");
            }
            pending.addProperty("confirmed", true);
            req.store.smsCodes.remove(s(u, "mobile"));
            JsonObject d = new JsonObject();
            d.addProperty("sessionId", sessionId);
            d.addProperty("token", sessionId);
            return Res.datas(req, d);
        });
        route("auth/auth/request", req -> {
            JsonObject pending = req.store.obj("deviceRegistrations").getAsJsonObject(req.str("token"));
            JsonObject u = req.store.userByAccount(req.str("app_user_name"));
            boolean ok = pending != null && u != null && pending.has("confirmed")
                    && s(pending, "userguid").equals(s(u, "userguid")) && s(pending, "imei").equals(req.str("imei"));
            if (!ok) {
                return Res.imFail(req, 403, "device not verified");
            }
            JsonObject d = new JsonObject();
            d.addProperty("token", req.str("token"));
            return Res.datas(req, d);
        });

        // ---- password rules and reset by e-mail (login/presenter, VerifyApi) ----
        route("im/user/pwdconfigure", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("pwd_security_level", Store.n(req.store.obj("imConfig"), "pwd_security_level"));
            return Res.im(req, o);
        });
        // the signed-in user's password: type 1 checks it, 2 and 3 change it (the IM core's ResetPwd)
        route("im/user/password", req -> imUser(req, u -> {
            if (!Store.passwordMatches(u, req.str("oldPwd"))) {
                return Res.imFail(req, 10002012, "password incorrect");
            }
            if (req.integer("type", 2) != 1) {
                if (req.str("newPwd").length() < 6) {
                    return Res.imFail(req, 10002015, "password too short");
                }
                u.addProperty("password", req.str("newPwd"));
                // the user's other IM clients are signed out, told why (event 1: password changed) and by which device
                Store.Session own = req.store.sessions.get(req.token());
                JsonObject kick = new JsonObject();
                kick.addProperty("type", "kick");
                kick.addProperty("devType", own == null ? 0 : own.devType);
                kick.addProperty("reason", 1);
                req.store.push(List.of(s(u, "userguid")), kick, own);
            }
            return Res.im(req, null);
        }));
        // the user's other clients of one device type (the online status page's sign-out of the computer) are told
        // by which device they are kicked (reason 0) and their sessions end
        route("im/user/kick", req -> imUser(req, u -> {
            Store.Session own = req.store.sessions.get(req.token());
            JsonObject kick = new JsonObject();
            kick.addProperty("type", "kick");
            kick.addProperty("devType", own == null ? 0 : own.devType);
            kick.addProperty("reason", 0);
            for (Store.Session session : new ArrayList<>(req.store.sessions.values())) {
                if (session != own && session.userguid.equals(s(u, "userguid")) && session.devType == req.integer("devType", 0)) {
                    session.events.add(kick);
                    req.store.logout(session.accessToken);
                }
            }
            StubServer.class.notifyAll();
            return Res.datas(req, new JsonObject());
        }));
        // the IM core's event stream: the session's events after "after", waiting up to "wait" seconds for one
        route("im/sync", req -> imUser(req, u -> {
            Store.Session session = req.store.sessions.get(req.token());
            if (session == null) {
                return Res.imUnauthorized(req);
            }
            long after = req.num("after", 0);
            if (after < 0 || after > session.events.size()) {
                // a sequence this session never handed out (an earlier session's): its events from the start
                after = 0;
            }
            long until = System.currentTimeMillis() + Math.min(req.num("wait", 0), 60) * 1000L;
            while (session.events.size() <= after && System.currentTimeMillis() < until) {
                // the handlers' lock (StubServer.class) is let go while waiting
                StubServer.class.wait(Math.max(1, until - System.currentTimeMillis()));
            }
            JsonArray events = new JsonArray();
            for (int i = (int) Math.min(after, session.events.size()); i < session.events.size(); i++) {
                events.add(session.events.get(i));
            }
            JsonObject d = new JsonObject();
            d.addProperty("seq", session.events.size());
            d.add("events", events);
            return Res.datas(req, d);
        }));
        // the forgotten password's picture code: the client id's code, drawn as a PNG
        route("im/user/getcaptcha", req -> {
            String code = req.store.smsCodes.computeIfAbsent(req.str("client_id"),
                    id -> String.valueOf(1000 + new Random().nextInt(9000)));
            BufferedImage image = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 96, 40);
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
            g.drawString(code, 14, 29);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Res.bytes("image/png", png.toByteArray());
        });
        route("im/user/userinfo", req -> {
            // the picture code of the client id, good for one try
            String code = req.store.smsCodes.remove(req.str("client_id"));
            if (code == null || !code.equals(req.str("captcha"))) {
                return Res.imFail(req, 10000006, "Wrong verification code");
            }
            JsonObject u = req.store.userByAccount(req.str("account"));
            if (u == null || s(u, "email").isEmpty()) {
                return Res.imFail(req, 10000026, "account not found");
            }
            JsonObject o = new JsonObject();
            o.addProperty("encrypt_email", maskEmail(s(u, "email")));
            // read from "datas" (MiscServiceImp.httpRequest hands that string on, VerifyApi parses it)
            return Res.datas(req, o);
        });
        route("im/user/resetpwdemail", req -> {
            JsonObject u = req.store.userByAccount(req.str("account"));
            if (u == null || s(u, "email").isEmpty()) {
                return Res.imFail(req, 10000026, "account not found");
            }
            JsonObject mails = req.store.obj("mailCodes");
            JsonObject last = mails.getAsJsonObject(s(u, "email"));
            if (last != null && now() - Store.n(last, "sent") < 60) {
                return Res.imFail(req, 10009204, "sent too often, try again later");
            }
            return Res.im(req, sendMailCode(req.store, u));
        });
        route("im/send/codeMail", req -> {
            JsonObject u = req.store.userByAccount(req.str("validate_type"));
            if (u == null) {
                // the login's second check: the code goes to the user whose login waits for it
                u = req.store.find("users", "userguid", s(req.store.obj("loginVerify"), "pending"));
            }
            if (u == null || s(u, "email").isEmpty()) {
                return Res.imFail(req, 10000026, "account not found");
            }
            return Res.im(req, sendMailCode(req.store, u));
        });
        route("im/verify/code", req -> {
            String code = req.str("verify_code");
            for (String email : req.store.obj("mailCodes").keySet()) {
                JsonObject c = req.store.obj("mailCodes").getAsJsonObject(email);
                if (code.equals(s(c, "code")) && now() - Store.n(c, "sent") < 600) {
                    req.store.obj("mailCodes").remove(email);
                    JsonObject u = req.store.find("users", "email", email);
                    JsonObject verify = req.store.obj("loginVerify");
                    if (s(u, "userguid").equals(s(verify, "pending"))) {
                        verify.remove("pending");
                        verify.addProperty("passed", s(u, "userguid"));
                    }
                    String reset = PlatformApi.digits(8);
                    req.store.authCodes.put("reset:" + reset, s(u, "userguid"));
                    JsonObject o = new JsonObject();
                    o.addProperty("code", reset);
                    return Res.im(req, o);
                }
            }
            return Res.imFail(req, 10000006, "verify code incorrect");
        });

        // ---- licence: the licence service always refuses ----
        route("license-manage/check", ImApi::refuseLicence);
        route("check", ImApi::refuseLicence);
        route("im/license/assistactivate", req -> Res.imFail(req, 10008001, "licence activation refused"));

        // ---- QR login of another client ----
        route("qrcode/loginConfirm", req -> imUser(req, u -> {
            String key = req.str("qrcode_key");
            if (key.isEmpty()) {
                return Res.imFail(req, 400, "qrcode_key missing");
            }
            JsonObject logins = req.store.obj("qrLogins");
            if (logins.has(key)) {
                return Res.imFail(req, 10000030, "qrcode already used");
            }
            logins.addProperty(key, Store.n(u, "uid"));
            // the user's sessions learn that a Windows PC (device type 1) is signed in beside this device
            JsonArray devs = new JsonArray();
            devs.add(ImOrgApi.dev(req.store.sessions.get(req.token()).devType, 1));
            devs.add(ImOrgApi.dev(1, 1));
            JsonObject status = new JsonObject();
            status.addProperty("uid", Store.n(u, "uid"));
            status.addProperty("lastLoginTime", now());
            status.add("devs", devs);
            JsonObject e = new JsonObject();
            e.addProperty("type", "status");
            e.add("status", status);
            req.store.push(List.of(s(u, "userguid")), e, null);
            return Res.im(req, null);
        }));
    }

    /** The licence check: the answer is always "locked". */
    private static Res refuseLicence(Req req) {
        JsonObject o = new JsonObject();
        o.addProperty("lock", true);
        return Res.im(req, o);
    }

    private static JsonObject sendMailCode(Store store, JsonObject u) {
        String code = PlatformApi.digits(6);
        JsonObject c = new JsonObject();
        c.addProperty("code", code);
        c.addProperty("sent", now());
        store.obj("mailCodes").add(s(u, "email"), c);
        System.out.println("[stub-server] mail to " + s(u, "email") + ": code " + code);
        JsonObject o = new JsonObject();
        o.addProperty("encrypt_email", maskEmail(s(u, "email")));
        return o;
    }

    static String maskEmail(String email) {
        int at = email.indexOf('@');
        if (at <= 1) {
            return email;
        }
        return email.charAt(0) + "***" + email.substring(at - 1);
    }

    // ---------------------------------------------------------------- the user's data

    private static void registerUserData() {
        // ---- collections ----
        route("collection/add", req -> imUser(req, u -> {
            JsonArray msgs = req.has("msgs") && req.get("msgs").isJsonArray() ? req.get("msgs").getAsJsonArray() : new JsonArray();
            if (msgs.size() == 0) {
                return Res.imFail(req, 400, "nothing to collect");
            }
            JsonObject c = new JsonObject();
            String id = String.valueOf(req.store.nextId());
            c.addProperty("collect_id", id);
            c.addProperty("uid", s(u, "uid"));
            c.addProperty("cid", s(u, "cid"));
            c.addProperty("object_id", req.str("object_id"));
            c.addProperty("object_type", req.str("object_type"));
            c.addProperty("status", "0");
            c.addProperty("tm_create", String.valueOf(now()));
            c.addProperty("tm_update", String.valueOf(now()));
            JsonArray items = new JsonArray();
            for (JsonObject m : Store.objects(msgs)) {
                JsonObject item = m.deepCopy();
                item.addProperty("id", String.valueOf(req.store.nextId()));
                item.addProperty("collect_id", id);
                items.add(item);
            }
            c.add("msgs", items);
            req.store.list("collectionGroups").add(c);
            return Res.datas(req, c.deepCopy());
        }));
        route("collection/remove", req -> imUser(req, u -> {
            JsonObject c = ownCollection(req, u);
            if (c == null) {
                return Res.imFail(req, 404, "collection not found");
            }
            req.store.remove("collectionGroups", "collect_id", s(c, "collect_id"));
            return Res.im(req, null);
        }));
        // a page: the groups below the collect_id in start (0: from the newest), newest first, at most index of them
        route("collection/list", req -> imUser(req, u -> {
            long start = req.num("start", 0);
            long count = req.num("index", Long.MAX_VALUE);
            JsonArray list = new JsonArray();
            for (JsonObject c : WorkApi.sortByTime(collections(req.store, u), "collect_id")) {
                if ((start == 0 || Store.n(c, "collect_id") < start) && list.size() < count) {
                    list.add(c.deepCopy());
                }
            }
            return Res.datas(req, list);
        }));
        route("collection/msglist", req -> imUser(req, u -> {
            JsonObject c = ownCollection(req, u);
            return c == null ? Res.imFail(req, 404, "collection not found") : Res.datas(req, c.deepCopy());
        }));

        // ---- remarks ----
        route("gointerface/alias/list", req -> imUser(req, u ->
                Res.datas(req, Store.arr(req.store.obj("remarks"), s(u, "uid")).deepCopy())));
        route("gointerface/alias/set", req -> imUser(req, u -> {
            String ptg = req.str("ptg");
            if (ptg.isEmpty()) {
                return Res.imFail(req, 400, "ptg missing");
            }
            JsonArray remarks = Store.arr(req.store.obj("remarks"), s(u, "uid"));
            for (int i = remarks.size() - 1; i >= 0; i--) {
                if (ptg.equals(s(remarks.get(i).getAsJsonObject(), "ptg"))) {
                    remarks.remove(i);
                }
            }
            if (req.has("alias") && !req.str("alias").isEmpty()) {
                JsonObject r = new JsonObject();
                r.addProperty("ptg", ptg);
                r.addProperty("alias", req.str("alias"));
                remarks.add(r);
            }
            return Res.im(req, null);
        }));

        // ---- deal later ----
        route("dealLater/add", req -> imUser(req, u -> {
            JsonObject msg = req.obj("message");
            if (msg == null) {
                return Res.imFail(req, 400, "message missing");
            }
            String srvId = s(msg, "msg_srv_id");
            for (JsonObject d : dealLater(req.store, u)) {
                if (srvId.equals(s(d.getAsJsonObject("message"), "msg_srv_id")) && Store.n(d, "status") == 0) {
                    return Res.imFail(req, 409, "already in deal later");
                }
            }
            // the chat hands its conversation: its id under "order_id", its type under "status"
            JsonObject d = new JsonObject();
            d.addProperty("order_id", req.store.nextId());
            d.addProperty("uid", Store.n(u, "uid"));
            d.addProperty("conv_id", req.num("order_id", 0));
            d.addProperty("conv_type", req.num("status", 0));
            d.addProperty("status", 0);
            d.addProperty("create_at", now());
            d.addProperty("update_at", now());
            msg.addProperty("deal_id", s(d, "order_id"));
            d.add("message", msg.deepCopy());
            req.store.list("dealLater").add(d);
            return Res.im(req, null);
        }));
        route("dealLater/remove", req -> imUser(req, u -> {
            JsonObject d = ownDeal(req, u);
            if (d == null) {
                return Res.imFail(req, 404, "not found");
            }
            req.store.remove("dealLater", "order_id", s(d, "order_id"));
            return Res.im(req, null);
        }));
        route("dealLater/done", req -> imUser(req, u -> {
            JsonObject d = ownDeal(req, u);
            if (d == null) {
                return Res.imFail(req, 404, "not found");
            }
            d.addProperty("status", 1);
            d.addProperty("update_at", now());
            return Res.im(req, null);
        }));
        route("dealLater/complete", req -> imUser(req, u -> {
            // "process all": every pending item of the user's becomes processed
            for (JsonObject d : dealLater(req.store, u)) {
                if (Store.n(d, "status") == 0) {
                    d.addProperty("status", 1);
                    d.addProperty("update_at", now());
                }
            }
            return Res.im(req, null);
        }));
        route("dealLater/list", req -> imUser(req, u -> {
            long status = req.num("status", 0);
            long after = req.num("order_id", 0);
            int size = req.integer("page_size", 20);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject d : dealLater(req.store, u)) {
                if (Store.n(d, "status") == status && (after <= 0 || Store.n(d, "order_id") < after)) {
                    items.add(d);
                }
            }
            items.sort((a, b) -> Long.compare(Store.n(b, "order_id"), Store.n(a, "order_id")));
            JsonArray datas = new JsonArray();
            String next = "";
            for (int i = 0; i < items.size() && i < size; i++) {
                JsonObject d = items.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("cid", Store.n(u, "cid"));
                o.addProperty("uid", Store.n(u, "uid"));
                JsonObject msg = d.getAsJsonObject("message");
                o.addProperty("conv_id", Store.n(d, "conv_id"));
                o.addProperty("conv_type", Store.n(d, "conv_type"));
                o.addProperty("create_at", Store.n(d, "create_at"));
                o.addProperty("update_at", Store.n(d, "update_at"));
                o.addProperty("deal_id", s(d, "order_id"));
                o.addProperty("order", s(d, "order_id"));
                o.addProperty("status", Store.n(d, "status"));
                o.add("msg", msg.deepCopy());
                datas.add(o);
                next = s(d, "order_id");
            }
            JsonObject o = new JsonObject();
            o.add("datas", datas);
            // the page reads the cursor as a number: "0" on the last page
            o.addProperty("next_order_id", items.size() > size ? next : "0");
            return Res.im(req, o);
        }));
        route("dealLater/count", req -> imUser(req, u -> {
            long count = dealLater(req.store, u).stream().filter(d -> Store.n(d, "status") == 0).count();
            JsonObject o = new JsonObject();
            o.addProperty("count", count);
            return Res.im(req, o);
        }));

        // ---- client settings (message-train switches) ----
        route("gointerface/client/getConfByKeys", req -> imUser(req, u -> {
            JsonObject conf = clientConf(req.store, u);
            JsonArray out = new JsonArray();
            JsonElement keys = req.get("keys");
            if (keys != null && keys.isJsonArray()) {
                for (JsonElement k : keys.getAsJsonArray()) {
                    JsonObject kv = new JsonObject();
                    kv.addProperty("key", k.getAsString());
                    kv.addProperty("value", conf.has(k.getAsString()) ? s(conf, k.getAsString()) : "0");
                    out.add(kv);
                }
            }
            return Res.datas(req, confDatas(u, out));
        }));
        route("gointerface/client/setConfByKeys", req -> imUser(req, u -> {
            JsonObject conf = clientConf(req.store, u);
            JsonElement datas = req.get("conf_datas");
            if (datas == null || !datas.isJsonArray()) {
                return Res.imFail(req, 400, "conf_datas missing");
            }
            JsonArray out = new JsonArray();
            for (JsonObject kv : Store.objects(datas.getAsJsonArray())) {
                if (kv.has("value") && !kv.get("value").isJsonNull()) {
                    conf.addProperty(s(kv, "key"), s(kv, "value"));
                }
                JsonObject o = new JsonObject();
                o.addProperty("key", s(kv, "key"));
                o.addProperty("value", conf.has(s(kv, "key")) ? s(conf, s(kv, "key")) : "0");
                out.add(o);
            }
            return Res.datas(req, confDatas(u, out));
        }));
    }

    private static List<JsonObject> collections(Store store, JsonObject u) {
        return store.where("collectionGroups", c -> s(c, "uid").equals(s(u, "uid")));
    }

    /** The collection named by collect_id; with none given, the user's only or latest one. */
    private static JsonObject ownCollection(Req req, JsonObject u) {
        String id = PlatformApi.first(req, "collect_id", "collection_id", "id");
        List<JsonObject> mine = WorkApi.sortByTime(collections(req.store, u), "tm_create");
        if (id.isEmpty()) {
            return null;
        }
        for (JsonObject c : mine) {
            if (id.equals(s(c, "collect_id"))) {
                return c;
            }
        }
        return null;
    }

    private static List<JsonObject> dealLater(Store store, JsonObject u) {
        return store.where("dealLater", d -> Store.n(d, "uid") == Store.n(u, "uid"));
    }

    private static JsonObject ownDeal(Req req, JsonObject u) {
        String id = req.str("order_id");
        for (JsonObject d : dealLater(req.store, u)) {
            if (id.equals(s(d, "order_id"))) {
                return d;
            }
        }
        return null;
    }

    private static JsonObject clientConf(Store store, JsonObject u) {
        JsonObject all = store.obj("clientConf");
        if (!all.has(s(u, "uid")) || !all.get(s(u, "uid")).isJsonObject()) {
            all.add(s(u, "uid"), new JsonObject());
        }
        return all.getAsJsonObject(s(u, "uid"));
    }

    private static JsonObject confDatas(JsonObject u, JsonArray values) {
        JsonObject d = new JsonObject();
        d.addProperty("uid", Store.n(u, "uid"));
        d.add("conf_datas", values);
        return d;
    }

    // ---------------------------------------------------------------- applications

    private static void registerApps() {
        route("im/bot/list", req -> imUser(req, u -> Res.datas(req, req.store.list("bots").deepCopy())));
        route("im/plugin/list", req -> imUser(req, u -> {
            JsonArray items = new JsonArray();
            for (JsonObject p : req.store.all("plugins")) {
                JsonObject o = p.deepCopy();
                o.addProperty("order", s(p, "order"));
                o.add("use_scope", new JsonObject());
                items.add(o);
            }
            JsonObject entry = new JsonObject();
            entry.add("datas", items);
            entry.addProperty("entrance", 1);
            JsonArray pluginList = new JsonArray();
            pluginList.add(entry);
            JsonObject d = new JsonObject();
            d.add("plugin_list", pluginList);
            return Res.datas(req, d);
        }));
        route("im/plugin/call", req -> imUser(req, u -> {
            JsonObject p = req.store.find("plugins", "id", req.str("plugin_id"));
            if (p == null) {
                return Res.imFail(req, 404, "plugin not found");
            }
            StringBuilder url = new StringBuilder(s(p, "web_url"));
            JsonObject params = req.obj("plugin_params");
            char sep = url.indexOf("?") < 0 ? '?' : '&';
            url.append(sep).append("uid=").append(s(u, "uid"));
            if (params != null) {
                for (String k : params.keySet()) {
                    url.append('&').append(encode(k)).append('=').append(encode(s(params, k)));
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("plugin_id", s(p, "id"));
            d.addProperty("url", url.toString());
            return Res.datas(req, d);
        }));
        // the task app of the login centre's app_conf: its page, by the user in "uid"; the create page's task
        // (JSON with title and leader_info after "#/create/true/") stays in the browser, so the page reads it itself
        StubServer.prefix("/task/", req -> {
            JsonObject u = req.str("uid").matches("\\d+") ? req.store.userByUid(Long.parseLong(req.str("uid"))) : null;
            if (u == null) {
                return Res.status(403, "no such user: " + req.str("uid"));
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>新建任务</title></head><body>"
                    + "<h3>新建任务</h3><p>创建人：" + s(u, "displayname") + "</p>"
                    + "<p>标题：<span id=\"title\"></span></p><p>负责人：<span id=\"leader\"></span></p><script>"
                    + "var m = /#\\/create\\/true\\/(.+)$/.exec(location.href), t = {};"
                    + "try { t = m ? JSON.parse(decodeURIComponent(m[1])) : {}; } catch (e) { t = JSON.parse(m[1]); }"
                    + "document.getElementById('title').textContent = t.title || '';"
                    + "document.getElementById('leader').textContent = t.leader_info && t.leader_info.name || '';"
                    + "</script></body></html>";
            return Res.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });
        route("corpconfig/getcorpad", req -> imUser(req, u -> {
            JsonArray ads = new JsonArray();
            for (JsonObject ad : req.store.all("corpAds")) {
                JsonObject o = new JsonObject();
                o.addProperty("ad_id", s(ad, "ad_id"));
                o.addProperty("title", s(ad, "title"));
                o.addProperty("description", s(ad, "description"));
                o.addProperty("resource_url", s(ad, "image_url"));
                o.addProperty("resource_md5", "");
                o.addProperty("resource_type", 1);
                o.addProperty("open_url", s(ad, "link"));
                o.addProperty("start_time", Store.n(ad, "start_time"));
                o.addProperty("end_time", Store.n(ad, "end_time"));
                o.addProperty("play_time", 3);
                o.addProperty("release_time", Store.n(ad, "start_time"));
                o.addProperty("create_time", Store.n(ad, "start_time"));
                o.addProperty("update_time", Store.n(ad, "start_time"));
                ads.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("cid", Store.n(u, "cid"));
            o.add("datas", ads);
            return Res.im(req, o);
        }));
        route("v2/upgrade/liveUpdate", req -> {
            JsonObject v = req.store.obj("imUpdate");
            // type 2 also offers the beta build
            boolean beta = "2".equals(req.str("type"));
            if (s(v, "beta").equals("true") && !beta) {
                return Res.datas(req, new JsonObject());
            }
            String current = req.str("client_ver");
            if (!current.isEmpty() && PlatformApi.compareVersions(s(v, "custom_version"), current) <= 0
                    && PlatformApi.compareVersions(s(v, "client_ver"), current) <= 0) {
                return Res.datas(req, new JsonObject());
            }
            JsonObject d = v.deepCopy();
            d.remove("beta");
            // the MD5 and size of the package that download_url serves, which the updater checks
            String url = s(d, "download_url");
            if (s(d, "file_md5").isEmpty() && url.contains("/files/")) {
                String pkg = FileApi.updatePackage(url.substring(url.indexOf("/files/") + "/files/".length()));
                d.addProperty("file_md5", Store.hex("MD5", pkg));
                d.addProperty("file_size", pkg.getBytes(StandardCharsets.UTF_8).length);
            }
            return Res.datas(req, d);
        });

        // ---- portal cards ----
        route("im/zenravik", req -> imUser(req, u -> {
            JsonObject z = req.store.obj("zenravik");
            JsonObject order = zenOrder(z, u);
            JsonArray hidden = Store.arr(order, "hide");
            String only = req.str("card_id");
            JsonArray cards = new JsonArray();
            JsonArray hides = new JsonArray();
            for (JsonObject c : sortedCards(z, order)) {
                if (!only.isEmpty() && !only.equals(s(c, "id"))) {
                    continue;
                }
                if (Store.contains(hidden, s(c, "id"))) {
                    JsonObject h = new JsonObject();
                    h.addProperty("id", s(c, "id"));
                    h.addProperty("name", s(c.getAsJsonObject("head"), "text"));
                    hides.add(h);
                } else {
                    cards.add(cardView(c, u));
                }
            }
            JsonArray shortcuts = new JsonArray();
            for (JsonObject app : req.store.all("apps")) {
                JsonObject t = new JsonObject();
                t.addProperty("id", s(app, "applicationguid"));
                t.addProperty("appid", Store.n(app, "app_id"));
                t.addProperty("name", s(app, "applicationname"));
                t.addProperty("icon_fid", "icon/" + s(app, "applicationguid") + ".png");
                shortcuts.add(t);
            }
            JsonObject d = new JsonObject();
            d.add("shortcuts", shortcuts);
            d.add("cards", cards);
            d.add("hides", hides);
            return Res.datas(req, d);
        }));
        route("im/zenravik/sort", req -> imUser(req, u -> {
            JsonObject order = zenOrder(req.store.obj("zenravik"), u);
            JsonElement card = req.get("card");
            JsonElement hide = req.get("hide");
            if (card == null || !card.isJsonArray()) {
                return Res.imFail(req, 400, "card missing");
            }
            order.add("card", card.deepCopy());
            order.add("hide", hide != null && hide.isJsonArray() ? hide.deepCopy() : new JsonArray());
            return Res.im(req, null);
        }));
        route("im/zenravik/read/card", req -> imUser(req, u -> {
            for (JsonObject c : Store.objects(Store.arr(req.store.obj("zenravik"), "cards"))) {
                for (JsonObject item : Store.objects(Store.arr(c, "items"))) {
                    if (req.str("card_msg_id").equals(s(item, "card_msg_id"))) {
                        if (!Store.contains(Store.arr(item, "readers"), s(u, "uid"))) {
                            Store.arr(item, "readers").add(s(u, "uid"));
                        }
                        return Res.im(req, null);
                    }
                }
            }
            return Res.imFail(req, 404, "card message not found");
        }));
        route("v2/sso/sign_in", req -> imUser(req, u -> {
            JsonObject app = req.store.find("apps", "app_id", req.str("appid"));
            if (app == null) {
                return Res.imFail(req, 404, "app not found");
            }
            String code = PlatformApi.digits(12);
            req.store.authCodes.put("oauth:" + s(app, "appkey") + ":" + code, s(u, "userguid"));
            JsonObject params = new JsonObject();
            params.addProperty("code", code);
            params.addProperty("appid", s(app, "app_id"));
            params.addProperty("type", req.str("type"));
            params.addProperty("head_action", req.str("head_action"));
            JsonObject d = new JsonObject();
            d.addProperty("url", s(app, "h5url"));
            d.add("params", params);
            return Res.datas(req, d);
        }));

        // ---- JS API of web applications ----
        route("v2/jsapi/auth_code", req -> imUser(req, u -> {
            String code = PlatformApi.digits(12);
            req.store.authCodes.put("jsapi:" + code, s(u, "userguid"));
            JsonObject d = new JsonObject();
            d.addProperty("code", code);
            return Res.datas(req, d);
        }));
        route("v2/jsapi/check_sign", req -> imUser(req, u -> {
            JsonObject app = req.store.find("apps", "app_id", req.str("appid"));
            if (app == null) {
                return Res.imFail(req, 404, "app not found");
            }
            // sign = SHA-1 of "appid=..&nonceStr=..&timeStamp=..&url=..&secret=<the app's secret>"
            String plain = "appid=" + req.str("appid") + "&nonceStr=" + req.str("nonceStr") + "&timeStamp="
                    + req.str("timeStamp") + "&url=" + req.str("url") + "&secret=" + s(app, "secret");
            if (!Store.hex("SHA-1", plain).equalsIgnoreCase(req.str("sign"))) {
                return Res.imFail(req, 40001, "signature check failed");
            }
            if (Math.abs(now() - req.num("timeStamp", 0) / (req.num("timeStamp", 0) > 100000000000L ? 1000 : 1)) > 600) {
                return Res.imFail(req, 40002, "signature expired");
            }
            return Res.im(req, null);
        }));
        route("v2/message/action", req -> imUser(req, u -> {
            JsonObject msg = req.obj("message");
            if (msg == null || s(msg, "appid").isEmpty()) {
                return Res.imFail(req, 400, "message missing");
            }
            JsonObject action = new JsonObject();
            action.addProperty("uid", s(u, "uid"));
            action.addProperty("time", now());
            action.add("message", msg.deepCopy());
            req.store.list("messageActions").add(action);
            JsonObject d = new JsonObject();
            d.addProperty("msgid", s(msg, "msgid"));
            d.add("value", msg.has("value") ? msg.get("value").deepCopy() : new JsonObject());
            return Res.datas(req, d);
        }));
    }

    private static String encode(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static JsonObject zenOrder(JsonObject z, JsonObject u) {
        JsonObject orders = z.has("order") && z.get("order").isJsonObject() ? z.getAsJsonObject("order") : new JsonObject();
        z.add("order", orders);
        if (!orders.has(s(u, "uid"))) {
            orders.add(s(u, "uid"), new JsonObject());
        }
        return orders.getAsJsonObject(s(u, "uid"));
    }

    private static List<JsonObject> sortedCards(JsonObject z, JsonObject order) {
        List<JsonObject> cards = new ArrayList<>(Store.objects(Store.arr(z, "cards")));
        JsonArray sequence = Store.arr(order, "card");
        cards.sort((a, b) -> Integer.compare(position(sequence, s(a, "id")), position(sequence, s(b, "id"))));
        return cards;
    }

    private static int position(JsonArray sequence, String id) {
        for (int i = 0; i < sequence.size(); i++) {
            if (sequence.get(i).getAsString().equals(id)) {
                return i;
            }
        }
        return Integer.MAX_VALUE;
    }

    /** A portal card (PortalCard) with the messages the user has not read as its form. */
    private static JsonObject cardView(JsonObject c, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(c, "id"));
        o.addProperty("appid", Store.n(c, "appid"));
        o.addProperty("columns", Store.n(c, "columns"));
        o.addProperty("hint", s(c, "hint"));
        o.addProperty("tpl", s(c, "tpl"));
        o.addProperty("icon_fid", s(c, "icon_fid"));
        JsonObject head = c.getAsJsonObject("head").deepCopy();
        head.add("events", new JsonArray());
        o.add("head", head);
        JsonArray form = new JsonArray();
        List<JsonObject> unread = new ArrayList<>();
        for (JsonObject item : Store.objects(Store.arr(c, "items"))) {
            if (!Store.contains(Store.arr(item, "readers"), s(u, "uid"))) {
                unread.add(item);
            }
        }
        for (JsonObject item : unread) {
            // the item as the card's template reads it (a common-app item names its own app), minus who read it
            JsonObject f = item.deepCopy();
            f.remove("readers");
            f.addProperty("click_to_delete", "1");
            f.addProperty("msgtotal", String.valueOf(unread.size()));
            f.addProperty("appid", f.has("appid") ? Store.n(f, "appid") : Store.n(c, "appid"));
            form.add(f);
        }
        o.add("form", form);
        return o;
    }

    // ---------------------------------------------------------------- calls (urgent notifications)

    private static void registerCalls() {
        route("call/create", req -> imUser(req, u -> {
            JsonElement to = req.get("to_users");
            JsonObject conv = req.obj("conversation");
            if (to == null || !to.isJsonArray() || to.getAsJsonArray().size() == 0 || conv == null) {
                return Res.imFail(req, 400, "to_users and conversation are required");
            }
            JsonObject call = new JsonObject();
            String id = String.valueOf(req.store.nextId());
            call.addProperty("call_id", id);
            call.addProperty("from_uid", Store.n(u, "uid"));
            call.addProperty("cid", Store.n(u, "cid"));
            call.addProperty("content", req.str("content"));
            call.addProperty("sms_notice", req.str("sms_notice"));
            call.addProperty("created_at", now());
            call.add("conversation", conv.deepCopy());
            JsonArray receivers = new JsonArray();
            for (JsonObject t : Store.objects(to.getAsJsonArray())) {
                JsonObject target = req.store.userByUid(Store.n(t, "uid"));
                if (target == null) {
                    return Res.imFail(req, 404, "user not found: " + s(t, "uid"));
                }
                JsonObject r = new JsonObject();
                r.addProperty("id", req.store.nextId());
                r.addProperty("uid", Store.n(t, "uid"));
                r.addProperty("cid", Store.n(target, "cid"));
                r.addProperty("status", 0);
                r.addProperty("notified", false);
                r.addProperty("created_at", now());
                r.addProperty("updated_at", now());
                receivers.add(r);
            }
            call.add("receivers", receivers);
            req.store.list("calls").add(call);
            // the call reaches its receivers as a message of the chat it was made from: an action attachment of
            // func type "call" whose data is the call (CallMessageContent) and its receivers, shown with its word
            // (body) and the caller's "call again" button (business "call", event "repeat")
            JsonObject datas = callView(req.store, call);
            datas.addProperty("delay_time", 0);
            datas.addProperty("srv_msg_id", "0");
            JsonArray uids = new JsonArray();
            for (JsonObject t : Store.objects(to.getAsJsonArray())) {
                uids.add(s(t, "uid"));
            }
            JsonObject data = new JsonObject();
            data.add("datas", datas);
            data.add("uids", uids);
            JsonObject att = new JsonObject();
            att.addProperty("funcType", "call");
            att.addProperty("funcData", data.toString());
            att.addProperty("summary", req.str("content"));
            JsonObject body = new JsonObject();
            body.addProperty("title", "强提醒");
            body.addProperty("content", req.str("content"));
            att.add("body", body);
            att.add("action", JsonParser.parseString("[{\"text\":\"再次呼叫\",\"business\":{\"name\":\"call\","
                    + "\"data\":{\"event\":\"repeat\",\"call_id\":\"" + id + "\"}}}]"));
            MsgApi.post(req.store, u, (int) Store.n(conv, "type"), Store.n(conv, "targeted"), att, req.str("content"));
            JsonObject o = new JsonObject();
            o.addProperty("call_id", id);
            return Res.im(req, o);
        }));
        route("call/response", req -> imUser(req, u -> {
            JsonObject call = req.store.find("calls", "call_id", req.str("call_id"));
            JsonObject r = call == null ? null : receiver(call, Store.n(u, "uid"));
            if (r == null) {
                return Res.imFail(req, 404, "call not found");
            }
            r.addProperty("status", req.num("status", 0));
            r.addProperty("reply", req.str("content"));
            r.addProperty("updated_at", now());
            // the caller and the receiver's other devices learn that the call was answered (protocol 1005, event 1)
            JsonObject answer = new JsonObject();
            answer.addProperty("event", 1);
            answer.addProperty("callId", s(call, "call_id"));
            req.store.push(List.of(s(req.store.userByUid(Store.n(call, "from_uid")), "userguid"), s(u, "userguid")),
                    ChatApi.transparent(1005, answer.toString()), req.store.sessions.get(req.token()));
            return Res.im(req, null);
        }));
        route("call/list/offline", req -> imUser(req, u -> {
            JsonArray datas = new JsonArray();
            for (JsonObject call : req.store.all("calls")) {
                JsonObject r = receiver(call, Store.n(u, "uid"));
                if (r == null || Store.n(r, "status") != 0 || r.get("notified").getAsBoolean()) {
                    continue;
                }
                datas.add(callView(req.store, call));
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", datas.size());
            o.add("datas", datas);
            return Res.im(req, o);
        }));
        route("call/notify/reset", req -> imUser(req, u -> {
            for (JsonObject call : req.store.all("calls")) {
                JsonObject r = receiver(call, Store.n(u, "uid"));
                if (r != null) {
                    r.addProperty("notified", true);
                }
            }
            return Res.im(req, null);
        }));
        route("call/repeat", req -> imUser(req, u -> {
            JsonObject call = req.store.find("calls", "call_id", req.str("call_id"));
            if (call == null || Store.n(call, "from_uid") != Store.n(u, "uid")) {
                return Res.imFail(req, 404, "call not found");
            }
            call.addProperty("repeat", "1".equals(req.str("status")));
            call.addProperty("sms_notice", req.str("sms_notice"));
            if ("1".equals(req.str("status"))) {
                for (JsonObject r : Store.objects(Store.arr(call, "receivers"))) {
                    if (Store.n(r, "status") == 0) {
                        r.addProperty("notified", false);
                    }
                }
            }
            return Res.im(req, null);
        }));
        route("call/list", req -> imUser(req, u -> {
            JsonObject call = req.store.find("calls", "call_id", req.str("call_id"));
            if (call == null) {
                return Res.imFail(req, 404, "call not found");
            }
            boolean expired = now() - Store.n(call, "created_at") > CALL_EXPIRE_SECONDS;
            JsonObject accepted = statusGroup(req.store, call, r -> Store.n(r, "status") == 1);
            JsonObject missed = statusGroup(req.store, call, r -> Store.n(r, "status") != 1 && (expired || Store.n(r, "status") >= 2));
            JsonObject waiting = statusGroup(req.store, call, r -> Store.n(r, "status") == 0 && !expired);
            JsonObject d = new JsonObject();
            d.add("accepted", accepted);
            d.add("missed", missed);
            d.add("expired", expired ? missed.deepCopy() : waiting);
            d.addProperty("created_at", Store.n(call, "created_at"));
            return Res.datas(req, d);
        }));
        route("call/list/missed", req -> imUser(req, u -> {
            long count = 0;
            for (JsonObject call : req.store.all("calls")) {
                JsonObject r = receiver(call, Store.n(u, "uid"));
                if (r != null && Store.n(r, "status") == 0) {
                    count++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("app_id", "call");
            o.addProperty("app_name", "紧急呼叫");
            o.addProperty("count", count);
            return Res.im(req, o);
        }));
    }

    /** A call as its receivers read it (the offline list, the call's chat message). */
    private static JsonObject callView(Store store, JsonObject call) {
        JsonObject from = store.userByUid(Store.n(call, "from_uid"));
        JsonObject d = new JsonObject();
        d.addProperty("call_id", s(call, "call_id"));
        d.addProperty("cid", Store.n(call, "cid"));
        d.addProperty("uid", Store.n(call, "from_uid"));
        d.addProperty("name", s(from, "displayname"));
        d.addProperty("avatar", from == null ? "" : Views.avatarUrl(from));
        d.addProperty("content", s(call, "content"));
        d.addProperty("created_at", Store.n(call, "created_at"));
        d.add("conversation", call.getAsJsonObject("conversation").deepCopy());
        return d;
    }

    private static JsonObject receiver(JsonObject call, long uid) {
        for (JsonObject r : Store.objects(Store.arr(call, "receivers"))) {
            if (Store.n(r, "uid") == uid) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject statusGroup(Store store, JsonObject call, java.util.function.Predicate<JsonObject> test) {
        JsonArray datas = new JsonArray();
        for (JsonObject r : Store.objects(Store.arr(call, "receivers"))) {
            if (test.test(r)) {
                JsonObject d = new JsonObject();
                d.addProperty("id", Store.n(r, "id"));
                d.addProperty("call_id", s(call, "call_id"));
                d.addProperty("uid", Store.n(r, "uid"));
                d.addProperty("cid", Store.n(r, "cid"));
                d.addProperty("status", Store.n(r, "status"));
                d.addProperty("user_name", s(store.userByUid(Store.n(r, "uid")), "displayname"));
                d.addProperty("created_at", Store.n(r, "created_at"));
                d.addProperty("updated_at", Store.n(r, "updated_at"));
                datas.add(d);
            }
        }
        JsonObject g = new JsonObject();
        g.addProperty("count", datas.size());
        g.add("datas", datas);
        return g;
    }

    // ---------------------------------------------------------------- conferences

    /**
     * Conference states (KKConferenceInfo.status): 1 running, 2 ended. User states (ConferenceUser): 1 connecting
     * (invited, ringing), 2 in the meeting, 3 offline, 5 refused, 6 left; 1 to 3 are in the room.
     */
    static final int RUNNING = 1;
    static final int ENDED = 2;
    static final int CONNECTING = 1;

    private static void registerConferences() {
        route("im/conference/create", req -> imUser(req, u -> {
            long me = Store.n(u, "uid");
            if (!"1".equals(req.str("force"))) {
                JsonObject mine = activeConference(req.store, me);
                if (mine != null) {
                    return Res.imFail(req, 10005001, "already in a conference");
                }
            }
            JsonObject conf = new JsonObject();
            conf.addProperty("room_id", "room-" + req.store.nextId());
            conf.addProperty("group_id", req.num("group_id", 0));
            conf.addProperty("creator", me);
            conf.addProperty("start_time", now());
            conf.addProperty("status", RUNNING);
            conf.addProperty("media", req.integer("media", 1));
            JsonArray users = new JsonArray();
            JsonObject creator = confUser(req.store, conf, me, me, CONNECTING);
            creator.addProperty("dev_type", devType(req));
            users.add(creator);
            JsonElement invited = req.get("users");
            if (invited != null && invited.isJsonArray()) {
                for (JsonElement e : invited.getAsJsonArray()) {
                    long uid = e.getAsLong();
                    if (uid != me && req.store.userByUid(uid) != null) {
                        users.add(confUser(req.store, conf, uid, me, CONNECTING));
                    }
                }
            }
            conf.add("users", users);
            req.store.list("conferences").add(conf);
            pushConference(req, conf, 11001, invited);
            return Res.datas(req, conf.deepCopy());
        }));
        route("im/conference/get", req -> imUser(req, u -> {
            JsonObject conf = req.store.find("conferences", "room_id", req.str("room_id"));
            return conf == null ? Res.imFail(req, 404, "conference not found") : Res.datas(req, conf.deepCopy());
        }));
        route("im/conference/my", req -> imUser(req, u -> {
            JsonObject conf = activeConference(req.store, Store.n(u, "uid"));
            return Res.datas(req, conf == null ? new JsonObject() : conf.deepCopy());
        }));
        route("im/conference/ping", req -> imUser(req, u -> {
            JsonObject conf = req.store.find("conferences", "room_id", req.str("room_id"));
            if (conf == null || Store.n(conf, "status") != RUNNING) {
                return Res.imFail(req, 10005002, "conference ended");
            }
            JsonObject o = new JsonObject();
            o.addProperty("room_id", s(conf, "room_id"));
            return Res.im(req, o);
        }));
        route("im/conference/invite", req -> imUser(req, u -> {
            JsonObject conf = req.store.find("conferences", "room_id", req.str("room_id"));
            if (conf == null || Store.n(conf, "status") != RUNNING) {
                return Res.imFail(req, 10005002, "conference ended");
            }
            JsonElement invited = req.get("users");
            if (invited != null && invited.isJsonArray()) {
                for (JsonElement e : invited.getAsJsonArray()) {
                    long uid = e.getAsLong();
                    JsonObject existing = confMember(conf, uid);
                    if (existing == null && req.store.userByUid(uid) != null) {
                        Store.arr(conf, "users").add(confUser(req.store, conf, uid, Store.n(u, "uid"), CONNECTING));
                    } else if (existing != null && !inRoom(existing)) {
                        existing.addProperty("status", CONNECTING);
                        existing.addProperty("inviter", Store.n(u, "uid"));
                    }
                }
                pushConference(req, conf, 11001, invited);
            }
            return Res.datas(req, conf.deepCopy());
        }));
        route("im/conference/action", req -> imUser(req, u -> {
            JsonObject conf = req.store.find("conferences", "room_id", req.str("room_id"));
            JsonObject member = conf == null ? null : confMember(conf, Store.n(u, "uid"));
            if (member == null) {
                return Res.imFail(req, 404, "not in the conference");
            }
            member.addProperty("status", req.num("status", Store.n(member, "status")));
            member.addProperty("dev_type", devType(req));
            member.addProperty("mic", req.num("mic", Store.n(member, "mic")));
            member.addProperty("camera", req.num("camera", Store.n(member, "camera")));
            member.addProperty("front", req.num("front", Store.n(member, "front")));
            if (!req.str("stream_id").isEmpty()) {
                member.addProperty("stream_id", req.str("stream_id"));
            }
            boolean anyone = false;
            JsonArray uids = new JsonArray();
            for (JsonObject m : Store.objects(Store.arr(conf, "users"))) {
                anyone |= inRoom(m);
                uids.add(m.get("uid"));
            }
            if (!anyone) {
                conf.addProperty("status", ENDED);
            }
            pushConference(req, conf, 11002, uids);
            return Res.im(req, null);
        }));
        route("im/conference/token", req -> imUser(req, u -> {
            JsonObject conf = req.store.find("conferences", "room_id", req.str("room_id"));
            if (conf == null || confMember(conf, Store.n(u, "uid")) == null) {
                return Res.imFail(req, 403, "not in the conference");
            }
            String token = Base64.getEncoder().encodeToString((s(conf, "room_id") + ":" + req.str("user") + ":"
                    + req.str("role") + ":" + req.store.newGuid()).getBytes(StandardCharsets.UTF_8));
            JsonObject d = new JsonObject();
            d.addProperty("token", token);
            d.add("ice_servers", new JsonArray());
            return Res.datas(req, d);
        }));
    }

    /**
     * Tells the given users but the acting session of a conference: a transparent message, protocol 1100, whose
     * event is 11001 (an invitation) or 11002 (a change of the conference or its users).
     */
    private static void pushConference(Req req, JsonObject conf, int event, JsonElement uids) {
        JsonObject content = new JsonObject();
        content.addProperty("event", event);
        content.add("datas", conf.deepCopy());
        req.store.push(req.store.guids(uids != null && uids.isJsonArray() ? uids.getAsJsonArray() : new JsonArray()),
                ChatApi.transparent(1100, content.toString()), req.store.sessions.get(req.token()));
    }

    private static JsonObject confUser(Store store, JsonObject conf, long uid, long inviter, int status) {
        JsonObject u = store.userByUid(uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("cid", Store.n(u, "cid"));
        o.addProperty("room_id", s(conf, "room_id"));
        o.addProperty("status", status);
        o.addProperty("type", uid == inviter ? 1 : 0);
        o.addProperty("mic", 1);
        o.addProperty("camera", Store.n(conf, "media") == 2 ? 1 : 0);
        o.addProperty("front", 1);
        o.addProperty("dev_type", 0);
        o.addProperty("inviter", inviter);
        o.addProperty("stream_id", "");
        return o;
    }

    /** The device of the request's session (its IM login's devType), as a member's dev_type. */
    private static int devType(Req req) {
        Store.Session session = req.store.sessions.get(req.token());
        return session == null ? 0 : session.devType;
    }

    private static boolean inRoom(JsonObject member) {
        long status = Store.n(member, "status");
        return status >= CONNECTING && status <= 3;
    }

    private static JsonObject confMember(JsonObject conf, long uid) {
        for (JsonObject m : Store.objects(Store.arr(conf, "users"))) {
            if (Store.n(m, "uid") == uid) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject activeConference(Store store, long uid) {
        for (JsonObject c : store.all("conferences")) {
            JsonObject m = confMember(c, uid);
            if (Store.n(c, "status") == RUNNING && m != null && inRoom(m)) {
                return c;
            }
        }
        return null;
    }
}
