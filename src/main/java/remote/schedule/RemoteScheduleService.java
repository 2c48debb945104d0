/*
 * Connects a remote schedule interface to the native reminder service. Request methods pass the
 * caller's transId and a fixed 60 * 1000 argument to GetReminderService and return at once.
 * Replies come back later through the IReminderCallBack registered in the constructor. Each reply
 * is converted into a wrapper type and posted on MPBus, where subscribers tell results apart by
 * transId. The getLocal* methods instead read and convert data synchronously and return it
 * directly, with no transId and no bus post.
 */
package remote.schedule;

import android.os.RemoteException;

import com.google.gson.reflect.TypeToken;
import com.zallavo.sdk.api.IReminderCallBack;
import com.zallavo.sdk.api.Reminder;
import com.zallavo.sdk.api.ReminderAuth;
import com.zallavo.sdk.api.ReminderPreview;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.KKListResult;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.schedule.KKReminder;
import com.zallavo.sdk.wrapper.schedule.KKReminderAuth;
import com.zallavo.sdk.wrapper.schedule.KKReminderPreview;

import app.core2.NativeApi;
import app.common.JsonHelper;
import app.common.Logger;
import app.logging2.CollectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extends the Stub of ScheduleService, so each public override runs when a client calls through
 * that interface; every override here declares RemoteException except confirmReminder.
 */
public class RemoteScheduleService extends ScheduleService.Stub {

    private static final String TAG = "RemoteScheduleService";

    /**
     * Registration happens here, so every instance has its callback in place before any of its
     * request methods can be called.
     */
    public RemoteScheduleService() {
        registerReminderCallback();
    }

    /**
     * Because the constructor calls this method, final stops a subclass override from running
     * before the subclass's own fields are set up.
     */
    public final void registerReminderCallback() {
        NativeApi.getApiFacade().SetReminderCallBack(new IReminderCallBack() {
            // An anonymous TypeToken subclass keeps the generic List<Long> type that erasure would
            // otherwise drop. Only OnGetReminder uses it, to tell Gson how to serialize the rid
            // list.
            public Type listType = new TypeToken<List<Long>>() {
            }.getType();

            @Override
            public void OnConfirmReminder(String transId, boolean success, Reminder reminder) {
                Logger.infoWithTag(TAG, "OnConfirmReminder() called with: transId = [" + transId + "], success = [" + success + "], reminder = [" + reminder + "]");
                // Converts the callback's Reminder into the KKReminder wrapper before posting, so
                // bus subscribers receive only the wrapper type.
                KKReminder kkreminder = KKReminder.createFromJni(reminder);
                // Confirm, create, delete, modify and both auth callbacks, plus the setting
                // callback, all share the "scheduleOperation" topic, so a subscriber must use
                // transId to tell which request a result answers.
                MPBus.get().post("scheduleOperation", new KKResult(transId, success, kkreminder));
            }

            @Override
            public void OnCreateReminder(String transId, boolean success, Reminder reminder) {
                Logger.infoWithTag(TAG, "OnCreateReminder() called with: transId = [" + transId + "], success = [" + success + "], reminder = [" + reminder + "]");
                KKReminder kkreminder = KKReminder.createFromJni(reminder);
                MPBus.get().post("scheduleOperation", new KKResult(transId, success, kkreminder));
            }

            @Override
            public void OnDeleteReminder(String transId, boolean success, long rid) {
                Logger.infoWithTag(TAG, "OnDeleteReminder() called with: transId = [" + transId + "], success = [" + success + "], rid = [" + rid + "]");
                // A delete reply carries only the id, so the posted KKReminder has rid set and
                // nothing else.
                KKReminder kkreminder = new KKReminder().setRid(rid);
                MPBus.get().post("scheduleOperation", new KKResult(transId, success, kkreminder));
            }

            @Override
            public void OnGetReminder(String transId, boolean success, ArrayList<Long> rids, ArrayList<Reminder> reminders) {
                Logger.infoWithTag(TAG, "OnGetReminder() called with: transId = [" + transId + "], success = [" + success + "], rids = [" + (rids != null ? rids.size() : null) + "], reminders = [" + (reminders != null ? reminders.size() : null) + "]");
                // Serializes the rid list with the captured type; for example rids [3, 7] become
                // the string "[3,7]". If rids is null, Gson's toJson yields the text "null".
                String json = JsonHelper.gson.toJson(rids, listType);
                ArrayList<KKReminder> reminderList = new ArrayList<>();
                // A null reminders list becomes an empty reminderList, so subscribers never
                // receive a null list.
                if (reminders != null) {
                    for (Reminder reminder : reminders) {
                        reminderList.add(KKReminder.createFromJni(reminder));
                    }
                }
                KKListResult<KKReminder> kkreminders = new KKListResult<>(transId, success, reminderList);
                kkreminders.setJsonString(json);
                // Unlike the other replies, get results go to their own "onGetSchedule" topic,
                // carrying both the converted reminders and the rid JSON.
                MPBus.get().post("onGetSchedule", kkreminders);
            }

            @Override
            public void OnGetReminderAuth(String transId, boolean success, ReminderAuth auth) {
                KKReminderAuth kkReminderAuth = KKReminderAuth.createFromJni(auth);
                MPBus.get().post("scheduleOperation", new KKResult(transId, success, kkReminderAuth));
            }

            @Override
            public void OnModifyReminder(String transId, boolean success, Reminder reminder) {
                Logger.infoWithTag(TAG, "OnModifyReminder() called with: transId = [" + transId + "], success = [" + success + "], reminder = [" + reminder + "]");
                KKReminder kkreminder = KKReminder.createFromJni(reminder);
                MPBus.get().post("scheduleOperation", new KKResult(transId, success, kkreminder));
            }

            @Override
            public void OnReminderSummaryChanged(long confirmCnt) {
                Logger.infoWithTag(TAG, "OnReminderSummaryChanged() called with: uid = [" + confirmCnt + "]");
                // Posts the raw count, boxed as a Long, with no transId, so subscribers cannot
                // link it to a particular request.
                MPBus.get().post("OnReminderSummaryChanged", confirmCnt);
            }

            @Override
            public void OnSetReminderAuth(String transId, boolean success, ReminderAuth auth) {
                Logger.infoWithTag(TAG, "OnSetReminderAuth() called with: transId = [" + transId + "], success = [" + success + "], reminderAuth = [" + auth + "]");
                KKReminderAuth kkReminderAuth = KKReminderAuth.createFromJni(auth);
                MPBus.get().post("scheduleOperation", new KKResult(transId, success, kkReminderAuth));
            }

            @Override
            public void OnSetReminderSetting(String transId, boolean success) {
                Logger.infoWithTag(TAG, "OnSetReminderSetting() called with: transId = [" + transId + "], success = [" + success + "]");
                // The setting reply has no payload, so the KKResult carries only the transId and
                // the success flag.
                MPBus.get().post("scheduleOperation", new KKResult(transId, success));
            }
        });
    }

