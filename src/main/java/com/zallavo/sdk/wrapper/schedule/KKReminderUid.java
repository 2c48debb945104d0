/*
 * Holds one participant's state for a reminder: user id, confirmation code, reminder-setting code
 * and reminder time. It converts to and from the native ReminderUid and a Parcel. The int codes
 * follow the constants in ReminderService: confirm uses UNCONFIRM, CONFIRM and REFUSE (0, 1, 2),
 * and reminderSetting uses SETTING_NO_REMINDE, SETTING_REMINDE and SETTING_DELETE (0, 1, 2).
 * Values are stored as given, with no range check.
 */
package com.zallavo.sdk.wrapper.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.ReminderUid;

public class KKReminderUid implements Parcelable {
    public long uid;//关联用户id
    public int confirm;//0表示未确认，1表示确认，2表示拒绝
    public int reminderSetting;//0表示不提醒，1表示提醒，2表示删除
    /**
     * Copied from ReminderUid as is, without the multiplication by 1000 that KKReminderSection
     * applies to start times.
     */
    public long reminderTime;//提醒时间

    public KKReminderUid() {
    }

    /**
     * Copies all four fields, so createReminderUid afterwards rebuilds an API object with equal
     * values.
     */
    public static KKReminderUid createFromJni(ReminderUid reminderUid) {
        return new KKReminderUid()
                .setConfirm(reminderUid.getConfirm())
                .setReminderSetting(reminderUid.getReminderSetting())
                .setReminderTime(reminderUid.getReminderTime())
                .setUid(reminderUid.getUid());
    }

    public ReminderUid createReminderUid() {
        // The argument order uid, confirm, reminderSetting, reminderTime must match ReminderUid's
        // constructor; the two int codes would still compile if swapped.
        ReminderUid reminderUid = new ReminderUid(uid, confirm, reminderSetting, reminderTime);

        return reminderUid;
    }

    public int getConfirm() {
        return confirm;
    }

    public int getReminderSetting() {
        return reminderSetting;
    }

    public long getReminderTime() {
        return reminderTime;
    }

    public long getUid() {
        return uid;
    }

    public KKReminderUid setConfirm(int confirm) {
        this.confirm = confirm;
        return this;
    }

    public KKReminderUid setReminderSetting(int reminderSetting) {
        this.reminderSetting = reminderSetting;
        return this;
    }

    public KKReminderUid setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
        return this;
    }

    public KKReminderUid setUid(long uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order long, int, int, long must match the reads in the Parcel constructor.
        dest.writeLong(this.uid);
        dest.writeInt(this.confirm);
        dest.writeInt(this.reminderSetting);
        dest.writeLong(this.reminderTime);
    }

    public KKReminderUid(Parcel in) {
        this.uid = in.readLong();
        this.confirm = in.readInt();
        this.reminderSetting = in.readInt();
        this.reminderTime = in.readLong();
    }

    public static final Creator<KKReminderUid> CREATOR = new Creator<KKReminderUid>() {
        public KKReminderUid createFromParcel(Parcel source) {
            return new KKReminderUid(source);
        }

        public KKReminderUid[] newArray(int size) {
            return new KKReminderUid[size];
        }
    };
}
