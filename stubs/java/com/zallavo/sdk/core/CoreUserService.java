/*
 * Part of the Java stand-in for the native IM core (libkook-sdk): users' profiles, details, status,
 * contacts and follows, fetched from the IM backend and kept in the core's cache. Argument meanings are
 * those of the app's caller (app.user.remote.RemoteUserService): (transId, ..., getType, timeoutMs).
 */
package com.zallavo.sdk.core;

import com.google.gson.JsonObject;
import com.zallavo.sdk.api.Contact;
import com.zallavo.sdk.api.EGetOrgType;
import com.zallavo.sdk.api.Follow;
import com.zallavo.sdk.api.IUserCallBack;
import com.zallavo.sdk.api.IUserService;
import com.zallavo.sdk.api.StringPair;
import com.zallavo.sdk.api.UserCfg;
import com.zallavo.sdk.api.UserCorp;
import com.zallavo.sdk.api.UserDept;
import com.zallavo.sdk.api.UserDetail;
import com.zallavo.sdk.api.UserInfo;
import com.zallavo.sdk.api.UserStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class CoreUserService extends IUserService {

    private final Core core;
    private final List<Contact> contacts = new CopyOnWriteArrayList<>();
    private final List<Follow> follows = new CopyOnWriteArrayList<>();
    private volatile String customSetting = "";

    CoreUserService(Core core) {
        this.core = core;
    }

    private IUserCallBack cb() {
        return core.userCallBack;
    }

    // ------------------------------------------------------------------ profiles

    @Override
    public void UpdateUserInfo(final String transId, final UserInfo info, int sync, int timeout) {
        core.run("update user", new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    JsonObject body = new JsonObject();
                    body.add("user", CoreJson.user(info));
                    JsonObject answer = core.http.post("/im/user/update", body);
                    JsonObject u = CoreJson.obj(answer, "user");
                    UserInfo saved = u != null ? CoreJson.user(u) : info;
                    core.users.put(saved.getUid(), saved);
                    core.userDetails.remove(saved.getUid());
                    ok = true;
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                if (cb() != null) {
                    cb().OnUpdateUserInfo(transId, ok, ok, ok);
                }
            }
        });
    }

    /**
     * getType (EGetOrgType): 0 from the cache only, otherwise from the server (the cache answers when the
     * server can't).
     */
    @Override
    public void GetUserInfo(final String transId, final ArrayList<Long> uids, final int getType, int timeout) {
        final ArrayList<Long> requested = Core.copy(uids);
        core.run("get users", new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                if (getType != EGetOrgType.EGETORGTYPEFROMCACHE.ordinal()) {
                    try {
                        fetchUsers(requested);
                    } catch (CoreHttp.CoreException e) {
                        ok = false;
                    }
                }
                ArrayList<UserInfo> infos = new ArrayList<>();
                for (Long id : requested) {
                    UserInfo info = core.users.get(id);
                    if (info != null) {
                        infos.add(info);
                    }
                }
                if (cb() != null) {
                    cb().OnGetUserInfo(transId, ok || !infos.isEmpty(), requested, infos);
                }
            }
        });
    }

    private void fetchUsers(List<Long> uids) throws CoreHttp.CoreException {
        if (uids.isEmpty()) {
            return;
        }
        JsonObject body = new JsonObject();
        body.add("uids", CoreJson.array(uids));
        for (JsonObject u : CoreJson.objs(core.http.post("/im/users", body), "users")) {
            UserInfo info = CoreJson.user(u);
            core.users.put(info.getUid(), info);
        }
    }

    @Override
    public void GetUserInfoByAccount(final String transId, final ArrayList<String> accounts, final int getType, int timeout) {
        final ArrayList<String> requested = Core.copy(accounts);
        core.run("get users by account", new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                ArrayList<UserInfo> infos = new ArrayList<>();
                if (getType != EGetOrgType.EGETORGTYPEFROMCACHE.ordinal()) {
                    try {
                        JsonObject body = new JsonObject();
                        body.add("accounts", CoreJson.stringArray(requested));
                        for (JsonObject u : CoreJson.objs(core.http.post("/im/users/by-account", body), "users")) {
                            UserInfo info = CoreJson.user(u);
                            core.users.put(info.getUid(), info);
                        }
                    } catch (CoreHttp.CoreException e) {
                        ok = false;
                    }
                }
                infos.addAll(GetLocalUserInfoByAccount(requested));
                if (cb() != null) {
                    cb().OnGetUserInfoByAccount(transId, ok, requested, infos);
                }
            }
        });
    }

    @Override
    public void UpdateUserPosList(final String transId, final ArrayList<Integer> posIds, int timeout) {
        core.run("update positions", new Runnable() {
            @Override
            public void run() {
                boolean ok = post("/im/user/positions", "posIds", posIds);
                if (ok) {
                    core.userDetails.remove(core.uid);
                }
                if (cb() != null) {
                    cb().OnUpdateUserPostList(transId, ok);
                }
            }
        });
    }

    /**
     * Public (profile) and private (custom) fields as key/value pairs.
     */
    @Override
    public void UpdateUserCustomInfo(final String transId, final ArrayList<StringPair> pub, final ArrayList<StringPair> pri, int sync, int timeout) {
        core.run("update custom info", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.add("pub", pairs(pub));
                body.add("pri", pairs(pri));
                boolean ok;
                try {
                    core.http.post("/im/user/custom", body);
                    core.users.remove(core.uid);
                    core.userDetails.remove(core.uid);
                    ok = true;
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                if (cb() != null) {
                    cb().OnUpdateUserCustomInfo(transId, ok, ok, ok);
                }
            }
        });
    }

    private static JsonObject pairs(List<StringPair> pairs) {
        JsonObject o = new JsonObject();
        for (StringPair p : Core.nonNull(pairs)) {
            o.addProperty(p.getKey(), p.getValue());
        }
        return o;
    }

    @Override
    public void GetUserCfg(final String transId, final long cid, final long uid, int getType, int timeout) {
        core.run("get user cfg", new Runnable() {
            @Override
            public void run() {
                boolean ok;
                UserCfg cfg;
                try {
                    cfg = new UserCfg(cid, uid, CoreJson.str(core.http.get("/im/user/cfg", null), "cfg"));
                    core.userCfgs.put(uid, cfg);
                    ok = true;
                } catch (CoreHttp.CoreException e) {
                    UserCfg cached = core.userCfgs.get(uid);
                    cfg = cached != null ? cached : new UserCfg(cid, uid, "");
                    ok = false;
                }
                if (cb() != null) {
                    cb().OnGetUserCfg(transId, ok, cfg);
                }
            }
        });
    }

    @Override
    public void GetUserDetailWithCustomData(String transId, long cid, long uid, int getType, int timeout) {
        GetUserDetail(transId, cid, uid, getType, timeout);
    }

    @Override
    public void GetUserDetail(final String transId, final long cid, final long uid, final int getType, int timeout) {
        core.run("get user detail", new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                UserDetail detail = core.userDetails.get(uid);
                if (getType != EGetOrgType.EGETORGTYPEFROMCACHE.ordinal() || detail == null) {
                    try {
                        detail = fetchDetail(uid);
                    } catch (CoreHttp.CoreException e) {
                        ok = false;
                    }
                }
                if (detail == null) {
                    detail = GetLocalUserDetail(cid, uid);
                }
                if (cb() != null) {
                    cb().OnGetUserDetail(transId, ok, detail);
                }
            }
        });
    }

    private UserDetail fetchDetail(long uid) throws CoreHttp.CoreException {
        Map<String, String> q = new HashMap<>();
        q.put("uid", String.valueOf(uid));
        JsonObject answer = core.http.get("/im/user/detail", q);
        UserInfo info = CoreJson.user(CoreJson.obj(answer, "user"));
        core.users.put(info.getUid(), info);
        JsonObject c = CoreJson.obj(answer, "corp");
        UserCorp corp = c != null ? CoreJson.corp(uid, c) : new UserCorp(info.getCid(), uid, 0, "", 0);
        ArrayList<UserDept> depts = new ArrayList<>();
        for (JsonObject d : CoreJson.objs(answer, "depts")) {
            depts.add(CoreJson.dept(uid, d));
        }
        UserDetail detail = new UserDetail(info, corp, depts);
        core.userDetails.put(uid, detail);
        return detail;
    }

    // ------------------------------------------------------------------ contacts and follows

    @Override
    public void SyncContact(final String transId, int timeout) {
        core.run("sync contacts", new Runnable() {
            @Override
            public void run() {
                boolean ok;
                boolean changed = false;
                try {
                    List<Contact> fresh = new ArrayList<>();
                    for (JsonObject c : CoreJson.objs(core.http.get("/im/contacts", null), "contacts")) {
                        long id = CoreJson.lng(c, "uid");
                        Contact old = find(id);
                        boolean isNew = old == null;
                        changed |= isNew || old.getStatus() != CoreJson.num(c, "status");
                        fresh.add(new Contact(id, CoreJson.num(c, "status"), isNew || old.getNewContact(), isNew));
                    }
                    changed |= fresh.size() != contacts.size();
                    contacts.clear();
                    contacts.addAll(fresh);
                    ok = true;
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                if (cb() != null) {
                    cb().OnSyncContact(transId, ok, changed);
                }
            }
        });
    }

    private Contact find(long uid) {
        for (Contact c : contacts) {
            if (c.getUid() == uid) {
                return c;
            }
        }
        return null;
    }

    @Override
    public void AddContact(final String transId, final long uid, final String label, int timeout) {
        core.run("add contact", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("uid", uid);
                body.addProperty("label", label);
                int code = 0;
                try {
                    JsonObject answer = core.http.post("/im/contacts/add", body);
                    contacts.add(new Contact(uid, CoreJson.num(answer, "status"), true, true));
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                }
                if (cb() != null) {
                    cb().OnAddContact(transId, code == 0, code, uid);
                }
            }
        });
    }

    @Override
    public void RemoveContact(final String transId, final long uid, int timeout) {
        core.run("remove contact", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("uid", uid);
                int code = 0;
                try {
                    core.http.post("/im/contacts/remove", body);
                    Contact c = find(uid);
                    if (c != null) {
                        contacts.remove(c);
                    }
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                }
                if (cb() != null) {
                    cb().OnRemoveContact(transId, code == 0, code, uid);
                }
            }
        });
    }

    @Override
    public void SetFollow(final String transId, final long cid, final long uid, int timeout) {
        follow(transId, cid, uid, true);
    }

    @Override
    public void CancelFollow(final String transId, final long cid, final long uid, int timeout) {
        follow(transId, cid, uid, false);
    }

    private void follow(final String transId, final long cid, final long uid, final boolean set) {
        core.run(set ? "follow" : "unfollow", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("cid", cid);
                body.addProperty("uid", uid);
                int code = 0;
                try {
                    core.http.post(set ? "/im/follows/set" : "/im/follows/cancel", body);
                    Follow old = findFollow(uid);
                    if (old != null) {
                        follows.remove(old);
                    }
                    if (set) {
                        follows.add(new Follow(cid, uid));
                    }
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                }
                IUserCallBack cb = cb();
                if (cb != null) {
                    if (set) {
                        cb.OnSetFollow(transId, code == 0, code, cid, uid);
                    } else {
                        cb.OnCancelFollow(transId, code == 0, code, cid, uid);
                    }
                }
            }
        });
    }

    private Follow findFollow(long uid) {
        for (Follow f : follows) {
            if (f.getUid() == uid) {
                return f;
            }
        }
        return null;
    }

    @Override
    public void GetFollows(final String transId, int timeout) {
        core.run("get follows", new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    List<Follow> fresh = new ArrayList<>();
                    for (JsonObject f : CoreJson.objs(core.http.get("/im/follows", null), "follows")) {
                        fresh.add(new Follow(CoreJson.lng(f, "cid"), CoreJson.lng(f, "uid")));
                    }
                    follows.clear();
                    follows.addAll(fresh);
                    ok = true;
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                if (cb() != null) {
                    cb().OnGetFollows(transId, ok, new ArrayList<>(follows));
                }
            }
        });
    }

    @Override
    public boolean IsMyFollow(long cid, long uid) {
        return findFollow(uid) != null;
    }

    // ------------------------------------------------------------------ organisation place, status

    @Override
    public void GetUserCorp(final String transId, final long cid, final ArrayList<Long> uids, final int getType, int timeout) {
        final ArrayList<Long> requested = Core.copy(uids);
        core.run("get user corps", new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                ArrayList<UserCorp> corps = new ArrayList<>();
                for (Long id : requested) {
                    UserDetail detail = core.userDetails.get(id);
                    if (getType != EGetOrgType.EGETORGTYPEFROMCACHE.ordinal() || detail == null) {
                        try {
                            detail = fetchDetail(id);
                        } catch (CoreHttp.CoreException e) {
                            ok = false;
                        }
                    }
                    if (detail != null && detail.getCorpInfo() != null) {
                        corps.add(detail.getCorpInfo());
                    }
                }
                if (cb() != null) {
                    cb().OnGetUserCorp(transId, ok, cid, requested, corps);
                }
            }
        });
    }

    @Override
    public void SetUserStatus(final String transId, final int status, int timeout) {
        core.run("set status", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("status", status);
                try {
                    core.http.post("/im/user/status/set", body);
                } catch (CoreHttp.CoreException e) {
                    Core.LOG.info("status not set: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Asks the server to push these users' status changes (they arrive as "status" sync events).
     */
    @Override
    public void RegisterUserStatusNotify(final ArrayList<Long> uids) {
        final ArrayList<Long> list = Core.copy(uids);
        core.run("watch status", new Runnable() {
            @Override
            public void run() {
                post("/im/user/status/watch", "uids", list);
            }
        });
    }

    @Override
    public void GetUserStatus(final String transId, final ArrayList<Long> uids, final int getType, int timeout) {
        final ArrayList<Long> requested = Core.copy(uids);
        core.run("get status", new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                if (getType != EGetOrgType.EGETORGTYPEFROMCACHE.ordinal()) {
                    try {
                        JsonObject body = new JsonObject();
                        body.add("uids", CoreJson.array(requested));
                        for (JsonObject s : CoreJson.objs(core.http.post("/im/user/status", body), "statuses")) {
                            UserStatus status = CoreJson.status(s);
                            core.statuses.put(status.getUid(), status);
                        }
                    } catch (CoreHttp.CoreException e) {
                        ok = false;
                    }
                }
                if (cb() != null) {
                    cb().OnGetUserStatus(transId, ok, GetLocalUserStatus(requested));
                }
            }
        });
    }

    @Override
    public void GetMyCustomSetting(final String transId, int timeout) {
        core.run("get custom setting", new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    customSetting = CoreJson.str(core.http.get("/im/user/custom-setting", null), "data");
                    ok = true;
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                if (cb() != null) {
                    cb().OnGetMyCustomSetting(transId, ok, customSetting);
                }
            }
        });
    }

    @Override
    public void SetLocalMyCustomSetting(String json) {
        customSetting = json == null ? "" : json;
    }

    @Override
    public String GetLocalMyCustomSetting() {
        return customSetting;
    }

    // ------------------------------------------------------------------ cache

    @Override
    public UserInfo GetLocalUserInfo(long uid) {
        return core.users.get(uid);
    }

    @Override
    public ArrayList<UserInfo> GetLocalUserInfoByAccount(ArrayList<String> accounts) {
        ArrayList<UserInfo> list = new ArrayList<>();
        for (UserInfo info : core.users.values()) {
            if (accounts != null && accounts.contains(info.getAccount())) {
                list.add(info);
            }
        }
        return list;
    }

    @Override
    public ArrayList<UserCorp> GetLocalUserCorp(long cid, ArrayList<Long> uids) {
        ArrayList<UserCorp> list = new ArrayList<>();
        for (Long id : Core.nonNull(uids)) {
            UserDetail detail = core.userDetails.get(id);
            if (detail != null && detail.getCorpInfo() != null && (cid == 0 || detail.getCorpInfo().getCid() == cid)) {
                list.add(detail.getCorpInfo());
            }
        }
        return list;
    }

    @Override
    public UserCfg GetLocalUserCfg(long cid, long uid) {
        return core.userCfgs.get(uid);
    }

    @Override
    public ArrayList<Contact> GetLocalContact() {
        return new ArrayList<>(contacts);
    }

    @Override
    public ArrayList<Follow> GetLocalFollows() {
        return new ArrayList<>(follows);
    }

    /**
     * The cached detail; for a user known only by profile, the profile with an empty place; for an
     * unknown user, an empty profile (uid 0, as the callers test) and an empty place.
     */
    @Override
    public UserDetail GetLocalUserDetail(long cid, long uid) {
        UserDetail detail = core.userDetails.get(uid);
        if (detail != null) {
            return detail;
        }
        UserInfo info = core.users.get(uid);
        return new UserDetail(info != null ? info : CoreJson.user(new JsonObject()),
                new UserCorp(info != null ? info.getCid() : cid, uid, 0, "", 0), new ArrayList<UserDept>());
    }

    @Override
    public void SetLocalContactReaded() {
        for (int i = 0; i < contacts.size(); i++) {
            Contact c = contacts.get(i);
            if (c.getNewContact()) {
                contacts.set(i, new Contact(c.getUid(), c.getStatus(), false, false));
            }
        }
    }

    /**
     * The cloud a contact belongs to: one cloud here, number 0.
     */
    @Override
    public int GetContactCloudId(long uid) {
        return 0;
    }

    @Override
    public int GetContactStatus(long uid) {
        Contact c = find(uid);
        if (c != null) {
            return c.getStatus();
        }
        UserInfo info = core.users.get(uid);
        return info != null ? info.getContactStatus() : 100;
    }

    @Override
    public ArrayList<UserStatus> GetLocalUserStatus(ArrayList<Long> uids) {
        ArrayList<UserStatus> list = new ArrayList<>();
        for (Long id : Core.nonNull(uids)) {
            UserStatus s = core.statuses.get(id);
            if (s != null) {
                list.add(s);
            }
        }
        return list;
    }

    @Override
    public void ResetPwd(final String transId, final String oldPwd, final String newPwd, final int type, int timeout) {
        core.run("reset password", new Runnable() {
            @Override
            public void run() {
                // type 1 only checks the current password (the settings' verify step); 2 and 3 change it
                JsonObject body = new JsonObject();
                body.addProperty("oldPwd", oldPwd);
                body.addProperty("newPwd", newPwd);
                body.addProperty("type", type);
                int code = 0;
                try {
                    core.http.post("/im/user/password", body);
                    if (type != 1) {
                        core.password = newPwd;
                    }
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                }
                if (cb() != null) {
                    cb().OnResetPwd(transId, code == 0, code);
                }
            }
        });
    }

    /**
     * Signs the user's other client of the given device type out.
     */
    @Override
    public void KickUser(final String transId, final int devType, final int flag) {
        core.run("kick client", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("devType", devType);
                body.addProperty("flag", flag);
                boolean ok;
                try {
                    core.http.post("/im/user/kick", body);
                    ok = true;
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                if (cb() != null) {
                    cb().OnKickUser(transId, ok);
                }
            }
        });
    }

    private boolean post(String path, String key, List<? extends Number> values) {
        JsonObject body = new JsonObject();
        body.add(key, CoreJson.array(values));
        try {
            core.http.post(path, body);
            return true;
        } catch (CoreHttp.CoreException e) {
            return false;
        }
    }
}
