/*
 * An immutable year, month, day value in which the month runs from 0 to 11. Static factories build
 * it from numbers, a Calendar or a Date, and return null when given a null Calendar or Date.
 * Equality compares the three fields, and the hash packs them into one decimal integer through
 * computeKey, so equal days always hash alike.
 */
package app.calendar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.calendar.util.CalendarUtil;

import java.util.Calendar;
import java.util.Date;

public final class CalendarDay {

    public final int year;
    public final int month; //起始从0开始,0-11,1月到12月
    public final int day;

    @Deprecated
    public CalendarDay() {
        this(CalendarUtil.today());
    }

    @Deprecated
    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Deprecated
    public CalendarDay(Calendar calendar) {
        this(CalendarUtil.getYear(calendar), CalendarUtil.getMonth(calendar),
                CalendarUtil.getDayOfMonth(calendar));
    }

    /**
     * @param year  年
     * @param month 注意: 此参数起始从0开始,0-11
     * @param day   某天
     * @return CalendarDay
     */
    @NonNull
    public static CalendarDay of(int year, int month, int day) {
        return new CalendarDay(year, month, day);
    }

    /**
     * Only the date fields are read, so the time of day in the calendar has no effect.
     */
    public static CalendarDay fromCalendar(@Nullable Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return of(CalendarUtil.getYear(calendar), CalendarUtil.getMonth(calendar),
                CalendarUtil.getDayOfMonth(calendar));
    }

    public static CalendarDay fromDate(@Nullable Date date) {
        if (date == null) {
            return null;
        }
        // CalendarUtil.fromDate already resets the time to the start of the day before the fields
        // are read.
        return fromCalendar(CalendarUtil.fromDate(date));
    }

    /**
     * year*10000 leaves four decimal digits for month*100+day, so month 11, day 31 fills them with
     * 1131. Keys of valid days are unique and sort in date order.
     */
    public static int computeKey(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Because the class is final, the exact class check gives the same result as instanceof
        // here.
        if (obj == null || CalendarDay.class != obj.getClass()) {
            return false;
        }

        final CalendarDay other = (CalendarDay) obj;
        return day == other.day && month == other.month && year == other.year;
    }

    @Override
    public int hashCode() {
        return computeKey(year, month, day);
    }

    @Override
    public String toString() {
        // The month is printed as stored, 0-based, so December shows as 11.
        return "com.zallavo.view.calendar.CalendarDay{" +
                year + "-" +
                month + "-" +
                day +
                "}";
    }
}
