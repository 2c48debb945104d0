/*
 * Holds one user's entry for a reminder: a user id, int confirm and reminder-setting codes, and a
 * long reminder time, all set once by the constructor without checks.
 */
package com.zallavo.sdk.api;

public final class ReminderUid {
    public final long mUid;
    /**
     * Unlike the boolean Reminder.mConfirm, this is an int, so it can hold more than two states;
     * no values are defined in this class.
     */
    public final int mConfirm;
    public final int mReminderSetting;
    public final long mReminderTime;

    public ReminderUid(long uid, int confirm, int reminderSetting, long reminderTime) {
        mUid = uid;
        mConfirm = confirm;
        mReminderSetting = reminderSetting;
        mReminderTime = reminderTime;
    }

    public int getConfirm() {
        return mConfirm;
    }

    public int getReminderSetting() {
        return mReminderSetting;
    }

    public long getReminderTime() {
        return mReminderTime;
    }

    public long getUid() {
        return mUid;
    }

    @Override
    public String toString() {
        return "ReminderUid{" +
            "mUid=" + mUid + "," +
            "mConfirm=" + mConfirm + "," +
            "mReminderSetting=" + mReminderSetting + "," +
            "mReminderTime=" + mReminderTime +
            "}";
    }
}
