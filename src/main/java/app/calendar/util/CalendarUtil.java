/*
 * Static helpers on java.util.Calendar that compare dates by day, week or month, and that cut a
 * calendar down to the start of its day. The comparison methods throw IllegalArgumentException
 * when either argument is null. copyDate, today and fromDate keep only the year, month and day.
 * getYear, getMonth and getDayOfMonth return raw Calendar fields, with months from 0 to 11, which
 * CalendarDay uses to build its values.
 */
package app.calendar.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class CalendarUtil {

    /**
     * These formatters are shared static SimpleDateFormat objects, which are not thread safe, so
     * callers on more than one thread must synchronize.
     */
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // The ERA check keeps the same year number BC and AD apart, and DAY_OF_YEAR avoids
        // comparing months.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    public static boolean isBeforeDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // Compares the year, then the month, then the day of the month. The same day returns
        // false, and the time of day is ignored.
        if (cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR)) return false;
        if (cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR)) return true;
        if (cal1.get(Calendar.MONTH) > cal2.get(Calendar.MONTH)) return false;
        if (cal1.get(Calendar.MONTH) < cal2.get(Calendar.MONTH)) return true;
        // cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
        if (cal1.get(Calendar.DAY_OF_MONTH) > cal2.get(Calendar.DAY_OF_MONTH)) return false;
        return cal1.get(Calendar.DAY_OF_MONTH) < cal2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Compares the Sundays that start the two weeks, as the calendar's weeks run Sunday to
     * Saturday. The same week gives false.
     */
    public static boolean isBeforeWeek(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // Clones are shifted so that the callers' calendars stay unchanged.
        Calendar week1 = (Calendar) cal1.clone();
        // SUNDAY is 1 and DAY_OF_WEEK runs from 1 to 7, so a Wednesday (4) moves back 3 days to
        // the Sunday of its week.
        week1.add(Calendar.DATE, Calendar.SUNDAY - week1.get(Calendar.DAY_OF_WEEK));
        Calendar week2 = (Calendar) cal2.clone();
        week2.add(Calendar.DATE, Calendar.SUNDAY - week2.get(Calendar.DAY_OF_WEEK));
        return isBeforeDay(week1, week2);
    }


    /**
     * The same month returns false; the day of the month is not compared.
     */
    public static boolean isBeforeMonth(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }

        if (cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR)) return false;
        if (cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR)) return true;
        if (cal1.get(Calendar.MONTH) > cal2.get(Calendar.MONTH)) return false;
        return cal1.get(Calendar.MONTH) < cal2.get(Calendar.MONTH);
    }

    public static void copyDate(Calendar source, Calendar target) {
        // The fields are read before clear() wipes them, which lets source and target be the same
        // calendar, as today and fromDate do. The target ends at midnight of that date in its own
        // time zone.
        int year = getYear(source);
        int month = getMonth(source);
        int day = getDayOfMonth(source);
        target.clear();
        target.set(year, month, day);
    }

    @NonNull
    public static Calendar today() {
        Calendar calendar = Calendar.getInstance();
        copyDate(calendar, calendar);
        return calendar;
    }

    /**
     * 从系统的date对象获得日历
     * 注意：只处理到了天的级别
     */
    public static Calendar fromDate(@Nullable Date date) {
        // With a null date the calendar keeps the current time, so the result is today.
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        copyDate(calendar, calendar);
        return calendar;
    }

    //月份在日历中本来是0-11，这里原样返回
    public static int getMonth(Calendar calendar) {
        return calendar.get(Calendar.MONTH);
    }

    public static int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    public static int getDayOfMonth(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

}
