/*
 * Part of the Java stand-in for the native IM core (libkook-sdk): reminders (schedules), kept on the IM
 * backend and cached here. A reminder travels as the JSON of com.zallavo.sdk.api.Reminder's fields (Gson).
 * Arguments follow the app's caller (remote.schedule.RemoteScheduleService): (transId, ..., timeoutMs).
 */
package com.zallavo.sdk.core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zallavo.sdk.api.IReminderCallBack;
import com.zallavo.sdk.api.IReminderService;
import com.zallavo.sdk.api.Reminder;
import com.zallavo.sdk.api.ReminderAuth;
import com.zallavo.sdk.api.ReminderPreview;
import com.zallavo.sdk.api.ReminderSection;
import com.zallavo.sdk.api.ReminderUid;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

final class CoreReminderService extends IReminderService {

    private static final Gson GSON = new Gson();

    private final Core core;
    private final Map<Long, Reminder> reminders = new ConcurrentHashMap<>();
    private final Map<Long, ReminderAuth> auths = new ConcurrentHashMap<>();

    CoreReminderService(Core core) {
        this.core = core;
    }

    private IReminderCallBack cb() {
        return core.reminderCallBack;
    }

    private Reminder keep(JsonObject json) {
        if (json == null) {
            return null;
        }
        Reminder r = GSON.fromJson(json, Reminder.class);
        reminders.put(r.mRid, r);
        return r;
    }

    private interface One {
        void answer(IReminderCallBack cb, boolean ok, Reminder r);
    }

