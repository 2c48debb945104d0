/*
 * Part of the Java stand-in for the native IM core (libkook-sdk): the organisation tree (departments and
 * their members), fetched from the IM backend and cached. Argument meanings follow the app's caller
 * (app.org.ipc.OrgServiceImpl2).
 */
package com.zallavo.sdk.core;

import com.google.gson.JsonObject;
import com.zallavo.sdk.api.DeptDetail;
import com.zallavo.sdk.api.DeptInfo;
import com.zallavo.sdk.api.DeptMember;
import com.zallavo.sdk.api.EGetOrgType;
import com.zallavo.sdk.api.IOrgCallBack;
import com.zallavo.sdk.api.IOrgStructService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class CoreOrgService extends IOrgStructService {

    private final Core core;

    CoreOrgService(Core core) {
        this.core = core;
    }

    /**
     * (transId, cid, deptId, timeoutMs, getType)
     */
    @Override
    public void GetDeptInfo(final String transId, final long cid, final int deptId, int timeout, final int getType) {
        core.run("get dept", new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                DeptInfo info = core.depts.get(deptId);
                if (info == null || getType != EGetOrgType.EGETORGTYPEFROMCACHE.ordinal()) {
                    try {
                        info = fetch(cid, deptId, "/im/org/dept").mInfo;
                    } catch (CoreHttp.CoreException e) {
                        ok = false;
                    }
                }
                IOrgCallBack cb = core.orgCallBack;
                if (cb != null) {
                    cb.OnGetDeptInfo(transId, ok && info != null, ok ? 0 : 1,
                            info != null ? info : new DeptInfo("", "", "", cid, 0, deptId, 0, 0, 0));
                }
            }
        });
    }

    /**
     * (transId, cid, deptId, getType, timeoutMs)
     */
    @Override
    public void GetDeptDetail(final String transId, final long cid, final int deptId, final int getType, int timeout) {
        core.run("get dept detail", new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                DeptDetail detail = core.deptDetails.get(deptId);
                if (detail == null || getType != EGetOrgType.EGETORGTYPEFROMCACHE.ordinal()) {
                    try {
                        detail = fetch(cid, deptId, "/im/org/dept").mDetail;
                    } catch (CoreHttp.CoreException e) {
                        ok = false;
                    }
                }
                IOrgCallBack cb = core.orgCallBack;
                if (cb != null) {
                    cb.OnGetDeptDetail(transId, ok && detail != null, ok ? 0 : 1, detail != null ? detail : empty(cid, deptId));
                }
            }
        });
    }

    @Override
    public DeptInfo GetLocalDeptInfo(long cid, int deptId) {
        return core.depts.get(deptId);
    }

    @Override
    public DeptDetail GetLocalDeptDetail(long cid, int deptId) {
        return core.deptDetails.get(deptId);
    }

    /**
     * (transId, getType, timeoutMs)
     */
    @Override
    public void GetVisibleDeptDetail(final String transId, int getType, int timeout) {
        core.run("get visible depts", new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                DeptDetail detail = core.visibleDept;
                try {
                    detail = fetch(core.cid, 0, "/im/org/visible").mDetail;
                    core.visibleDept = detail;
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                IOrgCallBack cb = core.orgCallBack;
                if (cb != null) {
                    cb.OnGetVisibleDeptDetail(transId, ok, ok ? 0 : 1, detail != null ? detail : empty(core.cid, 0));
                }
            }
        });
    }

    /**
     * Never null, so the app can wrap it: an empty tree until it is fetched.
     */
    @Override
    public DeptDetail GetLocalVisibleDeptDetail() {
        DeptDetail detail = core.visibleDept;
        return detail != null ? detail : empty(core.cid, 0);
    }

    private static DeptDetail empty(long cid, int deptId) {
        return new DeptDetail(cid, deptId, new ArrayList<DeptInfo>(), new ArrayList<DeptMember>());
    }

    private static final class Fetched {
        DeptInfo mInfo;
        DeptDetail mDetail;
    }

    /**
     * A department with its sub-departments and members; caches all the departments it names.
     */
    private Fetched fetch(long cid, int deptId, String path) throws CoreHttp.CoreException {
        Map<String, String> q = new HashMap<>();
        q.put("deptId", String.valueOf(deptId));
        if (cid != 0) {
            q.put("cid", String.valueOf(cid));
        }
        JsonObject answer = core.http.get(path, q);
        long realCid = answer.has("cid") ? CoreJson.lng(answer, "cid") : cid;
        JsonObject d = CoreJson.obj(answer, "dept");
        int realDept = d != null ? CoreJson.num(d, "deptId") : deptId;
        ArrayList<DeptInfo> subs = new ArrayList<>();
        for (JsonObject s : CoreJson.objs(answer, "subDepts")) {
            DeptInfo info = CoreJson.deptInfo(realCid, s);
            core.depts.put(info.getDeptId(), info);
            subs.add(info);
        }
        ArrayList<DeptMember> members = new ArrayList<>();
        ArrayList<Long> uids = new ArrayList<>();
        for (JsonObject m : CoreJson.objs(answer, "members")) {
            DeptMember member = CoreJson.deptMember(realCid, realDept, m);
            members.add(member);
            uids.add(member.getUid());
        }
        Fetched f = new Fetched();
        if (d != null) {
            f.mInfo = CoreJson.deptInfo(realCid, d);
            core.depts.put(realDept, f.mInfo);
        }
        f.mDetail = new DeptDetail(realCid, realDept, subs, members);
        core.deptDetails.put(realDept, f.mDetail);
        if (deptId != realDept) {
            core.deptDetails.put(deptId, f.mDetail);
        }
        core.ensureUsers(uids);
        return f;
    }
}