    @Override
    public void deleteReminder(String transId, long rid) throws RemoteException {
        Logger.infoWithTag(TAG, "deleteReminder() called with: transId = [" + transId + "], rid = [" + rid + "]");
        // 60 * 1000 evaluates to 60000, the same final argument every transactional request here
        // passes. The reply arrives later through OnDeleteReminder.
        NativeApi.getApiFacade().GetReminderService().DeleteReminder(transId, rid, 60 * 1000);
    }

    @Override
    public void getReminder(String transId, long opUid, long[] rids) throws RemoteException {
        Logger.infoWithTag(TAG, "getReminder() called with: transId = [" + transId + "], uid = [" + opUid + "], rids = [" + Arrays.toString(rids) + "]");
        // The long[] is turned into a list of Long and wrapped in a new ArrayList for the native
        // call; the reply comes through OnGetReminder on "onGetSchedule".
        NativeApi.getApiFacade().GetReminderService().GetReminder(transId, opUid, new ArrayList<Long>(CollectionUtils.toLongList(rids)), 60 * 1000);
    }

    @Override
    public void setAuth(String transId, KKReminderAuth auth) throws RemoteException {
        Logger.infoWithTag(TAG, "setAuth() called with: transId = [" + transId + "], auth = [" + auth + "]");
        // auth must be non-null, because createReminderAuth is called on it directly. The reply
        // comes through OnSetReminderAuth.
        ReminderAuth ra = auth.createReminderAuth();
        NativeApi.getApiFacade().GetReminderService().SetReminderAuth(transId, ra, 60 * 1000);
    }

    @Override
    public void getAuth(String transId, long opUid) throws RemoteException {
        Logger.infoWithTag(TAG, "getAuth() called with: transId = [" + transId + "], uid = [" + opUid + "]");
        // Requests the auth for opUid; the result is posted on "scheduleOperation" by
        // OnGetReminderAuth.
        NativeApi.getApiFacade().GetReminderService().GetReminderAuth(transId, opUid, 60 * 1000);
    }

    @Override
    public KKReminderAuth getLocalReminderAuth(long opUid) throws RemoteException {
        Logger.infoWithTag(TAG, "getLocalReminderAuth() called with: uid = [" + opUid + "]");
        // Synchronous: the native result is converted and returned directly, with no transId and
        // nothing posted on the bus.
        return KKReminderAuth.createFromJni(NativeApi.getApiFacade().GetReminderService().GetLocalReminderAuth(opUid));
    }

