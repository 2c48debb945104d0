/*
 * Part of the Java stand-in for the native IM core (libkook-sdk): the assorted services of IMiscService -
 * server time and address configuration, HTTP requests on the app's behalf, messages stuck on top of a
 * chat, senior-executive (do-not-disturb) settings, common apps and main tabs, sensitive words, RSA, and the
 * cloud (cluster) queries. There is one cloud here: cross-cloud connections are empty and every id is
 * in cloud 0.
 */
package com.zallavo.sdk.core;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.zallavo.sdk.api.CloudCluster;
import com.zallavo.sdk.api.CloudConnection;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.IMiscCallBack;
import com.zallavo.sdk.api.IMiscService;
import com.zallavo.sdk.api.MainTabOrder;
import com.zallavo.sdk.api.SeniorExecutiveInfo;
import com.zallavo.sdk.api.SeniorExecutiveWhiteListItem;
import com.zallavo.sdk.api.ShareUserBaseInfo;
import com.zallavo.sdk.api.StickMsgInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

final class CoreMiscService extends IMiscService {

    private final Core core;
    private final Map<String, ArrayList<StickMsgInfo>> sticks = new ConcurrentHashMap<>();
    private final Map<Long, SeniorExecutiveInfo> seniors = new ConcurrentHashMap<>();
    private final List<String> sensitiveWords = new CopyOnWriteArrayList<>();
    private volatile long seniorSetting;
    private volatile String clusterCfg = "";
    private volatile String mainTabs = "";
    private volatile String appList = "";
    private volatile ArrayList<MainTabOrder> tabOrder = new ArrayList<>();

    CoreMiscService(Core core) {
        this.core = core;
    }

    private IMiscCallBack cb() {
        return core.miscCallBack;
    }

    // ------------------------------------------------------------------ time, addresses, requests

    @Override
    public int GetSrvTime() {
        return core.srvTime();
    }

    @Override
    public int GetCloudId() {
        return 0;
    }

    @Override
    public ArrayList<Integer> GetConnectedCloudId() {
        return new ArrayList<>();
    }

    @Override
    public boolean HasNewConnectedCloudId() {
        return false;
    }

    @Override
    public boolean SetConnectedCloudIdReaded() {
        return true;
    }

