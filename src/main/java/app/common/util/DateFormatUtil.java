package app.common.util;

import android.icu.util.ChineseCalendar;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in the app's patterns, and the weekday and lunar date of today.
 */
public class DateFormatUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static String pattern = DEFAULT_PATTERN;

    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The date the text gives in the pattern, or null for empty or unreadable text.
     */
    public static Date parse(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date toDate(String text, String pattern) {
        return parse(text, pattern);
    }

    /**
     * A message time ("yyyy-MM-dd HH:mm:ss") for a list: the time today, month and day this year,
     * else the full date. Unreadable text is returned as it is.
     */
    public static String formatTime(String dateTime) {
        Date date = parse(dateTime, DEFAULT_PATTERN);
        if (date == null) {
            return dateTime == null ? "" : dateTime;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format(date, DATE_PATTERN);
        }
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            return format(date, "MM-dd");
        }
        return format(date, "HH:mm");
    }

    // a stored message time in its display form, see formatTime
    public static String format(String dateTime) {
        return formatTime(dateTime);
    }

    public static String formatNow() {
        return getCurrentTime();
    }

    public static String getCurrentTime() {
        return format(new Date(), "HH:mm");
    }

    public static String getCurrentDate() {
        return format(new Date(), DEFAULT_PATTERN);
    }

    // today's weekday name in the device language
    public static String getWeekday() {
        return format(new Date(), "EEEE");
    }

    public static String weekDay() {
        return getWeekday();
    }

    // today's date in the Chinese lunar calendar, month and day
    public static String lunarDate() {
        ChineseCalendar calendar = new ChineseCalendar(new Date());
        return android.icu.text.DateFormat.getInstanceForSkeleton(calendar, "MMMd", Locale.getDefault()).format(calendar.getTime());
    }
}
