/*
 * Java stand-in for the native IM core (libkook-sdk, loaded by app.core2.NativeApi and reached through
 * IApiFacade.create): the session, the worker thread on which requests run and callbacks fire, the caches
 * of users, organisation, groups and messages (in memory), and the sync loop that receives other users'
 * messages and changes from the IM backend (CoreHttp documents the protocol).
 */
package com.zallavo.sdk.core;

import com.google.gson.JsonObject;
import com.zallavo.sdk.api.DeptDetail;
import com.zallavo.sdk.api.DeptInfo;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.GroupInfoDto;
import com.zallavo.sdk.api.GroupMemberDto;
import com.zallavo.sdk.api.IAppInfoCallBack;
import com.zallavo.sdk.api.ICmdMsgCallBack;
import com.zallavo.sdk.api.IConferenceCallBack;
import com.zallavo.sdk.api.IConvCallBack;
import com.zallavo.sdk.api.ICorpCallBack;
import com.zallavo.sdk.api.IGroupCallBack;
import com.zallavo.sdk.api.IHttpTransCallBack;
import com.zallavo.sdk.api.ILoginCallBack;
import com.zallavo.sdk.api.IMiscCallBack;
import com.zallavo.sdk.api.IMsgCallBack;
import com.zallavo.sdk.api.IOrgCallBack;
import com.zallavo.sdk.api.IReminderCallBack;
import com.zallavo.sdk.api.ISearchCallBack;
import com.zallavo.sdk.api.IUserCallBack;
import com.zallavo.sdk.api.UserCfg;
import com.zallavo.sdk.api.UserDetail;
import com.zallavo.sdk.api.UserInfo;
import com.zallavo.sdk.api.UserStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

final class Core {

    static final Logger LOG = Logger.getLogger("kook-core");

    final String databaseDir;
    final String fileRoot;
    final String resourceDir;
    final String version;

    final CoreHttp http = new CoreHttp();
    final CoreStore store = new CoreStore();

    // ------------------------------------------------------------------ callbacks set by the app
    volatile ILoginCallBack loginCallBack;
    volatile IUserCallBack userCallBack;
    volatile ICorpCallBack corpCallBack;
    volatile IConvCallBack convCallBack;
    volatile IMsgCallBack msgCallBack;
    volatile IGroupCallBack groupCallBack;
    volatile IOrgCallBack orgCallBack;
    volatile IMiscCallBack miscCallBack;
    volatile IReminderCallBack reminderCallBack;
    volatile IConferenceCallBack conferenceCallBack;
    volatile IHttpTransCallBack httpTransCallBack;
    volatile ISearchCallBack searchCallBack;
    volatile IAppInfoCallBack appInfoCallBack;
    volatile ICmdMsgCallBack cmdMsgCallBack;

    // ------------------------------------------------------------------ session
    volatile long uid;
    volatile long cid;
    volatile String account = "";
    volatile String password = "";
    volatile String refreshToken = "";
    volatile boolean online;
    volatile long srvTimeDiff;
    volatile int netType;
    /** How long a sync round waits on the server for news (the keep-alive interval). */
    volatile int keepaliveSeconds = 20;
    /** The first wait before receiving is tried again after a failure; it grows with each failure. */
    volatile int reconnectIntervalMs = 1000;
    volatile JsonObject loginAnswer = new JsonObject();
    /** Bumped by every login and logout, so a sync loop of an earlier session stops. */
    volatile int session;
    private volatile long syncSeq;

