/*
 * Part of the stub backend (StubServer): the state in memory, loaded from stubs/server/seed.json
 * (the classpath resource stubs/server/seed.json). Users and passwords, the org tree, address-book
 * groups, IM groups, applications and portal cards, moments, schedules and meetings, collections,
 * notices, classified information, files; plus the sessions that logins open. Requests read and change
 * it; nothing is written back to the seed.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

final class Store {

    static final String SEED = "stubs/server/seed.json";

    /** An open login: its tokens and its user. */
    static final class Session {
        final String userguid;
        final String accessToken;
        final String refreshToken;
        /** The web session id (JSESSIONID) that H5 pages in cookie mode carry. */
        final String sessionId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        final long created = System.currentTimeMillis();
        /** The IM client's device type (im/user/login) and the events the IM sync hands it (im/sync), oldest first. */
        int devType;
        final List<JsonObject> events = new ArrayList<>();

        Session(String userguid) {
            this.userguid = userguid;
            this.accessToken = UUID.randomUUID().toString().replace("-", "");
            this.refreshToken = UUID.randomUUID().toString().replace("-", "");
        }
    }

    final JsonObject root;
    final Map<String, Session> sessions = new HashMap<>();
    /** Codes sent by SMS (here: kept for the check), by phone number or login id; picture codes by client id. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** One-time codes of the OAuth code flow and of device checks, to the user they stand for. */
    final Map<String, String> authCodes = new HashMap<>();

    /** An uploaded file. */
    static final class Blob {
        final String name;
        final String contentType;
        final byte[] data;
        final String owner;

        Blob(String name, String contentType, byte[] data, String owner) {
            this.name = name;
            this.contentType = contentType;
            this.data = data;
            this.owner = owner;
        }
    }

    /**
     * Queues an event for every session of the given users but "except" (the acting session, or null) and
     * wakes the waiting im/sync calls. Callers hold the handlers' lock (StubServer.class).
     */
    void push(Iterable<String> userguids, JsonObject event, Session except) {
        for (String userguid : userguids) {
            for (Session session : sessions.values()) {
                if (session != except && session.userguid.equals(userguid)) {
                    session.events.add(event);
                }
            }
        }
        StubServer.class.notifyAll();
    }

    /** The userguids of the users that the given uids name (a group's members, a push's targets). */
    List<String> guids(Iterable<JsonElement> uids) {
        List<String> out = new ArrayList<>();
        for (JsonElement uid : uids) {
            out.add(s(userByUid(uid.getAsLong()), "userguid"));
        }
        return out;
    }

    /** Uploaded files by id ("avatar/<userguid>.png", a file id handed out at upload). */
    final Map<String, Blob> blobs = new HashMap<>();
    private long nextId = 100000;

    private Store(JsonObject root) {
        this.root = root;
    }

    static Store fromSeed() {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED)) {
            if (in == null) {
                throw new IllegalStateException(SEED + " is not on the class path");
            }
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- generic access ----

    /** A top-level list of the state; created empty when the seed has none. */
    JsonArray list(String name) {
        if (!root.has(name) || !root.get(name).isJsonArray()) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** A top-level object of the state; created empty when the seed has none. */
    JsonObject obj(String name) {
        if (!root.has(name) || !root.get(name).isJsonObject()) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            if (e.isJsonObject()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    List<JsonObject> all(String list) {
        return objects(list(list));
    }

    List<JsonObject> where(String list, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(list)) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The first element of the list whose key has the value (compared as text); null if none. */
    JsonObject find(String list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : all(list)) {
            if (value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    boolean remove(String list, String key, String value) {
        JsonArray array = list(list);
        for (int i = 0; i < array.size(); i++) {
            JsonElement e = array.get(i);
            if (e.isJsonObject() && value.equals(s(e.getAsJsonObject(), key))) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    /** A member as text; "" when missing or null. */
    static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long n(JsonObject o, String key) {
        try {
            return Long.parseLong(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static boolean removeValue(JsonArray array, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).isJsonPrimitive() && array.get(i).getAsString().equals(value)) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    /** A copy of the object with only the given members. */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            out.add(k, o.has(k) ? o.get(k).deepCopy() : new com.google.gson.JsonPrimitive(""));
        }
        return out;
    }

    /** Case-insensitive containment; an empty keyword matches everything. */
    static boolean matches(String text, String keyword) {
        return keyword == null || keyword.isEmpty()
                || (text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT)));
    }

    long nextId() {
        return ++nextId;
    }

    String newGuid() {
        return UUID.randomUUID().toString();
    }

    // ---- users and sessions ----

    JsonObject user(String userguid) {
        return find("users", "userguid", userguid);
    }

    /** A user by login id, phone number or e-mail, ignoring case. */
    JsonObject userByAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (JsonObject u : all("users")) {
            if (account.equalsIgnoreCase(s(u, "loginid")) || account.equals(s(u, "mobile"))
                    || account.equalsIgnoreCase(s(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    /** A user by the IM module's numeric id (uid, the same number as the platform's sequenceid). */
    JsonObject userByUid(long uid) {
        return find("users", "uid", String.valueOf(uid));
    }

    /**
     * Whether the given password is the user's: the plain text, or its MD5, SHA-1 or SHA-256 in hex (the
     * forms the app's login screens send it in).
     */
    static boolean passwordMatches(JsonObject user, String given) {
        String password = s(user, "password");
        if (given == null || given.isEmpty()) {
            return false;
        }
        if (given.equals(password)) {
            return true;
        }
        for (String alg : new String[]{"MD5", "SHA-1", "SHA-256"}) {
            if (given.equalsIgnoreCase(hex(alg, password))) {
                return true;
            }
        }
        return false;
    }

    static String hex(String alg, String text) {
        try {
            byte[] d = MessageDigest.getInstance(alg).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Session login(JsonObject user) {
        Session s = new Session(s(user, "userguid"));
        sessions.put(s.accessToken, s);
        return s;
    }

    Session sessionOfRefreshToken(String refreshToken) {
        for (Session s : sessions.values()) {
            if (s.refreshToken.equals(refreshToken)) {
                return s;
            }
        }
        return null;
    }

    void logout(String token) {
        sessions.remove(token);
    }

    JsonObject userOfToken(String token) {
        Session s = token == null ? null : sessions.get(token);
        return s == null ? null : user(s.userguid);
    }

    // ---- org ----

    JsonObject ou(String ouguid) {
        return find("ous", "ouguid", ouguid);
    }

    List<JsonObject> childOus(String parentouguid) {
        String parent = parentouguid == null ? "" : parentouguid;
        return where("ous", o -> parent.equals(s(o, "parentouguid")));
    }

    List<JsonObject> usersOfOu(String ouguid) {
        return where("users", u -> ouguid.equals(s(u, "ouguid")));
    }

    /** The ou and every ou under it. */
    List<String> ouTree(String ouguid) {
        List<String> out = new ArrayList<>();
        out.add(ouguid);
        for (int i = 0; i < out.size(); i++) {
            for (JsonObject c : childOus(out.get(i))) {
                out.add(s(c, "ouguid"));
            }
        }
        return out;
    }

    /** The names from the top ou down to this one, joined with "/". */
    String fullOuName(String ouguid) {
        List<String> names = new ArrayList<>();
        JsonObject ou = ou(ouguid);
        int guard = 0;
        while (ou != null && guard++ < 50) {
            names.add(0, s(ou, "ouname"));
            ou = ou(s(ou, "parentouguid"));
        }
        return String.join("/", names);
    }
}
