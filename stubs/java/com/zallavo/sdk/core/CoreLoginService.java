/*
 * Part of the Java stand-in for the native IM core (libkook-sdk): sign-in. The argument meanings are those
 * of the app's caller (app.auth5.RemoteAuthService), which differ from the parameter names of
 * ILoginService: Login(account, password, clientMid, loginType, devType, netType, accessToken, deviceDesc,
 * extra, serverHost, serverPort, cid, uid, autoReconnect, httpEncrypt).
 */
package com.zallavo.sdk.core;

import com.google.gson.JsonObject;
import com.zallavo.sdk.api.ELoginType;
import com.zallavo.sdk.api.ILoginCallBack;
import com.zallavo.sdk.api.ILoginService;
import com.zallavo.sdk.api.UserInfo;

import java.util.ArrayList;

final class CoreLoginService extends ILoginService {

    private final Core core;
    private volatile int loginMethod;
    private volatile String clientMid = "";
    private volatile int devType;
    private volatile String deviceDesc = "";
    /** Bumped by CancelLogin, so a login in progress drops its answer. */
    private volatile int attempt;

    CoreLoginService(Core core) {
        this.core = core;
    }

    @Override
    public void Login(String account, String password, String clientMid, int loginType, int devType, int netType,
                      String accessToken, String deviceDesc, String extra, String serverHost, int serverPort,
                      long cid, long uid, boolean autoReconnect, boolean httpEncrypt) {
        start(account, password, clientMid, loginType, devType, netType, accessToken, deviceDesc, serverHost, serverPort);
    }

    /**
     * Signs in at the first address of the list ("host:port" entries).
     */
    @Override
    public void Login2(String account, String password, String clientMid, int loginType, int devType, int netType,
                       String accessToken, String deviceDesc, String extra, ArrayList<String> addresses,
                       long cid, long uid, boolean autoReconnect, boolean httpEncrypt) {
        String host = addresses == null || addresses.isEmpty() ? "" : addresses.get(0);
        start(account, password, clientMid, loginType, devType, netType, accessToken, deviceDesc, host, 0);
    }

    private void start(final String account, final String password, String clientMid, final int loginType,
                       int devType, int netType, final String accessToken, String deviceDesc,
                       final String host, final int port) {
        this.clientMid = clientMid == null ? "" : clientMid;
        this.devType = devType;
        this.deviceDesc = deviceDesc == null ? "" : deviceDesc;
        this.loginMethod = loginType;
        core.netType = netType;
        final int myAttempt = ++attempt;
        core.run("login", new Runnable() {
            @Override
            public void run() {
                if (host == null || host.trim().isEmpty()) {
                    fail(myAttempt, CoreHttp.ERR_NETWORK, "no server address", false);
                    return;
                }
                core.http.setServer(host, port);
                login(myAttempt, account, password, accessToken);
            }
        });
    }

