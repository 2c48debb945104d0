/*
 * Stand-in for the HTTP side of the native IM core (libkook-sdk): how the Java core (this package) talks to
 * the IM backend. The backend is the stubs/ server; its address is the one the user signs in with (the
 * login screen's server address, kept in the app's settings), passed to ILoginService.Login/Login2.
 *
 * Protocol: JSON over HTTP. POST bodies are JSON objects; GET parameters are in the query. After login each
 * request carries "Authorization: Bearer <token>". Every answer is a JSON object with "code" (0 = success)
 * and, on failure, "msg" - or, in the IM module's envelope, "err_code", "err_msg" and the fields in
 * "datas". A path the backend doesn't serve (HTTP 404) leaves that feature empty. The paths and the fields
 * each one reads and returns:
 *
 *   POST /im/user/login       {account, password, token, clientMid, devType, deviceDesc}
 *                             -> {access_token, refresh_token, uid, cid, srvTime?, email?, mobile?,
 *                                 webClientAddr[]?, webOpenAddr[]?, webFedAddr[]?, webGoAddr[]?, webFileAddr[]?,
 *                                 loginCenter{}?}
 *   POST /im/logout           {}
 *   POST /im/token/refresh    {refreshToken} -> {access_token, refresh_token}
 *   POST /im/client-info      {key, value}
 *   POST /im/users            {uids[]} -> {users[User]}
 *   POST /im/users/by-account {accounts[]} -> {users[User]}
 *   GET  /im/user/detail?uid  -> {user: User, corp: {cid, roleId, staffId, hideFlag}, depts[{cid, deptId,
 *                                 deptName, deptChain, posId, posOrder, posName}]}
 *   POST /im/user/update      {user: User} -> {user: User}
 *   POST /im/user/status      {uids[]} -> {statuses[{uid, lastLoginTime, devs[{dev, status}]}]}
 *   POST /im/user/status/set  {status}
 *   GET  /im/user/cfg         -> {cfg: "<configure response JSON text>"}
 *   POST /im/user/password    {oldPwd, newPwd}
 *   GET  /im/contacts         -> {contacts[{uid, status}]}
 *   POST /im/contacts/add     {uid, label} ; POST /im/contacts/remove {uid}
 *   GET  /im/follows          -> {follows[{cid, uid, time}]} ; POST /im/follows/set {uid} ; /im/follows/cancel {uid}
 *   GET  /im/org/dept?deptId  (0 = the organisation's root) -> {cid, dept: Dept, subDepts[Dept],
 *                                 members[{uid, deptId, posId, order, hideFlag}]}
 *   GET  /im/org/visible      -> the same shape, for the part of the organisation the user may see
 *   GET  /im/corp?cid         -> {corp{cid, type, name, enName, logo, address, tel, email, website, ...}, cfg,
 *                                 positions[{posId, name}], roles[{roleId, name, manageAuthority, imAuthority}]}
 *   GET  /im/conversations    -> {convs[{convType, targetId, sticky, stickyTime, notify, subscribe, draft}]}
 *   POST /im/chat/info        {convType, targetId, sticky?, notify?, subscribe?, draft?} -> the conv entry
 *   POST /im/msg/send         {convType, targetId, clientMsgId, msgType, msg, plainTxt, ext{}}
 *                             -> {srvMsgId, srvOrder, sendTime, totalUserNum}
 *   GET  /im/msg/history?convType&targetId&beforeSrvMsgId&count -> {msgs[Msg]} (newest first)
 *   POST /im/msg/recall       {convType, targetId, srvMsgId, msg (the recall's tip)}
 *   POST /im/msg/modify       {convType, targetId, srvMsgId, msg} -> {msg: Msg}
 *   POST /im/msg/read         {convType, targetId, srvMsgIds[]}
 *   POST /im/msg/read-counts  {convType, targetId, srvMsgIds[]} -> {counts[{srvMsgId, readUserNum}]}
 *   GET  /im/msg/readers?convType&targetId&srvMsgId -> {readUids[], allUids[]}
 *   POST /im/transparent      {targetIds[], content}
 *   POST /im/file/upload      multipart "file" -> {fid, md5, size} ; GET /im/file/<fid> -> the bytes
 *   GET  /im/sync?after&wait  -> {seq, events[...]}: the user's events after seq, waiting up to `wait`
 *                                seconds for one. Events: {type:"msg", msg} {type:"read", convType, targetId,
 *                                srvMsgId, readUserNum} {type:"recall", convType, targetId, srvMsgId, msg?}
 *                                {type:"modify", msg} {type:"group", group, modifyType}
 *                                {type:"group_mute", groupId, muteAll | muted (the user's own)}
 *                                {type:"group_removed", groupId, operatorName} {type:"user", uid}
 *                                {type:"status", status} {type:"transparent", pushType, content}
 *                                {type:"kick", devType, reason}
 *   POST /im/group/create     {name, uids[], deptIds[]} -> {group: Group}
 *   GET  /im/groups           -> {groups[Group]} (the user's groups)
 *   GET  /im/group?groupId    -> {group: Group}
 *   GET  /im/group/members?groupId -> {members[{uid, userType, muted}]}
 *   POST /im/group/members/add {groupId, uids[]} ; /im/group/members/remove {groupId, uids[]}
 *   POST /im/group/join {groupId} ; /im/group/quit {groupId} ; /im/group/dismiss {groupId}
 *   POST /im/group/update     {groupId, modifyFlag, name, announcement, icon, nickName, inviteSetting,
 *                              validateSetting, historySetting, muteNotify} -> {group: Group}
 *   POST /im/group/admins     {groupId, uids[], set} ; /im/group/transfer {groupId, uid}
 *   POST /im/group/mute-all   {groupId, mute} ; /im/group/mute-members {groupId, add[], remove[]}
 *   POST /im/stick            {convType, targetId, srvMsgIds[], stick} ; GET /im/stick?convType&targetId -> {items[{srvMsgId, msg, operatorId}]}
 *   GET  /im/app?appId        -> {app{appId, appName, appDes, appIcon, mobileHome, appKey, typeName, ...}}
 *   POST /im/notice/read      {appId, srvMsgId, noticeId}: a notice of an app's chat read by the user
 *   POST /im/reminder/<op>    op = create|modify|confirm|delete|get|setting|auth|get-auth: the reminder
 *                             fields of com.zallavo.sdk.api.Reminder -> {reminder} / {reminders[]} / {auth}
 *   POST /im/conference/<op>  op = create|get|invite|action|ping|my|token -> {confId, data}
 *
 *   User  {uid, cid, name, shortPy, fullPy, account, avatar, mobile, email, tel, gender, status, birth, enName,
 *          sign, desp, nation, province, city, county, addr, showMask, fullInfo, label, chatFlag,
 *          contactStatus, mask}
 *   Dept  {deptId, pid, name, shortPy, fullPy, order, memberCount, hideFlag}
 *   Msg   {srvMsgId, srvOrder, clientMsgId, fromUid, convType, targetId, msgType, msg, plainTxt, sendTime,
 *          totalUserNum, readUserNum, readers[] (history), status, atUids[], noticeReaded (history: a notice the
 *          user marked read)}   (targetId of a single chat: the other user; of an app's chat: the app)
 *   Group {groupId, type, name, announcement, icon, hostUid, hostCid, memNumLimit, historySetting,
 *          inviteSetting, validateSetting, stickLimit, stickySetting, createTime, updateTime, muteNotify,
 *          nickName, did, memberCount, userType (the caller's role: 110 member, 109 admin, 104 owner), muteAll}
 *   Group ids and user ids are distinct numbers: the core keys chat settings by target id alone.
 */
