/*
 * Part of the Java stand-in for the native IM core (libkook-sdk): the organisation's (corp's) info,
 * configuration, positions and roles, fetched from the IM backend and cached. Arguments follow the app's
 * caller (app.remote.corp.RemoteCorpService): (transId, cid, getType, timeoutMs).
 */
package com.zallavo.sdk.core;

import com.google.gson.JsonObject;
import com.zallavo.sdk.api.CorpCfg;
import com.zallavo.sdk.api.CorpInfo;
import com.zallavo.sdk.api.CorpPos;
import com.zallavo.sdk.api.CorpRole;
import com.zallavo.sdk.api.ICorpCallBack;
import com.zallavo.sdk.api.ICorpService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CoreCorpService extends ICorpService {

    private final Core core;
    private final Map<Long, CorpInfo> infos = new ConcurrentHashMap<>();
    private final Map<Long, CorpCfg> cfgs = new ConcurrentHashMap<>();
    private final Map<Long, ArrayList<CorpPos>> positions = new ConcurrentHashMap<>();
    private final Map<Long, ArrayList<CorpRole>> roles = new ConcurrentHashMap<>();
    private final Map<Long, Integer> types = new ConcurrentHashMap<>();

    CoreCorpService(Core core) {
        this.core = core;
    }

    private interface Answer {
        void send(ICorpCallBack cb, boolean ok);
    }

    /**
     * Fetches the organisation's record (info, configuration, positions, roles, type) and answers.
     */
    private void fetch(final String what, final long cid, final Answer answer) {
        core.run(what, new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    load(cid == 0 ? core.cid : cid);
                    ok = true;
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                ICorpCallBack cb = core.corpCallBack;
                if (cb != null) {
                    answer.send(cb, ok);
                }
            }
        });
    }

    private void load(long cid) throws CoreHttp.CoreException {
        Map<String, String> q = new HashMap<>();
        q.put("cid", String.valueOf(cid));
        JsonObject answer = core.http.get("/im/corp", q);
        JsonObject c = CoreJson.obj(answer, "corp");
        long id = c != null && c.has("cid") ? CoreJson.lng(c, "cid") : cid;
        infos.put(id, new CorpInfo(id, CoreJson.num(c, "type"), CoreJson.num(c, "corpUc"), CoreJson.str(c, "name"),
                CoreJson.str(c, "enName"), CoreJson.str(c, "logo"), CoreJson.str(c, "nation"), CoreJson.str(c, "province"),
                CoreJson.str(c, "city"), CoreJson.str(c, "county"), CoreJson.str(c, "address"), CoreJson.str(c, "desp"),
                CoreJson.str(c, "zipCode"), CoreJson.str(c, "tel"), CoreJson.str(c, "fax"), CoreJson.str(c, "email"),
                CoreJson.str(c, "website"), CoreJson.str(c, "slogan")));
        cfgs.put(id, new CorpCfg(id, CoreJson.str(answer, "cfg")));
        ArrayList<CorpPos> pos = new ArrayList<>();
        for (JsonObject p : CoreJson.objs(answer, "positions")) {
            pos.add(new CorpPos(id, CoreJson.num(p, "posId"), CoreJson.str(p, "name")));
        }
        positions.put(id, pos);
        ArrayList<CorpRole> rs = new ArrayList<>();
        for (JsonObject r : CoreJson.objs(answer, "roles")) {
            rs.add(new CorpRole(id, CoreJson.num(r, "roleId"), CoreJson.str(r, "name"), CoreJson.num(r, "regularAuthority"),
                    CoreJson.num(r, "manageAuthority"), CoreJson.num(r, "imAuthority"), CoreJson.num(r, "vasAuthority"),
                    CoreJson.num(r, "cloudAuthority"), CoreJson.num(r, "rangeType"), CoreJson.str(r, "rangeDepts")));
        }
        roles.put(id, rs);
        types.put(id, CoreJson.num(c, "type"));
    }

    @Override
    public void GetCorpInfo(final String transId, final long cid, int getType, int timeout) {
        fetch("corp info", cid, new Answer() {
            @Override
            public void send(ICorpCallBack cb, boolean ok) {
                cb.OnGetCorpInfo(transId, ok, GetLocalCorpInfo(cid));
            }
        });
    }

    @Override
    public void GetCorpCfg(final String transId, final long cid, int getType, int timeout) {
        fetch("corp cfg", cid, new Answer() {
            @Override
            public void send(ICorpCallBack cb, boolean ok) {
                CorpCfg cfg = GetLocalCorpCfg(cid);
                cb.OnGetCorpCfg(transId, ok && cfg != null, cfg != null ? cfg : new CorpCfg(cid, ""));
            }
        });
    }

    @Override
    public void GetCorpRole(final String transId, final long cid, int getType, int timeout) {
        fetch("corp roles", cid, new Answer() {
            @Override
            public void send(ICorpCallBack cb, boolean ok) {
                ArrayList<CorpRole> list = roles.get(id(cid));
                cb.OnGetCorpRole(transId, ok, list != null ? new ArrayList<>(list) : new ArrayList<CorpRole>());
            }
        });
    }

    @Override
    public void GetCorpPos(final String transId, final long cid, int getType, int timeout) {
        fetch("corp positions", cid, new Answer() {
            @Override
            public void send(ICorpCallBack cb, boolean ok) {
                cb.OnGetCorpPos(transId, ok, GetLocalCorpPos(cid));
            }
        });
    }

    @Override
    public void GetCorpType(final String transId, final long cid, int getType, int timeout) {
        fetch("corp type", cid, new Answer() {
            @Override
            public void send(ICorpCallBack cb, boolean ok) {
                cb.OnGetCorpType(transId, ok, GetLocalCorpType(cid), ok ? 0 : 1);
            }
        });
    }

    /**
     * Asks the server to lock the organisation's licence (the server decides; nothing is granted here).
     */
    @Override
    public void LockLicense(final String transId, final int lockType, final String reason, int timeout) {
        core.run("lock licence", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("type", lockType);
                body.addProperty("reason", reason);
                int code = 0;
                try {
                    core.http.post("/im/license/lock", body);
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                }
                ICorpCallBack cb = core.corpCallBack;
                if (cb != null) {
                    cb.OnLockLicense(transId, code == 0, code);
                }
            }
        });
    }

    private long id(long cid) {
        return cid == 0 ? core.cid : cid;
    }

    /**
     * Never null: an organisation not loaded yet comes back with cid 0.
     */
    @Override
    public CorpInfo GetLocalCorpInfo(long cid) {
        CorpInfo info = infos.get(id(cid));
        return info != null ? info : new CorpInfo(0, 0, 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
    }

    @Override
    public CorpCfg GetLocalCorpCfg(long cid) {
        return cfgs.get(id(cid));
    }

    @Override
    public ArrayList<CorpPos> GetLocalCorpPos(long cid) {
        ArrayList<CorpPos> list = positions.get(id(cid));
        return list != null ? new ArrayList<>(list) : new ArrayList<CorpPos>();
    }

    @Override
    public CorpRole GetLocalCorpRole(long cid, long roleId) {
        ArrayList<CorpRole> list = roles.get(id(cid));
        if (list != null) {
            for (CorpRole r : list) {
                if (r.getRoleId() == roleId) {
                    return r;
                }
            }
        }
        return new CorpRole(id(cid), (int) roleId, "", 0, 0, 0, 0, 0, 0, "");
    }

    @Override
    public int GetLocalCorpType(long cid) {
        Integer type = types.get(id(cid));
        return type != null ? type : 0;
    }
}
