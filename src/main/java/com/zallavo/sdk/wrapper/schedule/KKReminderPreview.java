/*
 * Holds one day's reminder preview: a date string, year, month and day numbers, and the
 * KKReminderSection entries for that day. createFromJni turns a ReminderPreview from the native
 * API into this type and converts each section through KKReminderSection.createFromJni; there is
 * no conversion back to the API type. Parcel support writes the section list first, then date,
 * year, month and day, and the Parcel constructor reads them back in that order.
 */
package com.zallavo.sdk.wrapper.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.ReminderPreview;
import com.zallavo.sdk.api.ReminderSection;

import java.util.ArrayList;
import java.util.List;

public class KKReminderPreview implements Parcelable {
    public String date;//!< 日期
    public int year;//!< 年
    public int month;//!< 月
    public int day;//!< 日
    /**
     * Null until set; both createFromJni and the Parcel constructor fill it with a list, which may
     * be empty.
     */
    public List<KKReminderSection> reminderSections;

    public KKReminderPreview() {
    }

    /**
     * If the API gives a null section list, the result holds an empty list rather than null. Each
     * section's start times are multiplied by 1000 on the way in, as
     * KKReminderSection.createFromJni does.
     */
    public static KKReminderPreview createFromJni(ReminderPreview reminderPreview) {
        // The list is read once and then walked, so each API section yields exactly one local
        // section, in the same order.
        ArrayList<ReminderSection> jniSections = reminderPreview.getSections();
        ArrayList<KKReminderSection> sections = new ArrayList<>();
        if (jniSections != null) {
            for (ReminderSection jniSection : jniSections) {
                KKReminderSection localSection = KKReminderSection.createFromJni(jniSection);
                sections.add(localSection);
            }
        }
        return new KKReminderPreview()
                .setYear(reminderPreview.getYear())
                .setMonth(reminderPreview.getMonth())
                .setDay(reminderPreview.getDay())
                .setDate(reminderPreview.getDate())
                .setReminderSections(sections);
    }

    public String getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object.
     */
    public List<KKReminderSection> getReminderSections() {
        return reminderSections;
    }

    public int getYear() {
        return year;
    }

    public KKReminderPreview setDate(String date) {
        this.date = date;
        return this;
    }

    public KKReminderPreview setDay(int day) {
        this.day = day;
        return this;
    }

    public KKReminderPreview setMonth(int month) {
        this.month = month;
        return this;
    }

    public KKReminderPreview setReminderSections(List<KKReminderSection> reminderSections) {
        this.reminderSections = reminderSections;
        return this;
    }

    public KKReminderPreview setYear(int year) {
        this.year = year;
        return this;
    }

    @Override
    public String toString() {
        return "KKReminderPreview{" +
                "reminderSections=" + reminderSections +
                ", date='" + date + '\'' +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first, so the Parcel constructor must read it before the date and the
        // three ints.
        dest.writeList(this.reminderSections);
        dest.writeString(this.date);
        dest.writeInt(this.year);
        dest.writeInt(this.month);
        dest.writeInt(this.day);
    }

    public KKReminderPreview(Parcel in) {
        // A fresh list is needed because readList appends into the list it is given rather than
        // returning one.
        this.reminderSections = new ArrayList<KKReminderSection>();
        in.readList(this.reminderSections, ReminderSection.class.getClassLoader());
        // The date and the year, month and day follow in the order writeToParcel used.
        this.date = in.readString();
        this.year = in.readInt();
        this.month = in.readInt();
        this.day = in.readInt();
    }

    public static final Creator<KKReminderPreview> CREATOR = new Creator<KKReminderPreview>() {
        public KKReminderPreview createFromParcel(Parcel source) {
            return new KKReminderPreview(source);
        }

        public KKReminderPreview[] newArray(int size) {
            return new KKReminderPreview[size];
        }
    };
}