    private void login(int myAttempt, String account, String password, String accessToken) {
        JsonObject body = new JsonObject();
        body.addProperty("account", account);
        body.addProperty("password", password);
        body.addProperty("token", accessToken == null ? "" : accessToken);
        body.addProperty("clientMid", clientMid);
        body.addProperty("devType", devType);
        body.addProperty("loginType", loginMethod);
        body.addProperty("deviceDesc", deviceDesc);
        body.addProperty("version", core.version);
        JsonObject answer;
        try {
            core.http.setToken("");
            answer = core.http.post("/im/user/login", body);
        } catch (CoreHttp.CoreException e) {
            // A refusal by the server is final (wrong account or password); a missing answer is retried.
            fail(myAttempt, e.code, e.getMessage(), e.code != CoreHttp.ERR_NETWORK, e.answer);
            return;
        }
        if (myAttempt != attempt) {
            return;
        }
        long newUid = CoreJson.lng(answer, "uid");
        if (core.uid != newUid) {
            core.resetSession();
        } else {
            core.session++;
        }
        core.uid = newUid;
        core.cid = CoreJson.lng(answer, "cid");
        core.account = account == null ? "" : account;
        core.password = password == null ? "" : password;
        core.refreshToken = CoreJson.str(answer, answer.has("refresh_token") ? "refresh_token" : "refreshToken");
        core.http.setToken(CoreJson.str(answer, answer.has("access_token") ? "access_token" : "token"));
        core.loginAnswer = answer;
        int srvTime = answer.has("srvTime") ? CoreJson.num(answer, "srvTime") : (int) (System.currentTimeMillis() / 1000L);
        core.srvTimeDiff = System.currentTimeMillis() / 1000L - srvTime;
        core.online = true;
        loadSession();
        JsonObject center = CoreJson.obj(answer, "loginCenter");
        ILoginCallBack cb = core.loginCallBack;
        if (cb != null) {
            cb.OnLogin(core.http.getToken(), CoreJson.strs(answer, "webClientAddr"), CoreJson.strs(answer, "webOpenAddr"),
                    CoreJson.strs(answer, "webFedAddr"), CoreJson.strs(answer, "webGoAddr"), CoreJson.str(answer, "email"),
                    CoreJson.str(answer, "mobile"), "", CoreJson.strs(answer, "whiteList"), CoreJson.strs(answer, "blackList"),
                    center == null ? "{}" : center.toString(), srvTime, core.cid, core.uid, loginMethod,
                    ELoginType.ELOGINTYPEONLINE.ordinal(), 0, false);
        }
        core.startSync();
    }

    /**
     * What a new session needs before its first sync: the user's own profile, groups, chat settings and each
     * chat's newest messages (so the first sync counts those the user has not read).
     */
    private void loadSession() {
        try {
            JsonObject body = new JsonObject();
            ArrayList<Long> self = new ArrayList<>();
            self.add(core.uid);
            body.add("uids", CoreJson.array(self));
            for (JsonObject u : CoreJson.objs(core.http.post("/im/users", body), "users")) {
                UserInfo info = CoreJson.user(u);
                core.users.put(info.getUid(), info);
            }
            for (JsonObject g : CoreJson.objs(core.http.get("/im/groups", null), "groups")) {
                com.zallavo.sdk.api.GroupInfoDto dto = CoreJson.group(g);
                core.groups.put(dto.mGroupId, dto);
                core.groupMuteAll.put(dto.mGroupId, CoreJson.bool(g, "muteAll"));
            }
            for (JsonObject c : CoreJson.objs(core.http.get("/im/conversations", null), "convs")) {
                CoreConvService.applyChat(core, c);
                CoreMsgService.fetchHistory(core, CoreStore.type(CoreJson.num(c, "convType")), CoreJson.lng(c, "targetId"), 1);
            }
        } catch (CoreHttp.CoreException e) {
            Core.LOG.info("session data not loaded: " + e.getMessage());
        }
    }

    private void fail(int myAttempt, int code, String message, boolean fatal) {
        fail(myAttempt, code, message, fatal, new JsonObject());
    }

    /** answer: the server's refusal; a second check (10000023) names the user's e-mail or mobile. */
    private void fail(int myAttempt, int code, String message, boolean fatal, JsonObject answer) {
        if (myAttempt != attempt) {
            return;
        }
        ILoginCallBack cb = core.loginCallBack;
        if (cb == null) {
            return;
        }
        JsonObject center = new JsonObject();
        center.addProperty("err_msg", message == null ? "" : message);
        ArrayList<String> none = new ArrayList<>();
        cb.OnLogin("", none, none, none, none, CoreJson.str(answer, "email"), CoreJson.str(answer, "mobile"),
                message == null ? "" : message, none, none, center.toString(),
                (int) (System.currentTimeMillis() / 1000L), 0, 0, loginMethod, ELoginType.ELOGINTYPEONLINE.ordinal(),
                code == 0 ? CoreHttp.ERR_NETWORK : code, fatal);
    }

    @Override
    public void SetNetType(int netType) {
        core.netType = netType;
    }

    /**
     * Signs in again with the session's account: always when forced, else only while the connection is down.
     */
    @Override
    public void ReLogin(final boolean force) {
        if (!core.loggedIn() || (!force && core.online)) {
            return;
        }
        final int myAttempt = ++attempt;
        final String account = core.account;
        final String password = core.password;
        final String token = core.http.getToken();
        core.run("relogin", new Runnable() {
            @Override
            public void run() {
                login(myAttempt, account, password, token);
            }
        });
    }

