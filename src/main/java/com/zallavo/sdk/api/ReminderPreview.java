/*
 * Groups a date string, separate year, month, day and week ints, and a list of ReminderSection
 * entries. The string and the numbers are stored independently, so nothing checks that they
 * describe the same day or that month and day are in range. The sections list is kept and returned
 * by reference.
 */
package com.zallavo.sdk.api;

public final class ReminderPreview {
    public final String mDate;
    public final int mYear;
    public final int mMonth;
    public final int mDay;
    public final int mWeek;
    public final java.util.ArrayList<ReminderSection> mSections;

    public ReminderPreview(String date, int year, int month, int day, int week, java.util.ArrayList<ReminderSection> sections) {
        mDate = date;
        mYear = year;
        mMonth = month;
        mDay = day;
        mWeek = week;
        mSections = sections;
    }

    public String getDate() {
        return mDate;
    }

    public int getDay() {
        return mDay;
    }

    public int getMonth() {
        return mMonth;
    }

    public java.util.ArrayList<ReminderSection> getSections() {
        return mSections;
    }

    public int getWeek() {
        return mWeek;
    }

    public int getYear() {
        return mYear;
    }

    @Override
    public String toString() {
        return "ReminderPreview{" + "mDate=" + mDate + ",mYear=" + mYear + ",mMonth=" + mMonth + ",mDay=" + mDay + ",mWeek=" + mWeek + ",mSections=" + mSections + "}";
    }
}
