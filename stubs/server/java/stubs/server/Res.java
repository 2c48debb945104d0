/*
 * Part of the stub backend (StubServer): one answer, and the envelopes the app's callers read.
 * - platform: {"status":{"code":1,"text":""},"custom":...}; code 1 or 200 is success (BaseData,
 *   SimpleRequest, ECBaseResponse).
 * - IM: {"err_code":0,"err_msg":"","trans_id":...,"timestamp":...,<fields>}, the list or object in
 *   "datas" (BaseResponse and its subclasses).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Res {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final int code;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    Res(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    static Res json(int code, JsonElement json) {
        return new Res(code, "application/json;charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static Res json(JsonElement json) {
        return json(200, json);
    }

    /** An HTTP error with the platform's error body, which ErrorMessages/JsonObjectConverter read. */
    static Res status(int code, String text) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("text", text);
        JsonObject o = new JsonObject();
        o.add("status", status);
        o.addProperty("error", text);
        o.addProperty("error_description", text);
        o.addProperty("err_code", code);
        o.addProperty("err_msg", text);
        return json(code, o);
    }

    static Res bytes(String contentType, byte[] data) {
        return new Res(200, contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType, data);
    }

    Res header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    // ---- platform envelope ----

    static Res ok(JsonElement custom) {
        return json(platform(1, "", custom));
    }

    static Res ok() {
        return ok(new JsonObject());
    }

    /** A refused request: HTTP 200, status code 0 and the reason, which the callers show. */
    static Res fail(String text) {
        return json(platform(0, text, new JsonObject()));
    }

    static JsonObject platform(int code, String text, JsonElement custom) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("text", text);
        JsonObject o = new JsonObject();
        o.add("status", status);
        o.add("custom", custom == null ? new JsonObject() : custom);
        return o;
    }

    /** The platform's answer to a request without a valid session: HTTP 401, which ends the login. */
    static Res unauthorized() {
        return status(401, "未登录或登录已过期");
    }

    // ---- IM envelope ----

    static Res im(Req req, JsonObject fields) {
        JsonObject o = new JsonObject();
        o.addProperty("err_code", 0);
        o.addProperty("err_msg", "");
        o.addProperty("trans_id", req.str("trans_id"));
        o.addProperty("timestamp", System.currentTimeMillis() / 1000);
        if (fields != null) {
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return json(o);
    }

    /** IM answer whose payload is in "datas". */
    static Res datas(Req req, JsonElement datas) {
        JsonObject o = new JsonObject();
        o.add("datas", datas);
        return im(req, o);
    }

    static Res imFail(Req req, int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("err_code", code);
        o.addProperty("err_msg", msg);
        o.addProperty("trans_id", req.str("trans_id"));
        o.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return json(o);
    }

    /** The IM module's answer to a request without a valid session. */
    static Res imUnauthorized(Req req) {
        return imFail(req, 401, "access_token invalid");
    }
}