    @Override
    public void RefreshToken(String ignored) {
        core.run("refresh token", new Runnable() {
            @Override
            public void run() {
                ILoginCallBack cb = core.loginCallBack;
                ArrayList<String> none = new ArrayList<>();
                try {
                    JsonObject body = new JsonObject();
                    body.addProperty("refreshToken", core.refreshToken);
                    JsonObject answer = core.http.post("/im/token/refresh", body);
                    String token = CoreJson.str(answer, answer.has("access_token") ? "access_token" : "token");
                    core.http.setToken(token);
                    if (answer.has("refresh_token")) {
                        core.refreshToken = CoreJson.str(answer, "refresh_token");
                    }
                    if (cb != null) {
                        cb.OnRefreshToken("", true, token, CoreJson.strs(core.loginAnswer, "webClientAddr"),
                                CoreJson.strs(core.loginAnswer, "webOpenAddr"), CoreJson.strs(core.loginAnswer, "webFedAddr"),
                                CoreJson.strs(core.loginAnswer, "webGoAddr"), "");
                    }
                } catch (CoreHttp.CoreException e) {
                    if (cb != null) {
                        cb.OnRefreshToken("", false, "", none, none, none, none, e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void Logout() {
        core.run("logout", new Runnable() {
            @Override
            public void run() {
                if (core.loggedIn()) {
                    try {
                        core.http.post("/im/logout", new JsonObject());
                    } catch (CoreHttp.CoreException e) {
                        // The session ends here whether or not the server heard of it.
                        Core.LOG.info("logout not reported: " + e.getMessage());
                    }
                }
                core.resetSession();
                ILoginCallBack cb = core.loginCallBack;
                if (cb != null) {
                    cb.OnLogout(true);
                }
            }
        });
    }

    /**
     * Clears the signed-in user's local data at the server's request.
     */
    @Override
    public void ErasureData(final String auth, String transId) {
        core.run("erase", new Runnable() {
            @Override
            public void run() {
                core.store.clear();
                core.users.clear();
                core.userDetails.clear();
                core.groups.clear();
                core.groupMembers.clear();
                ILoginCallBack cb = core.loginCallBack;
                if (cb != null) {
                    cb.OnErasureData(auth, true);
                }
            }
        });
    }

    @Override
    public void CancelLogin() {
        attempt++;
        core.run("cancel login", new Runnable() {
            @Override
            public void run() {
                ILoginCallBack cb = core.loginCallBack;
                if (cb != null) {
                    cb.OnCancelLogin(true);
                }
            }
        });
    }

    @Override
    public void SetKeepalive(int intervalMs, int timeoutMs, int responseTimeoutMs) {
        if (intervalMs > 0) {
            core.keepaliveSeconds = Math.min(50, Math.max(1, intervalMs / 1000));
        }
    }

    @Override
    public void SetReconnectInterval(int reconnectInterval) {
        if (reconnectInterval > 0) {
            core.reconnectIntervalMs = reconnectInterval;
        }
    }

    /**
     * Stops receiving until the next ReLogin.
     */
    @Override
    public void CloseConnection() {
        core.session++;
        core.online = false;
    }

    @Override
    public void ReportClientInfo(final String key, final String value) {
        core.run("client info", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("key", key);
                body.addProperty("value", value);
                try {
                    core.http.post("/im/client-info", body);
                } catch (CoreHttp.CoreException e) {
                    Core.LOG.info("client info not reported: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Answers the server's notice that the user's organisation moved.
     */
    @Override
    public void ReplyOrgMoved(final String transId, final String orgId, final boolean agree) {
        core.run("org moved", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("transId", transId);
                body.addProperty("orgId", orgId);
                body.addProperty("agree", agree);
                try {
                    core.http.post("/im/org/moved-reply", body);
                } catch (CoreHttp.CoreException e) {
                    Core.LOG.info("org move reply not sent: " + e.getMessage());
                }
            }
        });
    }
}