    private void change(final String what, final String op, final JsonObject body, final One one) {
        core.run(what, new Runnable() {
            @Override
            public void run() {
                Reminder r = null;
                boolean ok = true;
                try {
                    r = keep(CoreJson.obj(core.http.post("/im/reminder/" + op, body), "reminder"));
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                if (cb() != null) {
                    one.answer(cb(), ok && r != null, r);
                }
            }
        });
    }

    private static JsonObject body(Reminder r) {
        JsonObject b = new JsonObject();
        b.add("reminder", GSON.toJsonTree(r));
        return b;
    }

    @Override
    public void CreateReminder(final String transId, Reminder reminder, int timeout) {
        change("create reminder", "create", body(reminder), new One() {
            @Override
            public void answer(IReminderCallBack cb, boolean ok, Reminder r) {
                cb.OnCreateReminder(transId, ok, r);
            }
        });
    }

    @Override
    public void ModifyReminder(final String transId, Reminder reminder, int timeout) {
        change("modify reminder", "modify", body(reminder), new One() {
            @Override
            public void answer(IReminderCallBack cb, boolean ok, Reminder r) {
                cb.OnModifyReminder(transId, ok, r);
            }
        });
    }

    @Override
    public void ConfirmReminder(final String transId, long rid, int confirm, int timeout) {
        JsonObject b = new JsonObject();
        b.addProperty("rid", rid);
        b.addProperty("confirm", confirm);
        change("confirm reminder", "confirm", b, new One() {
            @Override
            public void answer(IReminderCallBack cb, boolean ok, Reminder r) {
                cb.OnConfirmReminder(transId, ok, r);
            }
        });
    }

    @Override
    public void DeleteReminder(final String transId, final long rid, int timeout) {
        core.run("delete reminder", new Runnable() {
            @Override
            public void run() {
                JsonObject b = new JsonObject();
                b.addProperty("rid", rid);
                boolean ok = true;
                try {
                    core.http.post("/im/reminder/delete", b);
                    reminders.remove(rid);
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                if (cb() != null) {
                    cb().OnDeleteReminder(transId, ok, rid);
                }
            }
        });
    }

    /**
     * The reminders of the ids (all of the user's when none are given).
     */
    @Override
    public void GetReminder(final String transId, final long uid, ArrayList<Long> rids, int timeout) {
        final ArrayList<Long> ids = Core.copy(rids);
        core.run("get reminders", new Runnable() {
            @Override
            public void run() {
                JsonObject b = new JsonObject();
                b.addProperty("uid", uid);
                b.add("rids", CoreJson.array(ids));
                boolean ok = true;
                ArrayList<Long> got = new ArrayList<>();
                ArrayList<Reminder> list = new ArrayList<>();
                try {
                    JsonObject answer = core.http.post("/im/reminder/get", b);
                    for (JsonObject j : CoreJson.objs(answer, "reminders")) {
                        Reminder r = keep(j);
                        got.add(r.mRid);
                        list.add(r);
                    }
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                    list = GetLocalReminder(ids);
                    for (Reminder r : list) {
                        got.add(r.mRid);
                    }
                }
                if (cb() != null) {
                    cb().OnGetReminder(transId, ok, got, list);
                }
            }
        });
    }

    @Override
    public void SetReminderSetting(final String transId, long uid, int setting, int timeout) {
        final JsonObject b = new JsonObject();
        b.addProperty("uid", uid);
        b.addProperty("setting", setting);
        core.run("reminder setting", new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                try {
                    core.http.post("/im/reminder/setting", b);
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                if (cb() != null) {
                    cb().OnSetReminderSetting(transId, ok);
                }
            }
        });
    }

    @Override
    public void SetReminderAuth(final String transId, final ReminderAuth auth, int timeout) {
        core.run("reminder auth", new Runnable() {
            @Override
            public void run() {
                JsonObject b = new JsonObject();
                b.add("auth", GSON.toJsonTree(auth));
                boolean ok = true;
                try {
                    core.http.post("/im/reminder/auth", b);
                    auths.put(auth.getUid(), auth);
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                if (cb() != null) {
                    cb().OnSetReminderAuth(transId, ok, auth);
                }
            }
        });
    }

    @Override
    public void GetReminderAuth(final String transId, final long uid, int timeout) {
        core.run("get reminder auth", new Runnable() {
            @Override
            public void run() {
                JsonObject b = new JsonObject();
                b.addProperty("uid", uid);
                boolean ok = true;
                try {
                    JsonObject a = CoreJson.obj(core.http.post("/im/reminder/get-auth", b), "auth");
                    if (a != null) {
                        auths.put(uid, GSON.fromJson(a, ReminderAuth.class));
                    }
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                if (cb() != null) {
                    cb().OnGetReminderAuth(transId, ok, GetLocalReminderAuth(uid));
                }
            }
        });
    }

    /**
     * Loads the user's reminders and reports how many wait for confirmation.
     */
    @Override
    public void SyncReminderSummary(final long uid) {
        core.run("reminder summary", new Runnable() {
            @Override
            public void run() {
                JsonObject b = new JsonObject();
                b.addProperty("uid", uid);
                b.add("rids", new com.google.gson.JsonArray());
                try {
                    for (JsonObject j : CoreJson.objs(core.http.post("/im/reminder/get", b), "reminders")) {
                        keep(j);
                    }
                } catch (CoreHttp.CoreException e) {
                    Core.LOG.info("reminders not loaded: " + e.getMessage());
                }
                if (cb() != null) {
                    cb().OnReminderSummaryChanged(GetLocalUnconfirmReminder(uid).size());
                }
            }
        });
    }

    /**
     * One preview a day from fromTime to toTime (seconds), with each kept reminder that falls on the day;
     * zone is the server's time-zone offset in hours.
     */
    @Override
    public ArrayList<ReminderPreview> GetLocalReminderPreview(long uid, long fromTime, long toTime, int zone) {
        ArrayList<ReminderPreview> previews = new ArrayList<>();
        int offsetMs = Math.abs(zone) <= 14 ? zone * 3600000 : zone * 1000;
        TimeZone tz = new java.util.SimpleTimeZone(offsetMs, "server");
        Calendar day = Calendar.getInstance(tz, Locale.US);
        day.setTimeInMillis(fromTime * 1000L);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        while (day.getTimeInMillis() / 1000L < toTime) {
            long start = day.getTimeInMillis() / 1000L;
            long end = start + 86400;
            ArrayList<ReminderSection> sections = new ArrayList<>();
            for (Reminder r : reminders.values()) {
                long rEnd = r.mEndTime > r.mStartTime ? r.mEndTime : r.mStartTime;
                if (r.mStartTime < end && rEnd >= start && involves(r, uid)) {
                    ArrayList<Long> times = new ArrayList<>();
                    times.add(r.mStartTime);
                    sections.add(new ReminderSection(r.mRid, times));
                }
            }
            String date = String.format(Locale.US, "%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
            previews.add(new ReminderPreview(date, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                    day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.DAY_OF_WEEK) - 1, sections));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return previews;
    }

    private static boolean involves(Reminder r, long uid) {
        if (r.mCreatorUid == uid) {
            return true;
        }
        for (ReminderUid u : Core.nonNull(r.mUids)) {
            if (u.getUid() == uid) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ArrayList<Reminder> GetLocalReminder(ArrayList<Long> rids) {
        ArrayList<Reminder> list = new ArrayList<>();
        for (Long id : Core.nonNull(rids)) {
            Reminder r = reminders.get(id);
            if (r != null) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * The reminders that invite the user and that the user has not confirmed.
     */
    @Override
    public ArrayList<Long> GetLocalUnconfirmReminder(long uid) {
        ArrayList<Long> list = new ArrayList<>();
        for (Reminder r : reminders.values()) {
            if (r.mCreatorUid == uid) {
                continue;
            }
            for (ReminderUid u : Core.nonNull(r.mUids)) {
                if (u.getUid() == uid && u.getConfirm() == 0) {
                    list.add(r.mRid);
                }
            }
        }
        return list;
    }

    @Override
    public ReminderAuth GetLocalReminderAuth(long uid) {
        ReminderAuth auth = auths.get(uid);
        return auth != null ? auth : new ReminderAuth(uid, false, false);
    }
}
