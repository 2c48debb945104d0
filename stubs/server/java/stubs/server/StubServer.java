/*
 * Stand-in for the app's backend, which can't be had: one small HTTP server on 127.0.0.1:8090 that
 * answers the platform REST API (status/custom envelope), the IM module's REST API (err_code/datas
 * envelope), the EC applet services, uploads and downloads, as the app's Retrofit interfaces and
 * direct OkHttp calls ask for them. Every answer is computed from the request and from the state in
 * memory (Store), seeded from stubs/server/seed.json. Tests and README's start command start it
 * in-process (start()); the app's settings (strings.xml platform_url, ec_applet_base_url, ccim_ip,
 * the map URLs) point at it.
 *
 * Routes are the paths of the Retrofit interfaces ("system/tablist", "im/worktable/adList", ...). A
 * request matches the longest route its path ends with, so the same route serves whatever base URL
 * the app puts in front of it (rest/mobile/, the business REST URL of the start parameters, ...).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8090;

    /** Handles one request of a route. */
    public interface Handler {
        Res handle(Req req) throws Exception;
    }

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;
    private static final Map<String, Handler> ROUTES = new LinkedHashMap<>();
    private static final Map<String, Handler> PREFIXES = new LinkedHashMap<>();

    private StubServer() {
    }

    /**
     * Starts the server once per JVM. Robolectric loads test classes in a sandbox class loader of its
     * own, one per SDK/config; the call is handed to the copy of this class in the system class
     * loader, so every sandbox talks to one server with one state.
     */
    public static void start() {
        if (delegate("start") != LOCAL) {
            return;
        }
        synchronized (StubServer.class) {
            if (server != null) {
                return;
            }
            store = Store.fromSeed();
            ROUTES.clear();
            PREFIXES.clear();
            PlatformApi.register();
            AddressApi.register();
            WorkApi.register();
            ImApi.register();
            ChatApi.register();
            SearchApi.register();
            MomentApi.register();
            FileApi.register();
            MsgApi.register();
            ImOrgApi.register();
            ChannelApi.register();
            ReminderApi.register();
            CertApi.register();
            server = bind();
            // a thread a request: the IM sync holds its request open while it waits for events
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.createContext("/", StubServer::serve);
            server.start();
        }
    }

    /** How long start() waits for the port when another process (another test run on the machine) holds it. */
    static final long BIND_WAIT_MILLIS = 180_000;

    private static HttpServer bind() {
        long deadline = System.currentTimeMillis() + BIND_WAIT_MILLIS;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 50);
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("port " + PORT + " stays in use: another stub server runs", e);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(ie);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Stops the server; a later start() begins again from the seed. */
    public static void stop() {
        if (delegate("stop") != LOCAL) {
            return;
        }
        synchronized (StubServer.class) {
            if (server != null) {
                server.stop(0);
                executor.shutdownNow();
                server = null;
            }
        }
    }

    /** Throws away what requests changed and loads the seed again. */
    public static void reset() {
        if (delegate("reset") != LOCAL) {
            return;
        }
        synchronized (StubServer.class) {
            store = Store.fromSeed();
        }
    }

    /**
     * The last SMS code "sent" to a phone number, or mailed to an e-mail address (the stand-in's gateways are
     * its console), or the picture code drawn for a client id (im/user/getcaptcha), or null.
     */
    public static String smsCode(String mobile) {
        Object shared = delegate("smsCode", mobile);
        if (shared != LOCAL) {
            return (String) shared;
        }
        synchronized (StubServer.class) {
            // an e-mail address: the last code mailed to it (the mail gateway is the console too)
            JsonObject mailed = store.obj("mailCodes").getAsJsonObject(mobile);
            return mailed != null ? Store.s(mailed, "code") : store.smsCodes.get(mobile);
        }
    }

    /**
     * A device code for the account, as its trusted device's security settings would get one
     * (mobilelogin/getdevicecode); the console shows it.
     */
    public static String deviceCode(String loginid) {
        Object shared = delegate("deviceCode", loginid);
        if (shared != LOCAL) {
            return (String) shared;
        }
        synchronized (StubServer.class) {
            return PlatformApi.issueDeviceCode(store, store.userByAccount(loginid));
        }
    }

    /** The server's base address, e.g. url("rest/mobile/") = "http://127.0.0.1:8090/rest/mobile/". */
    public static String url(String path) {
        return "http://" + HOST + ":" + PORT + "/" + path;
    }

    static Store store() {
        return store;
    }

    static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /** A handler for every path that begins with the prefix (e.g. "/files/"). */
    static void prefix(String prefix, Handler handler) {
        PREFIXES.put(prefix, handler);
    }

    /** What {@link #delegate} answers when this class is the system class loader's own copy, which serves. */
    private static final Object LOCAL = new Object();

    /**
     * Calls the static method (String parameters) on the system class loader's copy of this class, which the
     * tests of one JVM share across Robolectric's sandboxes, and gives its answer; LOCAL when this is that copy.
     */
    private static Object delegate(String method, String... args) {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (StubServer.class.getClassLoader() == system) {
            return LOCAL;
        }
        try {
            Class<?> shared = Class.forName(StubServer.class.getName(), true, system);
            if (shared == StubServer.class) {
                return LOCAL;
            }
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            return shared.getMethod(method, types).invoke(null, (Object[]) args);
        } catch (ClassNotFoundException e) {
            return LOCAL;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    /** The route whose path is the longest one that the request path ends with, on a segment boundary. */
    static Handler match(String path) {
        for (Map.Entry<String, Handler> e : PREFIXES.entrySet()) {
            if (path.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> e : ROUTES.entrySet()) {
            String r = e.getKey();
            if (r.length() > bestLength && (p.equalsIgnoreCase("/" + r)
                    || p.toLowerCase().endsWith("/" + r.toLowerCase()))) {
                best = e.getValue();
                bestLength = r.length();
            }
        }
        return best;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Res res;
        try (InputStream in = exchange.getRequestBody()) {
            Req req = Req.parse(exchange, in.readAllBytes());
            Handler handler = match(req.path);
            if (handler == null) {
                res = Res.status(404, "no such endpoint: " + req.path);
            } else {
                synchronized (StubServer.class) {
                    req.store = store;
                    res = handler.handle(req);
                }
            }
        } catch (Exception e) {
            res = Res.status(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> h : res.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", res.contentType);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        if (head && res.body.length > 0) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(res.body.length)); // the size a GET would send
        }
        exchange.sendResponseHeaders(res.code, head || res.body.length == 0 ? -1 : res.body.length);
        if (!head && res.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(res.body);
            }
        }
        exchange.close();
    }
}
