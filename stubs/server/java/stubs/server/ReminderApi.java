/*
 * Part of the stand-in backend (StubServer): the IM backend's reminders (schedules), which the IM core's
 * stand-in (com.zallavo.sdk.core.CoreReminderService) calls at /im/reminder/*. A reminder travels as the
 * JSON of com.zallavo.sdk.api.Reminder's fields (mRid, mCreatorUid, mTitle, mStartTime, mUids, ...).
 * State: "reminders" (the reminders) and "reminderAuths" (each user's sharing of the own schedule).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.WorkApi.imUser;

final class ReminderApi {

    private ReminderApi() {
    }

    static void register() {
        StubServer.route("im/reminder/create", req -> imUser(req, u -> {
            JsonObject r = req.obj("reminder").deepCopy();
            long now = System.currentTimeMillis() / 1000;
            r.addProperty("mRid", req.store.nextId());
            r.addProperty("mCreatorUid", Store.n(u, "uid"));
            r.addProperty("mCreateTime", now);
            r.addProperty("mUpdateTime", now);
            req.store.list("reminders").add(r);
            return answer(req, r);
        }));
        StubServer.route("im/reminder/modify", req -> imUser(req, u -> {
            JsonObject given = req.obj("reminder");
            JsonObject r = req.store.find("reminders", "mRid", Store.s(given, "mRid"));
            if (r == null) {
                return Res.imFail(req, 404, "reminder not found");
            }
            for (String key : given.keySet()) {
                if (!key.equals("mRid") && !key.equals("mCreatorUid") && !key.equals("mCreateTime")) {
                    r.add(key, given.get(key).deepCopy());
                }
            }
            r.addProperty("mUpdateTime", System.currentTimeMillis() / 1000);
            return answer(req, r);
        }));
        // the signed-in user answers an invite (confirm: 1 accepted, 2 declined)
        StubServer.route("im/reminder/confirm", req -> imUser(req, u -> {
            JsonObject r = req.store.find("reminders", "mRid", req.str("rid"));
            JsonObject me = r == null ? null : member(r, Store.n(u, "uid"));
            if (me == null) {
                return Res.imFail(req, 404, "not invited");
            }
            me.addProperty("mConfirm", req.num("confirm", 0));
            return answer(req, r);
        }));
        // the creator deletes a reminder
        StubServer.route("im/reminder/delete", req -> imUser(req, u -> {
            JsonObject r = req.store.find("reminders", "mRid", req.str("rid"));
            if (r == null || Store.n(r, "mCreatorUid") != Store.n(u, "uid")) {
                return Res.imFail(req, 403, "not the creator");
            }
            req.store.remove("reminders", "mRid", req.str("rid"));
            return Res.im(req, null);
        }));
        // the reminders of the ids, or all that the user ("uid" when it names one, else the signed-in user)
        // created or is invited to
        StubServer.route("im/reminder/get", req -> imUser(req, u -> {
            long uid = req.store.userByUid(req.num("uid", 0)) != null ? req.num("uid", 0) : Store.n(u, "uid");
            JsonArray rids = req.get("rids") != null && req.get("rids").isJsonArray()
                    ? req.get("rids").getAsJsonArray() : new JsonArray();
            JsonArray out = new JsonArray();
            for (JsonObject r : req.store.all("reminders")) {
                boolean wanted = rids.size() == 0
                        ? Store.n(r, "mCreatorUid") == uid || member(r, uid) != null
                        : Store.contains(rids, Store.s(r, "mRid"));
                if (wanted) {
                    out.add(r.deepCopy());
                }
            }
            JsonObject o = new JsonObject();
            o.add("reminders", out);
            return Res.im(req, o);
        }));
        // the user's own reminder setting on one reminder (the caller sends the reminder's id as "uid";
        // 2 takes the reminder off the user's list)
        StubServer.route("im/reminder/setting", req -> imUser(req, u -> {
            JsonObject r = req.store.find("reminders", "mRid", req.str("uid"));
            JsonObject me = r == null ? null : member(r, Store.n(u, "uid"));
            if (me == null) {
                return Res.imFail(req, 404, "not invited");
            }
            me.addProperty("mReminderSetting", req.num("setting", 0));
            return Res.im(req, null);
        }));
        StubServer.route("im/reminder/auth", req -> imUser(req, u -> {
            JsonObject auth = req.obj("auth").deepCopy();
            auth.addProperty("mUid", Store.n(u, "uid"));
            req.store.remove("reminderAuths", "mUid", Store.s(u, "uid"));
            req.store.list("reminderAuths").add(auth);
            return Res.im(req, null);
        }));
        // a user's sharing setting; one that never set it shares nothing
        StubServer.route("im/reminder/get-auth", req -> imUser(req, u -> {
            String uid = req.str("uid");
            JsonObject auth = req.store.find("reminderAuths", "mUid", uid);
            if (auth == null) {
                auth = new JsonObject();
                auth.addProperty("mUid", req.num("uid", 0));
                auth.addProperty("mGetAuth", false);
                auth.addProperty("mSetAuth", false);
            }
            JsonObject o = new JsonObject();
            o.add("auth", auth.deepCopy());
            return Res.im(req, o);
        }));
    }

    private static Res answer(Req req, JsonObject reminder) {
        JsonObject o = new JsonObject();
        o.add("reminder", reminder.deepCopy());
        return Res.im(req, o);
    }

    /** The reminder's entry of an invited user, or null. */
    private static JsonObject member(JsonObject reminder, long uid) {
        for (JsonElement e : Store.arr(reminder, "mUids")) {
            if (e.isJsonObject() && Store.n(e.getAsJsonObject(), "mUid") == uid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
