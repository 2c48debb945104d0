package com.zallavo.sdk.api;

import java.util.ArrayList;

/**
 * Answers of the reminder (schedule) requests (IReminderService), matched by transId, and the change of
 * the count of reminders waiting for confirmation.
 */
public abstract class IReminderCallBack {
    public abstract void OnConfirmReminder(String transId, boolean success, Reminder reminder);

    public abstract void OnCreateReminder(String transId, boolean success, Reminder reminder);

    public abstract void OnDeleteReminder(String transId, boolean success, long rid);

    public abstract void OnGetReminder(String transId, boolean success, ArrayList<Long> rids, ArrayList<Reminder> reminders);

    public abstract void OnGetReminderAuth(String transId, boolean success, ReminderAuth auth);

    public abstract void OnModifyReminder(String transId, boolean success, Reminder reminder);

    public abstract void OnReminderSummaryChanged(long confirmCount);

    public abstract void OnSetReminderAuth(String transId, boolean success, ReminderAuth auth);

    public abstract void OnSetReminderSetting(String transId, boolean success);
}
