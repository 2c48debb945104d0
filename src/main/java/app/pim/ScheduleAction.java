/*
 * Manages events in the device calendar through CalendarContract, chosen by the "method"
 * parameter: add, getLocalEvent, deleteLocalEvent and update. Every invoke first resets the static
 * account fields. It then looks up the calendar whose name is defaultAccount, creating it as a
 * local sync-adapter calendar if absent, and keeps its id in the static calendarId that addEvent
 * relies on. getLocalEvent reads instances on a background task through AsyncTaskRunner, while the
 * other methods run on the caller's thread. Results go to the callback as null or as a JsonObject
 * made from ScheduleData with Gson.
 */
package app.pim;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import app.router.Action;
import app.net.api.ApiCallback;
import app.net.async.callback.ResultCallback;
import app.net.async.executor.AsyncTaskRunner;

import com.quaralia.dzt.bean.ScheduleData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

public class ScheduleAction extends Action {
    
    /**
     * Provider URIs are spelled out as strings; deleteEvent and updateEvent use
     * CalendarContract.Events.CONTENT_URI instead.
     */
    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";

    /**
     * Static, so the calendar id found by one instance is seen by every instance; -1 means not yet
     * found.
     */
    private static int calendarId = -1; //日历账户ID

    /**
     * Names the calendar both when it is created and when it is searched, so the two must stay
     * equal for lookups to find the calendar this class made.
     */
    private static String defaultAccount = "sampleco"; //自定义账户名
    private static String emailDomain = "@sampleco.example";
    private static String calendarName = defaultAccount;

    /**
     * Derived from defaultAccount at class load and recomputed the same way in every invoke.
     */
    private static String accountName = defaultAccount + emailDomain;
    private static String accountType = defaultAccount;
    private static String displayName = accountType;
    private ContentResolver resolver;
    /**
     * Start and end of the getLocalEvent range, as strings of epoch milliseconds, set just before
     * the background query reads them.
     */
    private String endDate;
    private String startDate;
    /**
     * Set on each invoke; addEvent, findOrCreateCalendar and deleteEvent get their resolver from
     * it.
     */
    private Context context;