    @Override
    public void HttpRequest(final String transId, final String url, ArrayList<String> headers, final String data, int timeout) {
        final ArrayList<String> h = Core.copy(headers);
        core.run("http request", new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                String answer = "";
                try {
                    if (url.contains("/")) {
                        answer = core.http.raw(url, h, data);
                    } else {
                        // The app's form (MiscServiceImp.httpRequest): the method ("post_json") in place of the
                        // address, and the addresses to try in turn in the list; the first that answers wins.
                        CoreHttp.CoreException last = new CoreHttp.CoreException(CoreHttp.ERR_NETWORK, "no address");
                        for (String address : h) {
                            try {
                                answer = core.http.raw(address, null, data);
                                last = null;
                                break;
                            } catch (CoreHttp.CoreException e) {
                                last = e;
                            }
                        }
                        if (last != null) {
                            throw last;
                        }
                    }
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                    answer = e.getMessage();
                }
                if (cb() != null) {
                    cb().OnHttpRequest(transId, ok, answer);
                }
            }
        });
    }

    @Override
    public void GetPreviewToken(final String transId, final String md5, int timeout) {
        core.run("preview token", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("md5", md5);
                int code = 0;
                String token = "";
                String err = "";
                try {
                    token = CoreJson.str(core.http.post("/im/file/preview-token", body), "token");
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                    err = e.getMessage();
                }
                if (cb() != null) {
                    cb().OnGetPreviewToken(transId, code == 0, code, token, err);
                }
            }
        });
    }

    /**
     * Deletes the downloaded attachments.
     */
    @Override
    public void DeleteCacheFile() {
        File[] files = new File(core.fileRoot, "attachments").listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    @Override
    public boolean IsNewToCloud() {
        return false;
    }

    @Override
    public boolean ClearNewToCloud() {
        return true;
    }

    @Override
    public CloudCluster GetLocalCloudCluster() {
        return new CloudCluster(clusterCfg);
    }

    @Override
    public int GetLocalUserCloudId(long uid) {
        return 0;
    }

    /**
     * The server addresses of the session as JSON: the IM server and the web addresses from the login.
     */
    @Override
    public String GetAddrConf() {
        JsonObject o = new JsonObject();
        o.addProperty("server", core.http.getBaseUrl() == null ? "" : core.http.getBaseUrl());
        for (String key : new String[]{"webClientAddr", "webOpenAddr", "webFedAddr", "webGoAddr"}) {
            if (core.loginAnswer.has(key)) {
                o.add(key, core.loginAnswer.get(key));
            }
        }
        return o.toString();
    }

    /**
     * RSA with the key in base64 (X.509 public key); the result in base64, "" when it can't be done.
     */
    @Override
    public String RsaEncrypt(String src, String key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(key));
            return Base64.encodeToString(cipher.doFinal(src.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decrypts base64 text with the key (PKCS#8 private key, or X.509 public key).
     */
    @Override
    public String RsaDecrypt(String src, String key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(key));
            return new String(cipher.doFinal(Base64.decode(src, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Key key(String key) throws Exception {
        String body = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        byte[] bytes = Base64.decode(body, Base64.DEFAULT);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        try {
            return factory.generatePublic(new X509EncodedKeySpec(bytes));
        } catch (Exception notPublic) {
            return factory.generatePrivate(new PKCS8EncodedKeySpec(bytes));
        }
    }

    // ------------------------------------------------------------------ common apps, notices, tabs

    private void apps(final String what, final String op, final String transId, ArrayList<Long> appIds, final int clientType) {
        final ArrayList<Long> ids = Core.copy(appIds);
        core.run(what, new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("op", op);
                body.add("appIds", CoreJson.array(ids));
                body.addProperty("clientType", clientType);
                int code = 0;
                String msg = "";
                try {
                    core.http.post("/im/apps/common", body);
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                    msg = e.getMessage();
                }
                IMiscCallBack cb = cb();
                if (cb == null) {
                    return;
                }
                if ("add".equals(op)) {
                    cb.OnAddCommonApp(transId, code == 0, code, msg);
                } else if ("delete".equals(op)) {
                    cb.OnDeleteCommonApp(transId, code == 0, code, msg);
                } else {
                    cb.OnSetCommonApp(transId, code == 0, code, msg);
                }
            }
        });
    }

    @Override
    public void AddCommonApp(String transId, ArrayList<Long> appIds, int clientType) {
        apps("add common app", "add", transId, appIds, clientType);
    }

    @Override
    public void DeleteCommonApp(String transId, ArrayList<Long> appIds, int clientType) {
        apps("delete common app", "delete", transId, appIds, clientType);
    }

    @Override
    public void SetCommonApp(String transId, ArrayList<Long> appIds, int clientType) {
        apps("set common apps", "set", transId, appIds, clientType);
    }

    @Override
    public void SetNoticeReaded(final String transId, final long appId, final long srvMsgId, final String noticeId) {
        core.run("notice read", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("appId", appId);
                body.addProperty("srvMsgId", srvMsgId);
                body.addProperty("noticeId", noticeId);
                boolean ok = true;
                try {
                    core.http.post("/im/notice/read", body);
                    CoreStore.Msg m = core.store.find(EConvType.ECONV_TYPE_SYSTEM, appId, srvMsgId);
                    if (m != null) {
                        m.ext.put("noticeReaded", "true");
                    }
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                if (cb() != null) {
                    cb().OnSetNoticeReaded(transId, ok, appId, srvMsgId, noticeId);
                }
            }
        });
    }

    @Override
    public void GetMainTabList(final String transId, int clientType) {
        core.run("main tabs", new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String msg = "";
                try {
                    mainTabs = CoreJson.str(core.http.get("/im/main-tabs", null), "data");
                    msg = mainTabs;
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                    msg = e.getMessage();
                }
                if (cb() != null) {
                    cb().OnGetMainTabList(transId, code == 0, code, msg);
                }
            }
        });
    }

    @Override
    public String GetLocalMainTabList() {
        return mainTabs;
    }

    @Override
    public ArrayList<MainTabOrder> GetLocalMainTabOrder() {
        return new ArrayList<>(tabOrder);
    }

    @Override
    public void UpdateLocalMainTabOrder(ArrayList<MainTabOrder> orders) {
        tabOrder = Core.copy(orders);
    }

    @Override
    public void GetAppList(final String transId, int clientType) {
        core.run("app list", new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String msg = "";
                try {
                    appList = CoreJson.str(core.http.get("/im/apps", null), "data");
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                    msg = e.getMessage();
                }
                if (cb() != null) {
                    cb().OnGetAppList(transId, code == 0, code, msg, appList);
                }
            }
        });
    }

    @Override
    public String GetLocalAppList() {
        return appList;
    }

    // ------------------------------------------------------------------ security

    @Override
    public int GetMySecurityLevel() {
        return CoreJson.num(core.loginAnswer, "securityLevel");
    }

    @Override
    public boolean IsSecurityControlOpen() {
        return CoreJson.bool(core.loginAnswer, "securityControl");
    }

    @Override
    public void AcTreeBuild(ArrayList<String> words) {
        sensitiveWords.clear();
        for (String w : Core.nonNull(words)) {
            if (w != null && !w.isEmpty()) {
                sensitiveWords.add(w.toLowerCase(Locale.ROOT));
            }
        }
    }

    /**
     * The text with its sensitive words masked, followed by the words that it contains (ignoring case),
     * as the callers read it: one entry is a clean text, the first entry is what is sent in its place.
     */
    @Override
    public ArrayList<String> AcTreeCheck(String content) {
        ArrayList<String> result = new ArrayList<>();
        if (content == null) {
            return result;
        }
        String text = content.toLowerCase(Locale.ROOT);
        StringBuilder masked = new StringBuilder(content);
        result.add("");
        for (String w : sensitiveWords) {
            for (int at = text.indexOf(w); at >= 0; at = text.indexOf(w, at + 1)) {
                for (int i = at; i < at + w.length() && i < masked.length(); i++) {
                    masked.setCharAt(i, '*');
                }
            }
            if (text.contains(w) && !result.contains(w)) {
                result.add(w);
            }
        }
        result.set(0, masked.toString());
        return result;
    }

    /**
     * Fills the session placeholders of a url: {token}, {uid}, {cid}, {account}, and the login's web front end
     * and file server addresses, {@code <web_fed>} and {@code <web_file>} (the first of each).
     */
    @Override
    public String PreprocessUrl(String url) {
        if (url == null) {
            return null;
        }
        List<String> fed = CoreJson.strs(core.loginAnswer, "webFedAddr");
        List<String> file = CoreJson.strs(core.loginAnswer, "webFileAddr");
        return url.replace("<web_fed>", fed.isEmpty() ? "" : fed.get(0))
                .replace("<web_file>", file.isEmpty() ? "" : file.get(0))
                .replace("{token}", core.http.getToken())
                .replace("{uid}", String.valueOf(core.uid))
                .replace("{cid}", String.valueOf(core.cid))
                .replace("{account}", core.account);
    }

    /**
     * The sensitive words as JSON (an array of words, or {"words": [...]}) or one word a line.
     */
    @Override
    public void UpdateSensitive(String context) {
        ArrayList<String> words = new ArrayList<>();
        try {
            com.google.gson.JsonElement e = com.google.gson.JsonParser.parseString(context);
            com.google.gson.JsonArray a = e.isJsonArray() ? e.getAsJsonArray()
                    : e.getAsJsonObject().getAsJsonArray("words");
            for (com.google.gson.JsonElement w : a) {
                words.add(w.getAsString());
            }
        } catch (RuntimeException notJson) {
            for (String line : context.split("\n")) {
                words.add(line.trim());
            }
        }
        AcTreeBuild(words);
    }

    @Override
    public void ReportSensitive(final String moduleId, final String content) {
        core.run("report sensitive", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("moduleId", moduleId);
                body.addProperty("content", content);
                try {
                    core.http.post("/im/sensitive/report", body);
                } catch (CoreHttp.CoreException e) {
                    Core.LOG.info("sensitive report not sent: " + e.getMessage());
                }
            }
        });
    }

    // ------------------------------------------------------------------ clouds (one cloud here)

    @Override
    public void GetCloudConnectionUserList(final String transId, int cloudId, int clientType) {
        core.run("cloud users", new Runnable() {
            @Override
            public void run() {
                if (cb() != null) {
                    cb().OnGetCloudConnectionUserList(transId, true, 0, "", new ArrayList<ShareUserBaseInfo>(), new ArrayList<ShareUserBaseInfo>());
                }
            }
        });
    }

    @Override
    public void GetCloudConnectionList(final String transId, int clientType) {
        core.run("cloud connections", new Runnable() {
            @Override
            public void run() {
                if (cb() != null) {
                    cb().OnGetCloudConnectionList(transId, true, 0, "", new ArrayList<CloudConnection>());
                }
            }
        });
    }

    @Override
    public ArrayList<ShareUserBaseInfo> GetLocalCloudConnectionLocalUserList(int cloudId) {
        return new ArrayList<>();
    }

    @Override
    public ArrayList<ShareUserBaseInfo> GetLocalCloudConnectionPeerUserList(int cloudId) {
        return new ArrayList<>();
    }

    @Override
    public ArrayList<CloudConnection> GetLocalCloudConnectionList() {
        return new ArrayList<>();
    }

    @Override
    public CloudConnection GetLocalCloudConnection(int cloudId) {
        return null;
    }

    @Override
    public ArrayList<Integer> GetLocalPeerCloudIds(long peerUid) {
        return new ArrayList<>();
    }

    /**
     * "1" for a group that spans clouds, "0" otherwise.
     */
    @Override
    public String IsCloudGroup(long groupId) {
        return "0";
    }

    @Override
    public String GetLocalCloudGroupErrCode(long groupId) {
        return "";
    }

    @Override
    public String GetLocalCloudUserErrCode(long uid) {
        return "";
    }

    @Override
    public int GetTargetCloudId(long peerUid) {
        return 0;
    }

    @Override
    public void GetSsoUrl(final String transId, final long corpId, final String appId, int cloudId) {
        core.run("sso url", new Runnable() {
            @Override
            public void run() {
                Map<String, String> q = new HashMap<>();
                q.put("corpId", String.valueOf(corpId));
                q.put("appId", appId);
                boolean ok = true;
                String url = "";
                try {
                    url = CoreJson.str(core.http.get("/im/sso-url", q), "url");
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                if (cb() != null) {
                    cb().OnGetSsoUrl(transId, ok, url);
                }
            }
        });
    }

    @Override
    public void SetCloudClusterCorpReaded(long corpId) {
        // One cloud: there is no cluster list whose new organisations could be marked read.
    }

    @Override
    public void GetCloudCluster(final String transId, int cloudId) {
        core.run("cloud cluster", new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                try {
                    clusterCfg = CoreJson.str(core.http.get("/im/cluster", null), "cfg");
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                if (cb() != null) {
                    cb().OnGetCloudCluster(transId, ok, new CloudCluster(clusterCfg));
                }
            }
        });
    }

    @Override
    public long GetLocalUserCorpId(long uid) {
        com.zallavo.sdk.api.UserInfo info = core.users.get(uid);
        return info != null ? info.getCid() : (uid == core.uid ? core.cid : 0);
    }

    // ------------------------------------------------------------------ messages stuck on top

    private void stick(final String what, final String transId, final EConvType type, final long targetId,
                       ArrayList<Long> msgIds, final boolean stick) {
        final ArrayList<Long> ids = Core.copy(msgIds);
        core.run(what, new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("convType", type.ordinal());
                body.addProperty("targetId", targetId);
                body.add("srvMsgIds", CoreJson.array(ids));
                body.addProperty("stick", stick);
                int code = 0;
                try {
                    core.http.post("/im/stick", body);
                    loadSticks(type, targetId);
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                }
                IMiscCallBack cb = cb();
                if (cb == null) {
                    return;
                }
                if (stick) {
                    cb.OnStickMsg(transId, code == 0, code, type, targetId, GetLocalStickMsg(type, targetId));
                } else {
                    cb.OnCancelStickMsg(transId, code == 0, code, type, targetId, ids);
                }
            }
        });
    }

    private void loadSticks(EConvType type, long targetId) throws CoreHttp.CoreException {
        Map<String, String> q = new HashMap<>();
        q.put("convType", String.valueOf(type.ordinal()));
        q.put("targetId", String.valueOf(targetId));
        ArrayList<StickMsgInfo> list = new ArrayList<>();
        for (JsonObject i : CoreJson.objs(core.http.get("/im/stick", q), "items")) {
            // a message kept here gives its body as the app reads it (a plain-text body is kept as a text message)
            CoreStore.Msg kept = core.store.bySrvId(type, targetId, CoreJson.lng(i, "srvMsgId"));
            list.add(new StickMsgInfo(CoreJson.lng(i, "srvMsgId"), kept != null ? kept.msg : CoreJson.str(i, "msg"), CoreJson.lng(i, "operatorId")));
        }
        sticks.put(CoreStore.key(type, targetId), list);
    }

    @Override
    public void StickMsg(String transId, EConvType type, long targetId, ArrayList<Long> msgIds, int timeout) {
        stick("stick msg", transId, type, targetId, msgIds, true);
    }

    @Override
    public void CancelStickMsg(String transId, EConvType type, long targetId, ArrayList<Long> msgIds, int timeout) {
        stick("unstick msg", transId, type, targetId, msgIds, false);
    }

    @Override
    public void GetStickMsg(final String transId, final EConvType type, final long targetId, int timeout) {
        core.run("get stuck msgs", new Runnable() {
            @Override
            public void run() {
                int code = 0;
                try {
                    loadSticks(type, targetId);
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                }
                if (cb() != null) {
                    cb().OnGetStickMsg(transId, code == 0, code, type, targetId, GetLocalStickMsg(type, targetId), false);
                }
            }
        });
    }

    @Override
    public boolean HasLocalStickMsg(EConvType type, long targetId) {
        ArrayList<StickMsgInfo> list = sticks.get(CoreStore.key(type, targetId));
        return list != null && !list.isEmpty();
    }

    @Override
    public ArrayList<StickMsgInfo> GetLocalStickMsg(EConvType type, long targetId) {
        ArrayList<StickMsgInfo> list = sticks.get(CoreStore.key(type, targetId));
        return list != null ? new ArrayList<>(list) : new ArrayList<StickMsgInfo>();
    }

    // ------------------------------------------------------------------ senior executives

    @Override
    public SeniorExecutiveInfo GetLocalSeniorExecutiveInfo(long uid) {
        SeniorExecutiveInfo info = seniors.get(uid);
        return info != null ? info : new SeniorExecutiveInfo(uid, 0, false, new ArrayList<SeniorExecutiveWhiteListItem>());
    }

    @Override
    public long GetLocalSeniorExecutiveSetting() {
        return seniorSetting;
    }

    private SeniorExecutiveInfo senior(JsonObject s, long uid) {
        ArrayList<SeniorExecutiveWhiteListItem> white = new ArrayList<>();
        for (Long id : CoreJson.longs(s, "whiteList")) {
            white.add(new SeniorExecutiveWhiteListItem(id));
        }
        SeniorExecutiveInfo info = new SeniorExecutiveInfo(s != null && s.has("uid") ? CoreJson.lng(s, "uid") : uid,
                CoreJson.lng(s, "authSetting"), CoreJson.bool(s, "senior"), white);
        seniors.put(info.getUid(), info);
        return info;
    }

    @Override
    public void GetSeniorExecutiveInfo(final String transId, final long uid, int timeout) {
        core.run("senior info", new Runnable() {
            @Override
            public void run() {
                Map<String, String> q = new HashMap<>();
                q.put("uid", String.valueOf(uid));
                boolean ok = true;
                try {
                    senior(core.http.get("/im/senior", q), uid);
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                if (cb() != null) {
                    cb().OnGetSeniorExecutiveInfo(transId, ok, GetLocalSeniorExecutiveInfo(uid));
                }
            }
        });
    }

    @Override
    public void GetSeniorExecutiveSetting(final String transId, int timeout) {
        core.run("senior setting", new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                try {
                    seniorSetting = CoreJson.lng(core.http.get("/im/senior/setting", null), "setting");
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                if (cb() != null) {
                    cb().OnGetSeniorExecutiveSetting(transId, ok, seniorSetting);
                }
            }
        });
    }

    @Override
    public void UpdateMySeniorExecutiveInfo(final String transId, ArrayList<Long> officerUids, ArrayList<Long> officerGroupIds, int timeout) {
        final JsonObject body = new JsonObject();
        body.add("officerUids", CoreJson.array(officerUids));
        body.add("officerGroupIds", CoreJson.array(officerGroupIds));
        core.run("update senior info", new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                try {
                    senior(CoreJson.obj(core.http.post("/im/senior/update", body), "senior"), core.uid);
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                if (cb() != null) {
                    cb().OnUpdateMySeniorExecutiveInfo(transId, ok, GetLocalSeniorExecutiveInfo(core.uid));
                }
            }
        });
    }

    @Override
    public void UpdateSeniorExecutiveSetting(final String transId, final long setting, int timeout) {
        core.run("senior setting", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("setting", setting);
                int code = 0;
                try {
                    core.http.post("/im/senior/setting", body);
                    seniorSetting = setting;
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                }
                if (cb() != null) {
                    cb().OnUpdateSeniorExecutiveSetting(transId, code == 0, code);
                }
            }
        });
    }

    private interface WhiteListAnswer {
        void send(IMiscCallBack cb, int code, long id);
    }

    private void whiteList(final String op, final JsonObject body, final long fallbackId, final WhiteListAnswer answer) {
        core.run("white list " + op, new Runnable() {
            @Override
            public void run() {
                int code = 0;
                long id = fallbackId;
                try {
                    JsonObject a = core.http.post("/im/senior/whitelist/" + op, body);
                    if (a.has("id")) {
                        id = CoreJson.lng(a, "id");
                    }
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                }
                if (cb() != null) {
                    answer.send(cb(), code, id);
                }
            }
        });
    }

    @Override
    public void ApplySeniorExecutiveWhiteList(final String transId, long uid, String adminInfo, int timeout) {
        JsonObject body = new JsonObject();
        body.addProperty("uid", uid);
        body.addProperty("adminInfo", adminInfo);
        whiteList("apply", body, 0, new WhiteListAnswer() {
            @Override
            public void send(IMiscCallBack cb, int code, long id) {
                cb.OnApplySeniorExecutiveWhiteList(transId, code == 0, code, id);
            }
        });
    }

    @Override
    public void CancelSeniorExecutiveWhiteList(final String transId, long id, int timeout) {
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        whiteList("cancel", body, id, new WhiteListAnswer() {
            @Override
            public void send(IMiscCallBack cb, int code, long id) {
                cb.OnCancelSeniorExecutiveWhiteList(transId, code == 0, code, id);
            }
        });
    }

    @Override
    public void SetSeniorExecutiveWhiteList(final String transId, long uid, int timeout) {
        JsonObject body = new JsonObject();
        body.addProperty("uid", uid);
        whiteList("set", body, uid, new WhiteListAnswer() {
            @Override
            public void send(IMiscCallBack cb, int code, long id) {
                cb.OnSetSeniorExecutiveWhiteList(transId, code == 0, code, id);
            }
        });
    }
}
