/*
 * Part of the stand-in backend (StubServer): the CA's mobile-certificate service that certificate
 * login calls (app.api2.ApiService under "<ca_baseurl>epqzservice/v2/mobilecert/", the base URL of
 * the start parameter "ca-resources-json"). Every request is a JSON envelope {reqid, platformcode,
 * timestamp, token, params}; the token is the app's HmacSigner form "SDKKey@mac@data", checked
 * against the platform's SDK key and secret. Answers are {"code":"1"|"0","text":...,"params":...}.
 * State: the seed's "mobilecert": the platform (its business key for the device's key service), the
 * certificate applications of the users (certapplies), the documents waiting for a signature
 * (signrequests).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stubs.server.Store.s;

final class CertApi {

    private static final String BASE = "epqzservice/v2/mobilecert/";

    private CertApi() {
    }

    static void register() {
        // the device's key service is opened with the platform's business account
        route("initdevice", (req, ca, user) -> ok(Store.pick(platform(req), "businessusername", "businessno", "businesskey")));
        // the user's certificate applications
        route("getcertlist", (req, ca, user) -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : Store.objects(ca.getAsJsonArray("certapplies"))) {
                if (s(user, "loginid").equals(s(a, "userid"))) {
                    list.add(Store.pick(a, "applyid", "certid", "certname", "certsn", "caname", "catype", "usertype",
                            "algorithm", "signalg", "certapplyno", "auditstatus", "certstatus", "isdown", "ispushcsr",
                            "devicenum", "validate"));
                }
            }
            JsonObject params = new JsonObject();
            params.add("certinfo", list);
            return ok(params);
        });
        // one application, with the applicant as the platform knows them
        route("querycertapply", (req, ca, user) -> withApply(req, ca, user, a -> {
            JsonObject info = Store.pick(a, "applyid", "algorithm", "algKeyLen", "isDouble", "month", "dognum",
                    "auditstatus", "certstatus", "isdown");
            info.addProperty("certApplyno", s(a, "certapplyno"));
            JsonObject applicant = Store.pick(a, "usertype", "idtype", "idcard");
            applicant.addProperty("userid", s(user, "loginid"));
            applicant.addProperty("username", s(user, "displayname"));
            applicant.addProperty("phone", s(user, "mobile"));
            applicant.addProperty("email", s(user, "email"));
            applicant.addProperty("unitname", s(req.store.obj("corp"), "name"));
            info.add("userinfo", applicant);
            return ok(info);
        }));
        // the certificate request made on the device's key, kept for the CA to issue from
        route("uploadcsrdata", (req, ca, user) -> withApply(req, ca, user, a -> {
            String csr = s(params(req), "csrdata");
            if (csr.isEmpty()) {
                return fail("csrdata为空");
            }
            a.addProperty("csrdata", csr);
            a.addProperty("ispushcsr", "1");
            a.addProperty("devicenum", s(params(req), "devicenum"));
            return ok(new JsonObject());
        }));
        // an audited application whose request was uploaded from this device gets its certificate
        route("downloadcert", (req, ca, user) -> withApply(req, ca, user, a -> {
            if (!"3".equals(s(a, "auditstatus")) || s(a, "csrdata").isEmpty()
                    || !s(a, "devicenum").equals(s(params(req), "devicenum"))) {
                return fail("证书未签发");
            }
            JsonObject cert = new JsonObject();
            cert.addProperty("signCert", Base64.getEncoder().encodeToString(
                    ("sign;" + s(a, "certapplyno") + ";" + s(a, "csrdata")).getBytes(StandardCharsets.UTF_8)));
            cert.addProperty("dognum", s(a, "certapplyno"));
            cert.addProperty("encKeyType", "");
            cert.addProperty("fillMode", "");
            return ok(cert);
        }));
        // the certificate now on the device's key
        route("uploadcert", (req, ca, user) -> withApply(req, ca, user, a -> {
            String signCert = s(params(req), "signcert");
            if (signCert.isEmpty()) {
                return fail("signcert为空");
            }
            a.addProperty("isdown", "1");
            a.addProperty("certsn", serial(signCert));
            a.addProperty("devicenum", s(params(req), "devicenum"));
            return ok(new JsonObject());
        }));
        // a document waiting for the user's signature
        route("querysigndata", (req, ca, user) -> withSign(req, ca, user, sign -> {
            JsonObject obj = Store.pick(sign, "oid", "org", "desc", "certid");
            JsonArray objs = new JsonArray();
            objs.add(obj);
            JsonObject params = new JsonObject();
            params.add("singObjs", objs);
            return ok(params);
        }));
        route("uploadsigndata", (req, ca, user) -> withSign(req, ca, user, sign -> {
            JsonArray objs = params(req).has("singObjs") ? params(req).getAsJsonArray("singObjs") : new JsonArray();
            if (objs.size() == 0 || s(objs.get(0).getAsJsonObject(), "signed").isEmpty()) {
                return fail("没有签名数据");
            }
            sign.addProperty("signed", s(objs.get(0).getAsJsonObject(), "signed"));
            return ok(new JsonObject());
        }));
    }

    interface CaRoute {
        Res handle(Req req, JsonObject ca, JsonObject user) throws Exception;
    }

    interface OnEntry {
        Res on(JsonObject entry) throws Exception;
    }

    /** A route of the service: the platform and its signed token are checked, and the user named in params is known. */
    private static void route(String path, CaRoute route) {
        StubServer.route(BASE + path, req -> {
            JsonObject ca = req.store.obj("mobilecert");
            if (!s(platform(req), "platformcode").equals(req.str("platformcode")) || !signed(req.str("token"), platform(req))) {
                return fail("身份验证失败");
            }
            JsonObject user = null;
            for (JsonObject u : req.store.all("users")) {
                if (s(u, "loginid").equals(s(params(req), "userid"))) {
                    user = u;
                }
            }
            return user == null ? fail("用户不存在") : route.handle(req, ca, user);
        });
    }

    private static Res withApply(Req req, JsonObject ca, JsonObject user, OnEntry then) throws Exception {
        for (JsonObject a : Store.objects(ca.getAsJsonArray("certapplies"))) {
            if (s(a, "applyid").equals(s(params(req), "applyid")) && s(a, "userid").equals(s(user, "loginid"))) {
                return then.on(a);
            }
        }
        return fail("证书申请不存在");
    }

    private static Res withSign(Req req, JsonObject ca, JsonObject user, OnEntry then) throws Exception {
        for (JsonObject sign : Store.objects(ca.getAsJsonArray("signrequests"))) {
            if (s(sign, "signid").equals(s(params(req), "signid")) && s(sign, "userid").equals(s(user, "loginid"))) {
                return then.on(sign);
            }
        }
        return fail("签章请求不存在");
    }

    private static JsonObject platform(Req req) {
        return req.store.obj("mobilecert").getAsJsonObject("platform");
    }

    private static JsonObject params(Req req) {
        JsonObject p = req.obj("params");
        return p == null ? new JsonObject() : p;
    }

    /** The token "SDKKey@mac@data": mac is the URL-safe Base64 HmacSHA1 of data under the SDK secret. */
    private static boolean signed(String token, JsonObject platform) {
        String[] parts = token.split("@", 3);
        if (parts.length != 3 || !parts[0].equals(s(platform, "sdkkey"))) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(s(platform, "sdksecret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(parts[2].getBytes(StandardCharsets.UTF_8)))
                    .replace("+", "-").replace("/", "_");
            return expected.equals(parts[1].trim());
        } catch (Exception e) {
            return false;
        }
    }

    /** A certificate's serial as the key reports it: the hex SHA-256 of its text, cut to 32 digits. */
    private static String serial(String cert) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(cert.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            hex.append(String.format("%02X", digest[i]));
        }
        return hex.toString();
    }

    private static Res ok(JsonObject params) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("text", "成功");
        o.add("params", params);
        return Res.json(o);
    }

    private static Res fail(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("text", text);
        return Res.json(o);
    }
}