    //内部方法
    private long createCalendar(Context context) {
        // Creates a visible, owner-access calendar under the local account name and type, in the
        // device's default time zone. Returns the new row id, or -1 when the insert returns null.
        TimeZone timeZone = TimeZone.getDefault();

        ContentValues value = new ContentValues();
        value.put(Calendars.NAME, calendarName);

        value.put(Calendars.ACCOUNT_NAME, accountName);
        value.put(Calendars.ACCOUNT_TYPE, accountType);
        value.put(Calendars.CALENDAR_DISPLAY_NAME, displayName);
        value.put(Calendars.VISIBLE, 1);
        value.put(Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        value.put(Calendars.SYNC_EVENTS, 1);
        value.put(Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(Calendars.OWNER_ACCOUNT, accountName);
        value.put(Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(calendarsUri);
        // Marking the call as a sync adapter with the account name and type is what lets the
        // provider accept a calendar insert.
        calendarUri = calendarUri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, accountType).build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        // parseId reads the trailing numeric segment of the returned row URI.
        long id = result == null ? -1 : ContentUris.parseId(result);
        return id;

    }

    //内部方法
    private void addEvent(String title, String description, long starttime, final ApiCallback<JsonObject> callback) {
        // 如果账户不存在，创建账户，获取account_id
       int callId = calendarId > 0 ? calendarId : findOrCreateCalendar(context);
        // The cached id is used only when positive; otherwise the lookup runs again, and a
        // negative result aborts before any insert.
        if (callId < 0) {
            callback.onFailure(0, "失败 because callId < 0", null);
            return;
        }
        // Caches the id so later adds skip the lookup.
        calendarId = callId;

       
        // The event lasts ten minutes: end = start + 10*60*1000 ms, so start 1,700,000,000,000
        // gives end 1,700,000,600,000. Passing through Calendar leaves the value unchanged.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(starttime);
        long start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(start + 10 * 60 * 1000);
        long end = mCalendar.getTime().getTime();

        ContentValues eventValue = new ContentValues();

        eventValue.put(Events.TITLE, title);
        eventValue.put(Events.DESCRIPTION, description);
        eventValue.put(Events.CALENDAR_ID, callId);
        eventValue.put(Events.DTSTART, start);
        eventValue.put(Events.DTEND, end);
        eventValue.put(Events.HAS_ALARM, 1);
        // The event time zone is fixed to Asia/Shanghai regardless of the device zone; start and
        // end are absolute milliseconds either way.
        eventValue.put(Events.EVENT_TIMEZONE, "Asia/Shanghai");

        Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), eventValue);
        if (newEvent == null) {
            // 插入失败直接返回
            callback.onFailure(0, "失败 because newEvent = null", null);
            return;
        }
        //提醒时间
        ContentValues reminder = new ContentValues();
        reminder.put(Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // One alert reminder, one minute before the start; HAS_ALARM above flags it.
        reminder.put(Reminders.MINUTES, 1);
        reminder.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        Uri uri = context.getContentResolver().insert(Uri.parse(remindersUri), reminder);
        // If the event insert succeeded but this reminder insert returns null, the event stays in
        // the calendar while a failure is reported.
        if (uri == null) {
            // 添加闹钟提醒失败直接返回
            callback.onFailure(0, "失败 because uri = null", null);
            return;
        }
        // Success carries no body; the new event's id is not returned.
        callback.onResponse(null);

    }

    /**
     * Returns the id of the calendar named defaultAccount, creating it first if absent. After a
     * successful insert it queries again and returns the id found by name, not the id from the
     * insert; it returns -1 when creation fails.
     */
    private int findOrCreateCalendar(Context context) {
        int id = findCalendarId(context);
        if (id >= 0) {
            return id;
        } else {
            long newId = createCalendar(context);
            if (newId >= 0) {
                return findCalendarId(context);
            } else {
                return -1;
            }
        }
    }

    private int findCalendarId(Context context) {
        Cursor cursor = null;
        String selectionCondition ="1=1";
        List<String> params=new ArrayList<>();
        // The selection becomes "1=1 AND name =?" with defaultAccount as its only argument.
        selectionCondition=selectionCondition+" AND name =?";
        params.add(defaultAccount);
        ContentResolver contentResolver = context.getContentResolver();
        cursor = contentResolver.query(Uri.parse(calendarsUri), null, selectionCondition, params.toArray(new String[params.size()]), null);
        if (cursor == null) {
            return -1;
        }
        try {
            int count = cursor.getCount();
            // This loop only advances the cursor to the end, which is why moveToFirst is needed
            // before reading the id.
            while (cursor.moveToNext()) {
            }
            if (count > 0) {
                // When several calendars share that name, the first row returned wins.
                cursor.moveToFirst();
                int id = cursor.getInt(cursor.getColumnIndex(Calendars._ID));
                return id;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the query returns no rows.
        return -1;
    }

    //内部方法 删除
    private void deleteEvent(String eventId, final ApiCallback<JsonObject> callback) {
        // Deletes one event by its numeric id through the Events URI. It replies with a
        // ScheduleData whose code is 1 when at least one row was removed.
        if (TextUtils.isEmpty(eventId)) {
            callback.onFailure(0, "系统日程ID不能为空", null);
            return;
        }
        try {
            // A non-numeric id, or any exception from the delete, is caught below and reported as
            // an abnormal id.
            long id = Long.parseLong(eventId);
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
            int rows = context.getContentResolver().delete(uri, null, null);
            // Zero rows means no event had that id.
            if (rows > 0) {
                ScheduleData s = new ScheduleData();
                s.setCode(1);
                Gson gson = new Gson();
                String json = gson.toJson(s, ScheduleData.class);
                JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                callback.onResponse(jsonObject);
            } else {
                callback.onFailure(0, "系统日程删除失败", null);
            }
        } catch (Exception ex) {
            callback.onFailure(0, "系统日程ID异常", null);
        }

    }

    //内部方法 查询
    private void queryEvents(final ApiCallback<JsonObject> callback) {
        // Reads event instances between startDate and endDate. The two values are appended after
        // Instances.CONTENT_URI as path segments in epoch milliseconds, begin first; a value that
        // does not parse throws out of this method into the background task.
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();

        //设置查询起始时间和终止时间
        long beginTime =Long.parseLong(startDate);
        ContentUris.appendId(builder, beginTime);

        long endTime = Long.parseLong(endDate);
        ContentUris.appendId(builder, endTime);

        // No projection, selection or sort is given, so every column of every instance in the
        // range is returned, across all calendars and not only the one this class creates.
        Cursor cursor = resolver.query(builder.build(), null, null, null, null);
        ScheduleData s = new ScheduleData();
        List<ScheduleData.ListBean> list = new ArrayList<>();

        // No instances still counts as success: an empty list with code 1.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) cursor.close();
            s.setResultData(list);
            s.setCode(1);
            Gson gson = new Gson();
            String json = gson.toJson(s, ScheduleData.class);
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            callback.onResponse(jsonObject);
        } else {
            while (cursor.moveToNext()) {
                ScheduleData.ListBean sb = new ScheduleData.ListBean();
                // A row whose column read throws is skipped silently, so the list may be shorter
                // than the cursor.
                try {
                    sb.setEventIdentifier(cursor.getString(cursor.getColumnIndex(Instances.EVENT_ID)));//事件id
                    sb.setTitle(cursor.getString(cursor.getColumnIndex(Instances.TITLE)));
                    // Begin and end are read as strings of epoch milliseconds.
                    sb.setStartDate(cursor.getString(cursor.getColumnIndex(Instances.BEGIN)));//开始时间
                    sb.setEndDate(cursor.getString(cursor.getColumnIndex(Instances.END)));//结束时间

                    // The event's RRULE text, or null for a one-off event, is stored through
                    // setIsDetached.
                    sb.setIsDetached(cursor.getString(cursor.getColumnIndex(Instances.RRULE)));//RRULE;

                    list.add(sb);
                } catch (Exception ex) {

                }

            }
            cursor.close();
            s.setResultData(list);
            s.setCode(1);
            Gson gson = new Gson();
            String json = gson.toJson(s, ScheduleData.class);
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            callback.onResponse(jsonObject);
        }
    }

    //更新事件
    private void updateEvent(Map<String, String> param, ApiCallback<JsonObject> callback) {
        // A missing id becomes 0 and fails the check below; a non-numeric id throws
        // NumberFormatException to the caller.
        long id = TextUtils.isEmpty(param.get("id")) ? 0 : Long.parseLong(param.get("id"));
        String title = param.get("title");
        String description = param.get("description");
        // Without remindertime the start moves to the current time.
        long remindertime = TextUtils.isEmpty(param.get("remindertime")) ? System.currentTimeMillis() : Long.parseLong(param.get("remindertime"));
        // Title and description are required as well as the id.
        if (id == 0 || TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            callback.onFailure(0, "update参数不正确", null);
            return;
        }

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        // Only the start is written; DTEND keeps its stored value.
        values.put(CalendarContract.Events.DTSTART, remindertime);

        Uri updateUri = null;
        updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
        // Success requires at least one updated row; the reply has no body.
        int rows = resolver.update(updateUri, values, null, null);
        if (rows > 0) {
            callback.onResponse(null);
        } else {
            callback.onFailure(0, "upodate日程失败", null);
        }
    }

    @Override
    public void invoke(Context ctx, Map<String, String> params, final ApiCallback<JsonObject> callback) {
        // Stores the context and resolver for the helper methods; both are replaced on every call.
        context = ctx;
        resolver = context.getContentResolver();
        // Resets the static account strings each call, so the values used to create or find the
        // calendar always derive from defaultAccount and emailDomain.
        calendarName = defaultAccount;

        accountName = defaultAccount + emailDomain;
        accountType = defaultAccount;
        displayName = accountType;
        String method = params.get("method");

        // Nothing is dispatched when checkNotNull returns false.
        if (checkNotNull(params, callback)) {
            // Runs before every method, not only add, so a query or delete may also create the
            // calendar. If it returns -1, addEvent tries the lookup again.
            calendarId = findOrCreateCalendar(ctx);
            switch (method) {
                case "add":
                    // remindertime, when given, must parse as a long or NumberFormatException
                    // escapes invoke; when absent the event starts now. Title and description are
                    // not checked.
                    addEvent(params.get("title"), params.get("description"), TextUtils.isEmpty(params.get("remindertime")) ? System.currentTimeMillis() : Long.parseLong(params.get("remindertime")), callback);
                    break;
                case "getLocalEvent":
                    // Both keys must be present, but their values are only parsed inside the
                    // background task, so a value that does not parse throws there rather than
                    // here.
                    if (params.containsKey("endDate") && params.containsKey("startDate")) {
                        endDate = params.get("endDate");
                        startDate = params.get("startDate");
                        // queryEvents calls the callback itself; the Boolean result is unused, so
                        // onSuccess has nothing to do.
                        new AsyncTaskRunner().execute(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                queryEvents(callback);
                                return null;
                            }
                        }, new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {

                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                // Called by the runner with a Throwable; it answers with a generic
                                // query failure.
                                callback.onFailure(0, "查询日程失败", null);
                            }
                        });

                    } else {
                        callback.onFailure(0, "日期未传值", null);
                    }
                    break;
                case "deleteLocalEvent":
                    // The event id arrives under "eventIdentifier", the same name queryEvents uses
                    // for event ids in its results.
                    deleteEvent(params.get("eventIdentifier"), callback);
                    break;
                case "update":
                    updateEvent(params, callback);
                    break;
                default:
                    callback.onFailure(0, "不支持的方法", null);
                    break;
            }
        }
    }

}
