/*
 * Holds one reminder id and that reminder's start times. It converts from the native
 * ReminderSection and to and from a Parcel. createFromJni multiplies each start time by 1000 while
 * copying, so stored values are the API values scaled by a thousand. writeToParcel and the Parcel
 * constructor carry the id and then the list, unchanged.
 */
package com.zallavo.sdk.wrapper.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.ReminderSection;

import java.util.ArrayList;
import java.util.List;

public class KKReminderSection implements Parcelable {
    public long rid;//提醒id
    public List<Long> startTimes;//开始时间列表

    public KKReminderSection() {
    }

    /**
     * Example: an API start time of 1700000000 is stored as 1700000000000. If the API list is
     * null, the result holds an empty list. The scaling is done once, here, and not again when
     * parcelling.
     */
    public static KKReminderSection createFromJni(ReminderSection reminderSection) {
        List<Long> times = new ArrayList<>();
        if (reminderSection.getStartTimes() != null) {
            for (Long time : reminderSection.getStartTimes()) {
                // Each element is unboxed for the multiplication, so a null element in the API
                // list would throw NullPointerException.
                times.add(time * 1000);
            }
        }

        return new KKReminderSection().setRid(reminderSection.getRid()).setStartTimes(times);
    }

    public long getRid() {
        return rid;
    }

    public List<Long> getStartTimes() {
        return startTimes;
    }

    public KKReminderSection setRid(long rid) {
        this.rid = rid;
        return this;
    }

    public KKReminderSection setStartTimes(List<Long> startTimes) {
        this.startTimes = startTimes;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.rid);
        // The list is written after the id, and the Parcel constructor reads it back into a new
        // ArrayList in that same position.
        dest.writeList(this.startTimes);
    }

    public KKReminderSection(Parcel in) {
        this.rid = in.readLong();
        this.startTimes = new ArrayList<Long>();
        in.readList(this.startTimes, Long.class.getClassLoader());
    }

    public static final Creator<KKReminderSection> CREATOR = new Creator<KKReminderSection>() {
        public KKReminderSection createFromParcel(Parcel source) {
            return new KKReminderSection(source);
        }

        public KKReminderSection[] newArray(int size) {
            return new KKReminderSection[size];
        }
    };
}