package com.zallavo.sdk.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * The core's client of the IM backend: one blocking call a request, run on the core's threads.
 */
final class CoreHttp {

    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Error code of an answer that never came (no server, connection refused, timeout).
     */
    static final int ERR_NETWORK = -1;

    private final OkHttpClient client;
    private final OkHttpClient syncClient;
    private volatile String baseUrl;
    private volatile String token = "";

    CoreHttp() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        syncClient = client.newBuilder().readTimeout(60, TimeUnit.SECONDS).build();
    }

    void setServer(String host, int port) {
        String h = host.trim();
        if (h.startsWith("http://") || h.startsWith("https://")) {
            baseUrl = h.replaceAll("/+$", "");
            // The app hands the address as "scheme://host" and its port apart (LoginInfo.paserSetIpListAndPort).
            if (port > 0 && baseUrl.indexOf(':', baseUrl.indexOf("//") + 2) < 0) {
                baseUrl += ":" + port;
            }
        } else {
            baseUrl = "http://" + h + (port > 0 && !h.contains(":") ? ":" + port : "");
        }
    }

    String getBaseUrl() {
        return baseUrl;
    }

    void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    String getToken() {
        return token;
    }

    JsonObject post(String path, JsonObject body) throws CoreException {
        Request request = builder(url(path, null))
                .post(RequestBody.create(JSON, body == null ? "{}" : body.toString()))
                .build();
        return execute(client, request);
    }

    JsonObject get(String path, Map<String, String> query) throws CoreException {
        return execute(client, builder(url(path, query)).get().build());
    }

    JsonObject getLong(String path, Map<String, String> query) throws CoreException {
        return execute(syncClient, builder(url(path, query)).get().build());
    }

    JsonObject upload(File file, String name, String fileType, String url, String authorization) throws CoreException {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", fileType == null ? "" : fileType)
                .addFormDataPart("file", name == null || name.isEmpty() ? file.getName() : name,
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request.Builder b = new Request.Builder().url(url == null || url.isEmpty() ? url("/im/file/upload", null) : resolve(url));
        if (authorization != null && !authorization.isEmpty()) {
            b.header("Authorization", authorization);
        } else if (!token.isEmpty()) {
            b.header("Authorization", "Bearer " + token);
        }
        return execute(client, b.post(body).build());
    }

    /**
     * Fetches url (absolute, or a path on the server) into file; returns the byte count.
     */
    long download(String url, File file) throws CoreException {
        Request request = builder(resolve(url)).get().build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new CoreException(response.code(), "HTTP " + response.code());
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                return sink.writeAll(response.body().source());
            }
        } catch (IOException e) {
            throw new CoreException(ERR_NETWORK, e.toString());
        }
    }

    /**
     * Any HTTP request the app asks the core to make (IMiscService.HttpRequest): headers as "Name: value".
     */
    String raw(String url, Iterable<String> headers, String data) throws CoreException {
        Request.Builder b = new Request.Builder().url(resolve(url));
        if (headers != null) {
            for (String header : headers) {
                int i = header.indexOf(':');
                if (i > 0) {
                    b.header(header.substring(0, i).trim(), header.substring(i + 1).trim());
                }
            }
        }
        if (data != null && !data.isEmpty()) {
            b.post(RequestBody.create(JSON, data));
        }
        try (Response response = client.newCall(b.build()).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new CoreException(response.code(), text);
            }
            return text;
        } catch (IOException e) {
            throw new CoreException(ERR_NETWORK, e.toString());
        }
    }

    private String resolve(String url) throws CoreException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return url(url.startsWith("/") ? url : "/" + url, null);
    }

    private String url(String path, Map<String, String> query) throws CoreException {
        if (baseUrl == null) {
            throw new CoreException(ERR_NETWORK, "no server address");
        }
        HttpUrl parsed = HttpUrl.parse(baseUrl + path);
        if (parsed == null) {
            throw new CoreException(ERR_NETWORK, "bad server address " + baseUrl);
        }
        HttpUrl.Builder b = parsed.newBuilder();
        if (query != null) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return b.build().toString();
    }

    private Request.Builder builder(String url) {
        Request.Builder b = new Request.Builder().url(url);
        if (!token.isEmpty()) {
            b.header("Authorization", "Bearer " + token);
        }
        return b;
    }

    private static JsonObject execute(OkHttpClient http, Request request) throws CoreException {
        try (Response response = http.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            JsonObject json;
            try {
                JsonElement e = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                throw new CoreException(response.isSuccessful() ? ERR_NETWORK : response.code(), "bad answer: " + text);
            }
            String codeKey = json.has("code") ? "code" : "err_code";
            String msgKey = json.has("msg") ? "msg" : "err_msg";
            int code = json.has(codeKey) && !json.get(codeKey).isJsonNull() ? json.get(codeKey).getAsInt()
                    : (response.isSuccessful() ? 0 : response.code());
            if (code != 0) {
                CoreException refused = new CoreException(code, json.has(msgKey) && !json.get(msgKey).isJsonNull() ? json.get(msgKey).getAsString() : "HTTP " + response.code());
                refused.answer = json;
                throw refused;
            }
            // The IM envelope carries its answer in "datas": its fields are read as the answer's own.
            JsonElement datas = json.get("datas");
            if (datas != null && datas.isJsonObject()) {
                for (java.util.Map.Entry<String, JsonElement> e : datas.getAsJsonObject().entrySet()) {
                    if (!json.has(e.getKey())) {
                        json.add(e.getKey(), e.getValue());
                    }
                }
            }
            return json;
        } catch (IOException e) {
            throw new CoreException(ERR_NETWORK, e.toString());
        }
    }

    /**
     * A request that failed: code is the server's error code, or ERR_NETWORK when no answer came.
     */
    static final class CoreException extends Exception {
        final int code;
        /** The server's refusal as it came (a login's second check names the e-mail or mobile to verify). */
        JsonObject answer = new JsonObject();

        CoreException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
