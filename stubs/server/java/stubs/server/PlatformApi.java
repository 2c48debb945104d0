/*
 * Part of the stub backend (StubServer): the platform's start path and account services, in the
 * platform envelope (status/custom). Start parameters and the tab list, hot start and update checks,
 * the login (oauth2/token) and its checks (login id, SMS codes, trusted devices, gesture password,
 * rate limits), the OAuth code flow for applets, the user info, password changes, notices and the
 * help centre, error-log uploads.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static stubs.server.StubServer.route;
import static stubs.server.Store.s;

final class PlatformApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Seconds a token lives (expires_in); the app refreshes it some minutes before. */
    static final int TOKEN_SECONDS = 7200;

    private PlatformApi() {
    }

    static void register() {
        // ---- start ----
        // the boot check before the start (AppBootHelper): the installed versions to stop, and the repair package
        route("pluginjson/appboot", req -> Res.json(req.store.obj("appboot").deepCopy()));
        route("pluginjson", req -> Res.json(req.store.obj("appbootUpdate").deepCopy()));
        route("system/appstartparams", PlatformApi::appStartParams);
        route("system/tablist", req -> {
            // asked signed out too (post-login), but a token of no session (ended by a password reset) is refused
            if (!req.token().isEmpty() && req.user() == null) {
                return Res.unauthorized();
            }
            JsonObject custom = new JsonObject();
            custom.add("tablist", req.store.obj("app").getAsJsonArray("tabs").deepCopy());
            return Res.ok(custom);
        });
        route("mobilelogin/apphotstart", req -> {
            JsonObject u = req.user();
            req.store.list("hotStarts").add(logEntry(req, u));
            JsonObject custom = new JsonObject();
            custom.addProperty("islogin", u != null ? "1" : "0");
            return Res.ok(custom);
        });
        route("update/checkappupdate", req -> update(req, false));
        route("update/checkgrayupdate", req -> update(req, true));
        route("checkmobileversion", req -> {
            JsonObject v = req.store.obj("app").getAsJsonObject("version");
            JsonObject custom = new JsonObject();
            boolean newer = compareVersions(s(v, "version"), req.str("mobileversion")) > 0;
            custom.addProperty("isupdate", newer ? "1" : "0");
            custom.addProperty("version", s(v, "version"));
            custom.addProperty("downloadurl", s(v, "downloadurl"));
            custom.addProperty("updatedesc", s(v, "updatedesc"));
            custom.addProperty("isforce", s(v, "isforce"));
            return Res.ok(custom);
        });
        route("system/getagreementversion", req -> {
            JsonObject custom = new JsonObject();
            custom.addProperty("agreementVersion", s(req.store.obj("app"), "agreementVersion"));
            return Res.ok(custom);
        });
        route("error/uploaderror", req -> {
            JsonObject entry = logEntry(req, req.user());
            entry.add("params", req.params.deepCopy());
            for (Req.Part p : req.files) {
                entry.addProperty("file", p.fileName);
                entry.addProperty("filesize", p.data.length);
            }
            req.store.list("errorLogs").add(entry);
            return Res.ok(Req.text("1"));
        });
        route("error/uploadappdownloadtag", req -> {
            req.store.list("downloadTags").add(logEntry(req, req.user()));
            return Res.ok();
        });

        // ---- login ----
        route("oauth2/token", PlatformApi::token);
        route("mobilelogin/checkloginid", req -> {
            JsonObject u = req.store.userByAccount(first(req, "loginid", "loginId", "account"));
            if (u == null) {
                return errorCode("004", "账号不存在");
            }
            return Res.ok(bindings(req.store, u));
        });
        route("mobilelogin/checkpassword", req -> {
            JsonObject u = req.user();
            if (u == null) {
                u = req.store.userByAccount(first(req, "loginid", "loginId"));
            }
            if (u == null) {
                return errorCode("004", "账号不存在");
            }
            boolean ok = Store.passwordMatches(u, first(req, "password", "pwd", "oldpwd"));
            if (!ok) {
                return Res.fail("密码错误");
            }
            JsonObject custom = new JsonObject();
            custom.addProperty("result", "1");
            return Res.ok(custom);
        });
        route("mobilelogin/getsmscode", req -> sendSms(req, first(req, "loginid", "loginId"), req.str("mobile")));
        route("personal_sendshellsmsverifycode_mobile_v8", req -> {
            String mobile = first(req, "mobile", "phone", "cellphone", "phonenum");
            if (mobile.isEmpty() && req.user() != null) {
                mobile = s(req.user(), "mobile");
            }
            // a new code to a number whose last one is still unused is guarded: HTTP 429 with the check to pass
            // (customverification, JSON text: the guard's operationratelimituuid and the mode, the password)
            if (req.store.smsCodes.containsKey(mobile)) {
                String operation = digits(16);
                req.store.obj("rateLimits").addProperty(operation, mobile);
                JsonObject check = new JsonObject();
                check.addProperty("operationratelimituuid", operation);
                check.addProperty("mode", "password");
                JsonObject body = Res.platform(0, "操作过于频繁，请验证后重试", new JsonObject());
                body.addProperty("customverification", check.toString());
                return Res.json(429, body);
            }
            return sendSms(req, "", mobile);
        });
        route("personal_sendshellsmsverifycode_id_v8", req -> {
            String account = first(req, "loginid", "userguid");
            JsonObject u = req.store.user(account);
            return sendSms(req, u != null ? s(u, "loginid") : account, "");
        });
        route("mobilelogin/verifysmscode", PlatformApi::verifySms);
        route("personal_checkshellsmsverifycode_v8", PlatformApi::verifySms);
        route("mobilelogin/getdevicecode", req -> {
            JsonObject u = req.user();
            if (u == null) {
                return Res.unauthorized();
            }
            String code = issueDeviceCode(req.store, u);
            JsonObject custom = new JsonObject();
            custom.addProperty("code", code);
            custom.addProperty("devicecode", code);
            return Res.ok(custom);
        });
        route("mobilelogin/addreliablebydevicecode", req -> {
            String userguid = req.store.authCodes.remove("device:" + first(req, "code", "devicecode"));
            if (userguid == null) {
                return Res.fail("设备码错误或已失效");
            }
            // the password comes SM2-encrypted with the app's default key; the answer is the login's token too
            JsonObject u = req.store.user(userguid);
            if (!Store.passwordMatches(u, Sm2.decrypt(req.store, req.str("password")))) {
                return Res.fail("密码错误");
            }
            JsonObject custom = trustDevice(req, u);
            for (Map.Entry<String, JsonElement> e : tokenOf(req.store.login(u), "").entrySet()) {
                custom.add(e.getKey(), e.getValue());
            }
            return Res.ok(custom);
        });
        route("addreliablebysms", req -> {
            JsonObject u = req.store.userByAccount(first(req, "loginid", "loginId"));
            if (u == null) {
                return errorCode("004", "账号不存在");
            }
            if (!checkSms(req.store, u, first(req, "sms", "smscode", "code"))) {
                return Res.fail("验证码错误或已失效");
            }
            return Res.ok(trustDevice(req, u));
        });
        route("addreliabledevice", req -> {
            JsonObject u = req.user();
            if (u == null) {
                return Res.unauthorized();
            }
            String code = req.str("code");
            if (!code.isEmpty() && !checkSms(req.store, u, code)) {
                return Res.fail("验证码错误或已失效");
            }
            return Res.ok(trustDevice(req, u));
        });
        route("checkuser", req -> withUser(req, u -> {
            // 1001 a disabled account, 1003 a device the account must trust first (SessionService fails on both)
            JsonObject custom = new JsonObject();
            String device = first(req, "deviceid", "deviceId");
            if ("1".equals(s(u, "locked"))) {
                custom.addProperty("code", 1001);
                custom.addProperty("desc", "账号已被禁用");
            } else if (u.has("devicecheck") && u.get("devicecheck").getAsBoolean() && !device.isEmpty()
                    && !Store.contains(Store.arr(u, "devices"), device)) {
                custom.addProperty("code", 1003);
                custom.addProperty("desc", "当前设备未认证，请先验证设备");
            } else {
                custom.addProperty("code", 1);
                custom.addProperty("desc", "正常");
            }
            custom.addProperty("version", s(req.store.obj("app").getAsJsonObject("version"), "version"));
            return Res.ok(custom);
        }));
        route("operationratelimit/validate", PlatformApi::rateLimit);

        // ---- gesture password ----
        route("enablegesturepassword", req -> withUser(req, u -> {
            JsonObject custom = new JsonObject();
            if (req.has("enable") || req.has("enablegesturepassword")) {
                String v = first(req, "enable", "enablegesturepassword");
                u.addProperty("enablegesturepassword", "1".equals(v) || "true".equalsIgnoreCase(v));
            }
            custom.addProperty("enablegesturepassword", u.has("enablegesturepassword") && u.get("enablegesturepassword").getAsBoolean());
            custom.addProperty("hasgesturepassword", !s(u, "gesturepassword").isEmpty());
            return Res.ok(custom);
        }));
        route("uploadgesturepassword", req -> withUser(req, u -> {
            String g = first(req, "gesturepassword", "password");
            if (g.isEmpty()) {
                return Res.fail("手势密码不能为空");
            }
            u.addProperty("gesturepassword", g);
            u.addProperty("enablegesturepassword", true);
            return Res.ok();
        }));
        route("checkgesturepassword", req -> withUser(req, u -> {
            String g = first(req, "gesturepassword", "password");
            if (s(u, "gesturepassword").isEmpty() || !s(u, "gesturepassword").equals(g)) {
                return Res.fail("手势密码错误");
            }
            return Res.ok();
        }));
        route("deletegesturepassword", req -> withUser(req, u -> {
            u.addProperty("gesturepassword", "");
            u.addProperty("enablegesturepassword", false);
            return Res.ok();
        }));

        // ---- face (the arcface plugin's features, kept on the user named by uuid) ----
        route("face/addfeature", req -> withFaceUser(req, u -> {
            if (req.str("feature").isEmpty()) {
                return Res.fail("人脸特征为空");
            }
            u.addProperty("facefeature", req.str("feature"));
            u.addProperty("facebinding", 1);
            JsonObject custom = new JsonObject();
            custom.addProperty("result", s(u, "loginid"));
            return Res.ok(custom);
        }));
        route("face/compare", req -> withFaceUser(req, u -> {
            if (s(u, "facefeature").isEmpty()) {
                return Res.fail("未注册人脸");
            }
            JsonObject custom = new JsonObject();
            custom.addProperty("result", String.valueOf(faceSimilarity(s(u, "facefeature"), req.str("feature"))));
            return Res.ok(custom);
        }));
        route("face/query", req -> withFaceUser(req, u -> {
            JsonObject custom = new JsonObject();
            custom.addProperty("result", s(u, "facefeature").isEmpty() ? "0" : "1");
            return Res.ok(custom);
        }));
        route("face/delete", req -> withFaceUser(req, u -> {
            u.addProperty("facefeature", "");
            u.addProperty("facebinding", 0);
            return Res.ok();
        }));

        // ---- passwords and phone ----
        route("mobilelogin/resetpwd", PlatformApi::resetPassword);
        
        route("personal_resetpassword_v8", PlatformApi::resetPassword);
        route("personalpasswod_edit_v7", req -> {
            JsonObject u = req.user();
            if (u == null) {
                return Res.unauthorized();
            }
            if (!Store.passwordMatches(u, req.str("oldpwd"))) {
                return Res.fail("原密码错误");
            }
            return setPassword(u, req.str("newpwd"));
        });
        route("personal_updatephonenum_v8", req -> withUser(req, u -> {
            String mobile = first(req, "mobile", "phone", "newmobile");
            if (mobile.isEmpty()) {
                return Res.fail("手机号不能为空");
            }
            if (req.has("pwd") && !Store.passwordMatches(u, req.str("pwd"))) {
                return Res.fail("密码错误");
            }
            String code = first(req, "verifycode", "code", "smscode");
            if (code.isEmpty() || !code.equals(req.store.smsCodes.get(mobile))) {
                return Res.fail("验证码错误或已失效");
            }
            req.store.smsCodes.remove(mobile);
            u.addProperty("mobile", mobile);
            AddressApi.touch(u);
            return Res.ok();
        }));

        // ---- OAuth code flow of applets ----
        route("common/getUserAuthCode", PlatformApi::authCode);
        route("frame/getUserAuthCode", PlatformApi::authCode);
        // a check code bound to the signed-in user (the OA custom plugin's createCheckCodeAction)
        route("createcheckcode", req -> withUser(req, u -> {
            String code = digits(6);
            req.store.authCodes.put("checkcode:" + code, s(u, "userguid"));
            JsonObject custom = new JsonObject();
            custom.addProperty("result", code);
            return Res.ok(custom);
        }));
        route("common/getUserAuthToken", req -> {
            JsonObject app = req.store.find("apps", "appkey", req.str("client_id"));
            if (app == null || !s(app, "secret").equals(req.str("client_secret"))) {
                return Res.fail("应用不存在或密钥错误");
            }
            String userguid = req.store.authCodes.remove("oauth:" + req.str("client_id") + ":" + req.str("code"));
            if (userguid == null) {
                return Res.fail("授权码错误或已失效");
            }
            return Res.ok(tokenOf(req.store.login(req.store.user(userguid)), s(app, "appkey")));
        });
        route("system/getappinfobyappkey", req -> {
            JsonObject app = req.store.find("apps", "appkey", req.str("appkey"));
            if (app == null) {
                return Res.fail("应用不存在");
            }
            JsonObject custom = new JsonObject();
            custom.addProperty("appkey", s(app, "appkey"));
            custom.addProperty("appName", s(app, "applicationname"));
            custom.addProperty("logoUrl", s(app, "imgurl"));
            custom.addProperty("applicationguid", s(app, "applicationguid"));
            return Res.ok(custom);
        });

        // ---- user ----
        route("getuserinfo_guid_v8", PlatformApi::currentUser);
        route("getuserinfo_guid_v7", PlatformApi::currentUser);
        route("getuserrole", req -> withUser(req, u -> {
            JsonObject custom = new JsonObject();
            custom.add("roleNameList", Store.arr(u, "roles").deepCopy());
            return Res.ok(custom);
        }));
        route("usereditor/updateuserstatus", req -> withUser(req, u -> {
            u.addProperty("workstatus", req.str("userStatus"));
            JsonObject custom = new JsonObject();
            custom.addProperty("userStatus", s(u, "workstatus"));
            return Res.ok(custom);
        }));
        route("getcornercountlist_v7", req -> withUser(req, u -> {
            JsonArray list = new JsonArray();
            for (String type : req.str("typestr").split(",")) {
                if (type.trim().isEmpty()) {
                    continue;
                }
                JsonObject c = new JsonObject();
                c.addProperty("type", type.trim());
                c.addProperty("count", String.valueOf(cornerCount(req.store, u, type.trim())));
                list.add(c);
            }
            JsonObject custom = new JsonObject();
            custom.add("cornerlist", list);
            return Res.ok(custom);
        }));
        route("feedback", req -> {
            JsonObject entry = logEntry(req, req.user());
            entry.addProperty("content", req.str("content"));
            if (req.str("content").trim().isEmpty()) {
                return Res.fail("反馈内容不能为空");
            }
            req.store.list("feedback").add(entry);
            return Res.ok();
        });

        // ---- notices and help ----
        route("listallnotice_v7", PlatformApi::noticeList);
        route("noticelater_v7", req -> withUser(req, u -> {
            JsonObject n = req.store.find("notices", "messageguid", req.str("messageguid"));
            if (n == null) {
                return Res.fail("通知不存在");
            }
            long until = System.currentTimeMillis() + req.num("delaymin", 0) * 60_000L;
            Store.arr(n, "delays").add(s(u, "userguid") + ":" + until);
            return Res.ok();
        }));
        route("helpcenter/help_noticelist", PlatformApi::helpList);
        route("helpcenter/help_visitread", req -> withUser(req, u -> {
            JsonElement guids = req.get("guids");
            int marked = 0;
            if (guids != null && guids.isJsonArray()) {
                for (JsonElement g : guids.getAsJsonArray()) {
                    JsonObject h = req.store.find("helpNotices", "guid", g.getAsString());
                    if (h != null && !Store.contains(Store.arr(h, "readers"), s(u, "userguid"))) {
                        Store.arr(h, "readers").add(s(u, "userguid"));
                        marked++;
                    }
                }
            }
            JsonObject custom = new JsonObject();
            custom.addProperty("count", marked);
            return Res.ok(custom);
        }));
    }

    // ---------------------------------------------------------------- start

    private static Res appStartParams(Req req) {
        JsonObject app = req.store.obj("app");
        if (!req.str("appguid").isEmpty() && !req.str("appguid").equals(s(app, "appguid"))) {
            return Res.fail("应用标识不存在：" + req.str("appguid"));
        }
        JsonObject custom = new JsonObject();
        for (String key : new String[]{"launchpic", "hasface", "hassms", "theme", "apptype", "empversion", "iconurl", "sso_url", "params"}) {
            if (app.has(key)) {
                custom.add(key, app.get(key).deepCopy());
            }
        }
        return Res.ok(custom);
    }

    private static Res update(Req req, boolean gray) {
        JsonObject v = req.store.obj("app").getAsJsonObject("version");
        String current = first(req, "version", "appversion", "currentversion");
        boolean offered = (!gray || (v.has("gray") && v.get("gray").getAsBoolean()))
                && (current.isEmpty() || compareVersions(s(v, "version"), current) > 0);
        if (!offered) {
            return Res.ok(new JsonObject());
        }
        return Res.ok(Store.pick(v, "version", "downloadurl", "updatedesc", "isforce"));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0;
            int q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- login

    /**
     * The OAuth token endpoint. The app posts the whole request AES-encrypted in the form field
     * encryptData ({"value": base64}), with the start parameters key2 as the key and key1 as the IV
     * (AppCenterApi.requestOauthToken); plain form fields are read too. Grants: password, sms, face,
     * refresh_token, authorization_code.
     */
    private static Res token(Req req) {
        JsonObject p = req.params;
        if (req.has("encryptData")) {
            JsonObject decrypted = decryptTokenRequest(req.store, req.str("encryptData"));
            if (decrypted == null) {
                return Res.fail("请求数据无法解密");
            }
            p = decrypted;
        }
        String grant = s(p, "grant_type");
        Store.Session session;
        switch (grant) {
            case "password": {
                JsonObject u = req.store.userByAccount(s(p, "username"));
                if (u == null || !Store.passwordMatches(u, s(p, "password"))) {
                    return Res.fail("用户名或密码错误");
                }
                if (s(u, "locked").equals("1")) {
                    return Res.fail("账号已被锁定");
                }
                if (!deviceTrusted(u, p)) {
                    return untrustedDevice();
                }
                session = req.store.login(u);
                break;
            }
            case "sms": {
                // the SMS login pages: the login id (or the phone) and the code sent to its phone
                JsonObject u = req.store.userByAccount(s(p, "username").isEmpty() ? s(p, "phone") : s(p, "username"));
                if (u == null || !checkSms(req.store, u, s(p, "smscode"))) {
                    return Res.fail("验证码错误或已失效");
                }
                if (!deviceTrusted(u, p)) {
                    return untrustedDevice();
                }
                session = req.store.login(u);
                break;
            }
            case "face": {
                // face login: the sent feature against the user's registered one, passing as the app's face check
                // does (face_threshold, 85%); the new-device check's face way (it sends its "type") trusts the device
                JsonObject u = req.store.userByAccount(s(p, "username"));
                if (u == null || s(u, "facefeature").isEmpty()
                        || faceSimilarity(s(u, "facefeature"), s(p, "facefeature")) <= 0.85) {
                    return Res.fail("人脸验证失败");
                }
                String device = s(p, "deviceid").isEmpty() ? s(p, "deviceinfo") : s(p, "deviceid");
                if (!deviceTrusted(u, p)) {
                    if (s(p, "type").isEmpty() || device.isEmpty()) {
                        return untrustedDevice();
                    }
                    Store.arr(u, "devices").add(device);
                }
                session = req.store.login(u);
                break;
            }
            case "refresh_token": {
                Store.Session old = req.store.sessionOfRefreshToken(s(p, "refresh_token"));
                if (old == null) {
                    return Res.status(401, "refresh_token 无效");
                }
                req.store.logout(old.accessToken);
                session = req.store.login(req.store.user(old.userguid));
                break;
            }
            case "authorization_code": {
                String userguid = req.store.authCodes.remove("oauth:" + s(p, "client_id") + ":" + s(p, "code"));
                if (userguid == null) {
                    return Res.fail("授权码错误或已失效");
                }
                session = req.store.login(req.store.user(userguid));
                break;
            }
            default:
                return Res.fail("不支持的授权方式：" + grant);
        }
        return Res.ok(tokenOf(session, s(p, "scope")));
    }

    /**
     * A user whose seed marks device checking on ("devicecheck") signs in only from a device that one of
     * the trust calls added to "devices": the device id or the device info the token request sends.
     */
    private static boolean deviceTrusted(JsonObject u, JsonObject p) {
        if (!u.has("devicecheck") || !u.get("devicecheck").getAsBoolean()) {
            return true;
        }
        JsonArray devices = Store.arr(u, "devices");
        return (!s(p, "deviceid").isEmpty() && Store.contains(devices, s(p, "deviceid")))
                || (!s(p, "deviceinfo").isEmpty() && Store.contains(devices, s(p, "deviceinfo")));
    }

    /** The refusal that sends the login pages to the device check page (status code 1001). */
    private static Res untrustedDevice() {
        return Res.json(Res.platform(1001, "当前设备未认证，请先验证设备", new JsonObject()));
    }

    static JsonObject tokenOf(Store.Session session, String scope) {
        JsonObject t = new JsonObject();
        t.addProperty("access_token", session.accessToken);
        t.addProperty("refresh_token", session.refreshToken);
        t.addProperty("jsessionid", session.sessionId);
        t.addProperty("token_type", "bearer");
        t.addProperty("expires_in", TOKEN_SECONDS);
        t.addProperty("scope", scope == null ? "" : scope);
        return t;
    }

    private static JsonObject decryptTokenRequest(Store store, String encryptData) {
        try {
            JsonObject wrapper = JsonParser.parseString(encryptData).getAsJsonObject();
            String value = wrapper.get("value").getAsString();
            JsonObject params = store.obj("app").getAsJsonObject("params");
            byte[] iv = s(params, "key1").getBytes(StandardCharsets.UTF_8);
            byte[] key = s(params, "key2").getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(value));
            return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject bindings(Store store, JsonObject u) {
        JsonObject admin = store.find("users", "loginid", "admin");
        JsonObject custom = new JsonObject();
        custom.addProperty("loginid", s(u, "loginid"));
        custom.addProperty("cellphonebinding", s(u, "mobile").isEmpty() ? 0 : 1);
        custom.addProperty("cellphone", maskPhone(s(u, "mobile")));
        custom.addProperty("facebinding", (int) Store.n(u, "facebinding"));
        custom.addProperty("admin", s(admin, "displayname"));
        custom.addProperty("adminphone", s(admin, "mobile"));
        return custom;
    }

    static String maskPhone(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    /**
     * "Sends" an SMS code to the user's phone: the stand-in has no SMS gateway, so the code is kept
     * for the check and printed on the server's console (StubServer.smsCode gives it to tests).
     */
    private static Res sendSms(Req req, String loginId, String mobile) {
        JsonObject u = !loginId.isEmpty() ? req.store.userByAccount(loginId) : null;
        if (u == null && !mobile.isEmpty()) {
            u = req.store.find("users", "mobile", mobile);
            if (u == null) {
                // a new phone number (e.g. for updatephonenum) of the user of the session
                JsonObject me = req.user();
                if (me == null) {
                    return errorCode("004", "手机号未绑定账号");
                }
                String code = digits(6);
                req.store.smsCodes.put(mobile, code);
                System.out.println("[stub-server] SMS to " + mobile + ": " + code);
                return Res.ok(smsSent(mobile));
            }
        }
        if (u == null) {
            return errorCode("004", "账号不存在");
        }
        if (s(u, "mobile").isEmpty()) {
            return errorCode("003", "账号未绑定手机号");
        }
        String code = digits(6);
        req.store.smsCodes.put(s(u, "mobile"), code);
        System.out.println("[stub-server] SMS to " + s(u, "mobile") + ": " + code);
        return Res.ok(smsSent(s(u, "mobile")));
    }

    private static JsonObject smsSent(String mobile) {
        JsonObject custom = new JsonObject();
        custom.addProperty("mobile", maskPhone(mobile));
        custom.addProperty("expiretime", 60);
        return custom;
    }

    /** Checks (and uses up) the SMS code sent to the user's phone. */
    static boolean checkSms(Store store, JsonObject u, String code) {
        String mobile = s(u, "mobile");
        if (code.isEmpty() || !code.equals(store.smsCodes.get(mobile))) {
            return false;
        }
        store.smsCodes.remove(mobile);
        return true;
    }

    private static Res verifySms(Req req) {
        String account = first(req, "loginid", "loginId", "mobile", "phone");
        JsonObject u = req.store.userByAccount(account);
        if (u == null) {
            u = req.user();
        }
        if (u == null) {
            return errorCode("004", "账号不存在");
        }
        if (!checkSms(req.store, u, first(req, "smscode", "sms", "code", "verifycode"))) {
            return Res.fail("验证码错误或已失效");
        }
        // a one-time code that lets the next step (setting a new password) act for this user
        String code = digits(8);
        req.store.authCodes.put("reset:" + code, s(u, "userguid"));
        JsonObject custom = new JsonObject();
        custom.addProperty("code", code);
        custom.addProperty("loginid", s(u, "loginid"));
        return Res.ok(custom);
    }

    /** A code for the user's trusted device to show (mobilelogin/getdevicecode); the console shows it too. */
    static String issueDeviceCode(Store store, JsonObject u) {
        String code = digits(6);
        store.authCodes.put("device:" + code, s(u, "userguid"));
        System.out.println("[stub-server] device code for " + s(u, "loginid") + ": " + code);
        return code;
    }

    private static JsonObject trustDevice(Req req, JsonObject u) {
        String device = first(req, "deviceid", "deviceId", "devicecode", "deviceinfo");
        if (!device.isEmpty() && !Store.contains(Store.arr(u, "devices"), device)) {
            Store.arr(u, "devices").add(device);
        }
        JsonObject custom = new JsonObject();
        custom.addProperty("loginid", s(u, "loginid"));
        custom.addProperty("devicecount", Store.arr(u, "devices").size());
        return custom;
    }

    /**
     * The check of a guarded operation (operationratelimit/validate): the session user's password clears the
     * guard that the operation's 429 named (operationratelimituuid), dropping the unused code, so the
     * repeated send goes through.
     */
    private static Res rateLimit(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Res.unauthorized();
        }
        JsonObject guards = req.store.obj("rateLimits");
        String operation = req.str("operationratelimituuid");
        if (!guards.has(operation)) {
            return Res.fail("校验已失效，请重新操作");
        }
        if (!Store.passwordMatches(u, req.str("password"))) {
            return Res.fail("密码错误");
        }
        req.store.smsCodes.remove(guards.remove(operation).getAsString());
        return Res.ok();
    }

    private static Res resetPassword(Req req) {
        JsonObject u = null;
        String code = first(req, "code", "resetcode");
        if (!code.isEmpty()) {
            String userguid = req.store.authCodes.remove("reset:" + code);
            u = userguid == null ? null : req.store.user(userguid);
            if (u == null) {
                JsonObject byAccount = req.store.userByAccount(first(req, "loginid", "loginId", "mobile"));
                if (byAccount != null && checkSms(req.store, byAccount, code)) {
                    u = byAccount;
                }
            }
            if (u == null) {
                return Res.fail("验证码错误或已失效");
            }
            // a forgotten password reset by a texted code ends the account's sessions on every device
            String guid = s(u, "userguid");
            req.store.sessions.values().removeIf(session -> session.userguid.equals(guid));
        } else {
            u = req.user();
            if (u == null) {
                return Res.unauthorized();
            }
        }
        return setPassword(u, first(req, "newpwd", "password", "newpassword"));
    }

    private static Res setPassword(JsonObject u, String password) {
        if (password.length() < 6) {
            return Res.fail("新密码长度不能少于 6 位");
        }
        u.addProperty("password", password);
        return Res.ok();
    }

    private static Res authCode(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Res.unauthorized();
        }
        String clientId = req.str("client_id");
        if (req.store.find("apps", "appkey", clientId) == null) {
            return Res.fail("应用不存在：" + clientId);
        }
        String code = digits(12);
        req.store.authCodes.put("oauth:" + clientId + ":" + code, s(u, "userguid"));
        JsonObject custom = new JsonObject();
        custom.addProperty("authcode", code);
        custom.addProperty("code", code);
        return Res.ok(custom);
    }

    // ---------------------------------------------------------------- user

    private static Res currentUser(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Res.unauthorized();
        }
        return Res.ok(Views.userInfo(req.store, u));
    }

    private static long cornerCount(Store store, JsonObject u, String type) {
        long uid = Store.n(u, "uid");
        switch (type) {
            case "waithandle_task":
                return store.where("dealLater", d -> Store.n(d, "uid") == uid && Store.n(d, "status") == 0).size();
            case "notice_unread":
                return store.where("notices", n -> !Store.contains(Store.arr(n, "readers"), s(u, "userguid"))).size();
            case "help_unread":
                return store.where("helpNotices", n -> !Store.contains(Store.arr(n, "readers"), s(u, "userguid"))).size();
            default:
                return 0;
        }
    }

    // ---------------------------------------------------------------- notices

    /** Forced notices of the channel that the user has neither read nor put off (noticelater_v7) right now. */
    private static Res noticeList(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Res.unauthorized();
        }
        String channel = req.str("channelid");
        long now = System.currentTimeMillis();
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject n : req.store.all("notices")) {
            if (!channel.isEmpty() && !channel.equals(s(n, "channelid"))) {
                continue;
            }
            boolean hidden = Store.contains(Store.arr(n, "readers"), s(u, "userguid"));
            for (JsonElement d : Store.arr(n, "delays")) {
                String[] parts = d.getAsString().split(":");
                if (parts[0].equals(s(u, "userguid")) && Long.parseLong(parts[1]) > now) {
                    hidden = true;
                }
            }
            if (!hidden) {
                shown.add(n);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject n : Views.page(shown, req.num("currentpageindex", 1), req.num("pagesize", 0))) {
            // WplNoticeInfoBean: the title as typename, the text and the page to open in pushinfo
            JsonObject o = Store.pick(n, "messageguid", "title", "content", "publishdate", "forcetype", "channelid");
            o.addProperty("typename", s(n, "title"));
            JsonObject push = new JsonObject();
            push.addProperty("title", s(n, "content"));
            push.addProperty("url", StubServer.url("h5/notice/index.html?guid=" + s(n, "messageguid")));
            push.addProperty("urltype", "0");
            push.addProperty("androidenter", "");
            push.add("params", new JsonArray());
            o.add("pushinfo", push);
            list.add(o);
        }
        JsonObject custom = new JsonObject();
        custom.add("infolist", list);
        custom.addProperty("total", shown.size());
        return Res.ok(custom);
    }

    private static Res helpList(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Res.unauthorized();
        }
        boolean unreadOnly = req.num("unread", 0) == 1;
        List<JsonObject> items = req.store.where("helpNotices",
                h -> !unreadOnly || !Store.contains(Store.arr(h, "readers"), s(u, "userguid")));
        JsonArray list = new JsonArray();
        for (JsonObject h : Views.page(items, req.num("currentpageindex", 1), req.num("currentpagesize", 0))) {
            JsonObject o = Store.pick(h, "guid", "title", "content", "categorytype", "publishdate");
            o.addProperty("isread", Store.contains(Store.arr(h, "readers"), s(u, "userguid")) ? "1" : "0");
            list.add(o);
        }
        JsonObject custom = new JsonObject();
        custom.add("infolist", list);
        custom.addProperty("total", items.size());
        custom.addProperty("unreadcount", req.store.where("helpNotices",
                h -> !Store.contains(Store.arr(h, "readers"), s(u, "userguid"))).size());
        return Res.ok(custom);
    }

    // ---------------------------------------------------------------- helpers

    interface UserHandler {
        Res handle(JsonObject user) throws Exception;
    }

    /** Runs the handler for the user of the session; 401 without one. */
    static Res withUser(Req req, UserHandler handler) throws Exception {
        JsonObject u = req.user();
        return u == null ? Res.unauthorized() : handler.handle(u);
    }

    /** Runs the handler for the user whose login id is the request's uuid. */
    static Res withFaceUser(Req req, UserHandler handler) throws Exception {
        JsonObject u = req.store.userByAccount(req.str("uuid"));
        return u == null ? Res.fail("用户不存在") : handler.handle(u);
    }

    /** Two Base64 features of grey levels: 1 less their mean difference, 0 when they don't match in size. */
    static double faceSimilarity(String stored, String given) {
        byte[] a;
        byte[] b;
        try {
            a = Base64.getDecoder().decode(stored);
            b = Base64.getDecoder().decode(given);
        } catch (IllegalArgumentException e) {
            return 0;
        }
        if (a.length == 0 || a.length != b.length) {
            return 0;
        }
        long diff = 0;
        for (int i = 0; i < a.length; i++) {
            diff += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        return 1 - diff / (255.0 * a.length);
    }

    /** The first of the parameters that is present and not empty. */
    static String first(Req req, String... keys) {
        for (String k : keys) {
            if (!req.str(k).isEmpty()) {
                return req.str(k);
            }
        }
        return "";
    }

    /** A refusal whose custom carries the error code the callers check (e.g. "004": no such account). */
    static Res errorCode(String code, String text) {
        JsonObject custom = new JsonObject();
        custom.addProperty("errorcode", code);
        JsonObject o = Res.platform(0, text, custom);
        o.addProperty("errorcode", code);
        return Res.json(o);
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static JsonObject logEntry(Req req, JsonObject u) {
        JsonObject e = new JsonObject();
        e.addProperty("time", System.currentTimeMillis());
        e.addProperty("userguid", s(u, "userguid"));
        for (Map.Entry<String, JsonElement> m : req.params.entrySet()) {
            if (m.getValue().isJsonPrimitive()) {
                e.add(m.getKey(), m.getValue());
            }
        }
        return e;
    }
}
