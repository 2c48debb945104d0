/*
 * Part of the stub backend (StubServer): one request as the app sends it. The parameters of every
 * form are gathered in one JSON object: the query, the form fields, the JSON text of a "params" field
 * or part (the platform's way; SM2-encrypted for the start parameters), and the members of a JSON body (the IM module's way).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Req {

    /** An uploaded file of a multipart body. */
    static final class Part {
        final String name;
        final String fileName;
        final String contentType;
        final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** The key and its AES IV that the IM module's EncryptInterceptor uses for flag 1 (the default key). */
    private static final String IM_DEFAULT_KEY = "YOUR_AES_KEY_XXX";

    final String method;
    final String path;
    final Map<String, String> headers = new LinkedHashMap<>();
    final JsonObject params = new JsonObject();
    final List<Part> files = new ArrayList<>();
    byte[] body = new byte[0];
    Store store;

    private Req(String method, String path) {
        this.method = method;
        this.path = path;
    }

    static Req parse(HttpExchange exchange, byte[] body) {
        URI uri = exchange.getRequestURI();
        // a path that begins with "//" (a base address with a trailing slash and a path joined to it) reads as an
        // authority: it is a path's first segment
        String path = uri.getScheme() == null && uri.getAuthority() != null ? "/" + uri.getAuthority() + uri.getPath() : uri.getPath();
        Req req = new Req(exchange.getRequestMethod(), path);
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
        }
        req.addForm(exchange.getRequestURI().getRawQuery());
        req.body = req.decrypt(body);
        String type = req.header("content-type").toLowerCase();
        String text = new String(req.body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            req.addMultipart(type, exchange.getRequestHeaders().getFirst("Content-Type"));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            req.addForm(text);
        } else if (!text.isEmpty()) {
            req.addJson(text);
        }
        return req;
    }

    /** A body the IM module encrypted with its default key (header KookEncryptFlag: 1) is read in plain. */
    private byte[] decrypt(byte[] data) {
        if (!"1".equals(header("kookencryptflag")) || data.length == 0) {
            return data;
        }
        try {
            byte[] md5 = java.security.MessageDigest.getInstance("MD5")
                    .digest(IM_DEFAULT_KEY.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", md5[i]));
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(IM_DEFAULT_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(hex.toString().getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(java.util.Base64.getMimeDecoder().decode(data));
        } catch (Exception e) {
            return data;
        }
    }

    private void addForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            addField(key, value);
        }
    }

    private void addField(String key, String value) {
        // the start parameters' "params" come SM2-encrypted with the app's default key (SecureUrlRules)
        if ("params".equals(key) && (addJson(value) || addJson(Sm2.decrypt(StubServer.store(), value)))) {
            return;
        }
        params.addProperty(key, value);
    }

    /** Merges a JSON object's members; false when the text is not a JSON object. */
    private boolean addJson(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                    params.add(m.getKey(), m.getValue());
                }
                return true;
            }
        } catch (RuntimeException ignored) {
            // not JSON: kept as a plain field
        }
        return false;
    }

    private void addMultipart(String lowerType, String type) {
        int b = lowerType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String partHeaders = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = Math.max(headerEnd + 4, next - 2);
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, dataEnd);
            String name = headerParam(partHeaders, "name");
            String fileName = headerParam(partHeaders, "filename");
            String partType = "";
            for (String line : partHeaders.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            if (fileName != null) {
                files.add(new Part(name, fileName, partType, data));
            } else if (name != null) {
                addField(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        String lower = headers.toLowerCase();
        int i = lower.indexOf("; " + key + "=\"");
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 4;
        int end = headers.indexOf('"', start);
        return end < 0 ? null : headers.substring(start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    String header(String name) {
        String v = headers.get(name.toLowerCase());
        return v == null ? "" : v;
    }

    boolean has(String key) {
        return params.has(key) && !params.get(key).isJsonNull();
    }

    JsonElement get(String key) {
        return has(key) ? params.get(key) : null;
    }

    /** The parameter as text; "" when it is missing or null. */
    String str(String key) {
        JsonElement e = get(key);
        if (e == null) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The parameter as a number, also when it was sent as text ("2"); def when missing or not a number. */
    long num(String key, long def) {
        String s = str(key).trim();
        if (s.isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    int integer(String key, int def) {
        return (int) num(key, def);
    }

    /** A parameter that was sent as JSON text inside the JSON (e.g. "timeslot"), parsed; null if none. */
    JsonObject obj(String key) {
        JsonElement e = get(key);
        if (e == null) {
            return null;
        }
        if (e.isJsonObject()) {
            return e.getAsJsonObject();
        }
        try {
            JsonElement parsed = JsonParser.parseString(e.getAsString());
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** The access token the request carries: the Authorization bearer, or an access_token parameter. */
    String token() {
        String auth = header("authorization");
        if (auth.regionMatches(true, 0, "Bearer ", 0, 7) && auth.length() > 7) {
            return auth.substring(7).trim();
        }
        if (has("access_token")) {
            return str("access_token");
        }
        return "";
    }

    /** The user of the request's session; null when it carries no valid token. */
    JsonObject user() {
        return store.userOfToken(token());
    }

    static JsonPrimitive text(String s) {
        return new JsonPrimitive(s == null ? "" : s);
    }
}
