/*
 * Carries one schedule search result through a Parcel: the transaction id of the search and the
 * reminders found. searchSchedule matches the id against the id it generated and hands the list to
 * its subscriber. The Parcel layout is the id string followed by a typed list of KKReminder, and
 * the Parcel constructor must read the two fields in that same order.
 */
package com.zallavo.sdk.wrapper.search.holder;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.wrapper.schedule.KKReminder;

import java.util.List;

public class ReminderResHolder implements Parcelable {

    /**
     * 事务id
     */
    public String transId;
    /**
     * 日程列表
     */
    public List<KKReminder> reminders;

    public ReminderResHolder(String transId, List<KKReminder> reminders) {
        this.transId = transId;
        this.reminders = reminders;
    }

    public List<KKReminder> getReminders() {
        return reminders;
    }

    public String getTransId() {
        return transId;
    }

    public ReminderResHolder() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.transId);
        // If the list is null, writeTypedList writes a null marker, and createTypedArrayList then
        // rebuilds it as null.
        dest.writeTypedList(this.reminders);
    }

    /**
     * The reads must follow the write order in writeToParcel (string, then list), or the fields
     * are misread.
     */
    public ReminderResHolder(Parcel in) {
        this.transId = in.readString();
        this.reminders = in.createTypedArrayList(KKReminder.CREATOR);
    }

    public static final Creator<ReminderResHolder> CREATOR = new Creator<ReminderResHolder>() {
        @Override
        public ReminderResHolder createFromParcel(Parcel source) {
            return new ReminderResHolder(source);
        }

        @Override
        public ReminderResHolder[] newArray(int size) {
            return new ReminderResHolder[size];
        }
    };
}