    @Override
    public List<KKReminderPreview> getLocalReminderPreview(long ruid, long fromTime, long toTime, int serverTimeZone) throws RemoteException {
        Logger.infoWithTag(TAG, "getLocalReminderPreview() called with: uid = [" + ruid + "], startTime = [" + fromTime + "], endTime = [" + toTime + "], timezone = [" + serverTimeZone + "]");
        // Reads previews between fromTime and toTime for ruid in the given server time zone. A
        // null result gives an empty list, never null.
        ArrayList<ReminderPreview> previews = NativeApi.getApiFacade().GetReminderService().GetLocalReminderPreview(ruid, fromTime, toTime, serverTimeZone);
        ArrayList<KKReminderPreview> kkreminderPreviews = new ArrayList<>();
        if (previews != null) {
            for (ReminderPreview preview : previews) {
                kkreminderPreviews.add(KKReminderPreview.createFromJni(preview));
            }
        }
        return kkreminderPreviews;
    }

    @Override
    public long[] getLocalUnconfirm(long ruid) throws RemoteException {
        Logger.infoWithTag(TAG, "getLocalUnconfirm() called with: uid = [" + ruid + "]");
        // Converts the native list of unconfirmed reminder ids back to a primitive long[] for the
        // caller.
        return CollectionUtils.toLongArray(NativeApi.getApiFacade().GetReminderService().GetLocalUnconfirmReminder(ruid));
    }

    @Override
    public List<KKReminder> getLocalReminder(long[] rids) throws RemoteException {
        Logger.errorWithTag(TAG, "getLocalReminder() called with: rids = [" + Arrays.toString(rids) + "]");
        // Uses the same long[]-to-ArrayList conversion as getReminder, but returns the reminders
        // directly. A null native result yields an empty list.
        ArrayList<Reminder> reminders = NativeApi.getApiFacade().GetReminderService().GetLocalReminder(new ArrayList<Long>(CollectionUtils.toLongList(rids)));
        ArrayList<KKReminder> kkreminders = new ArrayList<>();
        if (reminders != null) {
            for (Reminder reminder : reminders) {
                kkreminders.add(KKReminder.createFromJni(reminder));
            }
        }
        return kkreminders;
    }

    @Override
    public void modifyReminder(String transId, KKReminder reminder) throws RemoteException {
        Logger.infoWithTag(TAG, "modifyReminder() called with: transId = [" + transId + "], reminder = [" + reminder + "]");
        // reminder must be non-null, because createReminder is called on it before forwarding. The
        // reply arrives through OnModifyReminder.
        Reminder r = reminder.createReminder();
        NativeApi.getApiFacade().GetReminderService().ModifyReminder(transId, r, 60 * 1000);
    }

    @Override
    public void setSetting(String transId, long ruid, int reminder) throws RemoteException {
        Logger.infoWithTag(TAG, "setSetting() called with: transId = [" + transId + "], rid = [" + ruid + "], reminder = [" + reminder + "]");
        // Passes the int setting value through unchanged; the reply comes back as a payload-free
        // KKResult through OnSetReminderSetting.
        NativeApi.getApiFacade().GetReminderService().SetReminderSetting(transId, ruid, reminder, 60 * 1000);
    }

    @Override
    public void createReminder(String transId, KKReminder reminder) throws RemoteException {
        Logger.infoWithTag(TAG, "createReminder() called with: transId = [" + transId + "], reminder = [" + reminder + "]");
        // Same conversion as modifyReminder; the created reminder comes back through
        // OnCreateReminder.
        Reminder r = reminder.createReminder();
        NativeApi.getApiFacade().GetReminderService().CreateReminder(transId, r, 60 * 1000);
    }

    @Override
    public void syncSummary(long ruid) throws RemoteException {
        Logger.infoWithTag(TAG, "syncSummary() called with: uid = [" + ruid + "]");
        // Unlike the other request methods, this call passes no transId and no timeout argument.
        NativeApi.getApiFacade().GetReminderService().SyncReminderSummary(ruid);
    }


    @Override
    public void confirmReminder(String transId, long rid, int confirm) {
        Logger.debugWithTag(TAG, "confirm() called with: transId = [" + transId + "], rid = [" + rid + "], confirm = [" + confirm + "]");
        // The confirm value is passed through unchanged, and the reply arrives through
        // OnConfirmReminder on "scheduleOperation".
        NativeApi.getApiFacade().GetReminderService().ConfirmReminder(transId, rid, confirm, 60 * 1000);
    }
}