    // ------------------------------------------------------------------ caches
    final Map<Long, UserInfo> users = new ConcurrentHashMap<>();
    final Map<Long, UserDetail> userDetails = new ConcurrentHashMap<>();
    final Map<Long, UserStatus> statuses = new ConcurrentHashMap<>();
    final Map<Long, UserCfg> userCfgs = new ConcurrentHashMap<>();
    final Map<Integer, DeptInfo> depts = new ConcurrentHashMap<>();
    final Map<Integer, DeptDetail> deptDetails = new ConcurrentHashMap<>();
    volatile DeptDetail visibleDept;
    final Map<Long, GroupInfoDto> groups = new ConcurrentHashMap<>();
    final Map<Long, ArrayList<GroupMemberDto>> groupMembers = new ConcurrentHashMap<>();
    /** Groups the user was told are gone (group_removed): the backend refuses them, answered under their id. */
    final java.util.Set<Long> removedGroups = ConcurrentHashMap.newKeySet();
    final Map<Long, Boolean> groupMuteAll = new ConcurrentHashMap<>();
    final Map<Long, List<Long>> groupMutedMembers = new ConcurrentHashMap<>();
    /** Chats open on screen (IConvService.RegisterUnreadFilter): their new messages arrive read. */
    final java.util.Set<Long> unreadFilters = java.util.Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());

    private final ExecutorService worker = Executors.newSingleThreadExecutor(daemon("kook-core"));
    private final ExecutorService syncThread = Executors.newSingleThreadExecutor(daemon("kook-sync"));

    Core(String databaseDir, String fileRoot, String resourceDir, String version) {
        this.databaseDir = databaseDir;
        this.fileRoot = fileRoot;
        this.resourceDir = resourceDir;
        this.version = version;
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    /**
     * Runs a request on the core's worker thread; a failure is logged, never thrown to the app.
     */
    void run(final String what, final Runnable job) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } catch (RuntimeException e) {
                    LOG.log(Level.WARNING, what + " failed", e);
                }
            }
        });
    }

    int srvTime() {
        return (int) (System.currentTimeMillis() / 1000L - srvTimeDiff);
    }

    boolean loggedIn() {
        return uid > 0;
    }

    /**
     * Forgets the signed-in user: session, caches and messages.
     */
    void resetSession() {
        session++;
        online = false;
        uid = 0;
        cid = 0;
        account = "";
        password = "";
        refreshToken = "";
        syncSeq = 0;
        http.setToken("");
        users.clear();
        userDetails.clear();
        statuses.clear();
        userCfgs.clear();
        depts.clear();
        deptDetails.clear();
        visibleDept = null;
        groups.clear();
        groupMembers.clear();
        groupMuteAll.clear();
        groupMutedMembers.clear();
        store.clear();
    }

    // ------------------------------------------------------------------ names shown for conversations

    String targetName(EConvType type, long targetId) {
        if (type == EConvType.ECONV_TYPE_GROUP) {
            GroupInfoDto g = groups.get(targetId);
            return g == null ? "" : g.mName;
        }
        UserInfo u = users.get(targetId);
        return u == null ? "" : u.getName();
    }

    String targetHead(EConvType type, long targetId) {
        if (type == EConvType.ECONV_TYPE_GROUP) {
            GroupInfoDto g = groups.get(targetId);
            return g == null ? "" : g.mIcon;
        }
        UserInfo u = users.get(targetId);
        return u == null ? "" : u.getAvatar();
    }

    com.zallavo.sdk.api.ConvDto convDto(CoreStore.Conv c) {
        GroupInfoDto g = c.type == EConvType.ECONV_TYPE_GROUP ? groups.get(c.targetId) : null;
        return store.dto(c, targetName(c.type, c.targetId), targetHead(c.type, c.targetId), g == null ? 0 : g.mGroupType);
    }

    /**
     * Loads the profiles of uids that the cache lacks (names for conversations and messages).
     */
    void ensureUsers(List<Long> uids) {
        ArrayList<Long> missing = new ArrayList<>();
        for (Long id : uids) {
            if (id != null && id > 0 && !users.containsKey(id) && !missing.contains(id)) {
                missing.add(id);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        try {
            JsonObject body = new JsonObject();
            body.add("uids", CoreJson.array(missing));
            for (JsonObject u : CoreJson.objs(http.post("/im/users", body), "users")) {
                UserInfo info = CoreJson.user(u);
                users.put(info.getUid(), info);
            }
        } catch (CoreHttp.CoreException e) {
            LOG.info("user profiles not loaded: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ sync loop

    /**
     * Starts receiving: the first round brings everything after sequence 0 (the history), later rounds
     * wait on the server for new events. Stops when the session changes.
     */
    void startSync() {
        final int mySession = session;
        syncThread.execute(new Runnable() {
            @Override
            public void run() {
                int failures = 0;
                boolean first = true;
                while (mySession == session) {
                    try {
                        Map<String, String> q = new HashMap<>();
                        q.put("after", String.valueOf(syncSeq));
                        q.put("wait", first ? "0" : String.valueOf(keepaliveSeconds));
                        final JsonObject answer = http.getLong("/im/sync", q);
                        if (mySession != session) {
                            return;
                        }
                        final boolean initial = first;
                        first = false;
                        failures = 0;
                        if (!online) {
                            online = true;
                        }
                        syncSeq = Math.max(syncSeq, CoreJson.lng(answer, "seq"));
                        final List<JsonObject> events = CoreJson.objs(answer, "events");
                        if (!events.isEmpty() || initial) {
                            runAndWait(new Runnable() {
                                @Override
                                public void run() {
                                    if (mySession == session) {
                                        CoreEvents.apply(Core.this, events, initial);
                                    }
                                }
                            });
                        }
                    } catch (CoreHttp.CoreException e) {
                        if (mySession != session) {
                            return;
                        }
                        if (e.code == 404) {
                            // A backend without the sync path pushes nothing: the session stays as it is.
                            LOG.info("the IM backend has no /im/sync; no messages are received");
                            if (first) {
                                runAndWait(new Runnable() {
                                    @Override
                                    public void run() {
                                        CoreEvents.apply(Core.this, new java.util.ArrayList<JsonObject>(), true);
                                    }
                                });
                            }
                            return;
                        }
                        failures++;
                        if (online && failures >= 2) {
                            online = false;
                            ILoginCallBack cb = loginCallBack;
                            if (cb != null) {
                                cb.OnConnStatusChange(com.zallavo.sdk.api.EConnStatusChange.ECONNSTATUSOFFLINE.ordinal());
                            }
                        }
                        sleep(Math.min(30000L, (long) reconnectIntervalMs * failures));
                    }
                }
            }
        });
    }

    private void runAndWait(final Runnable job) {
        final Object done = new Object();
        final boolean[] finished = {false};
        run("sync", new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } finally {
                    synchronized (done) {
                        finished[0] = true;
                        done.notifyAll();
                    }
                }
            }
        });
        synchronized (done) {
            while (!finished[0]) {
                try {
                    done.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static <T> ArrayList<T> copy(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }

    static <T> List<T> nonNull(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }
}
