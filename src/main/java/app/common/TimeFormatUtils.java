/*
 * Formats timestamps for display in the app's chosen language. init reads date and time patterns
 * from string resources and keeps the context; refresh and applyPatterns rerun it after a language
 * change. Each format method combines those patterns with the Locale from LocaleUtils through
 * Joda-Time. The relative formatters compare a time with now using calendar-day, ISO-week and year
 * tests, then pick a label, a duration or a date pattern. Methods named with Span return text
 * whose number part has an absolute size.
 */
package app.common;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import androidx.annotation.NonNull;

import com.quaralia.ccim.R;

import java.util.Locale;

public class TimeFormatUtils {

    /**
     * These patterns keep their initial values until init runs. isoDatePattern is never read
     * again, so it stays fixed in every language, and monthDayPattern and fullDatePattern are
     * empty until then.
     */
    public static String datePattern = "yyyy-MM-dd";

    public static String isoDatePattern = "yyyy-MM-dd";

    public static String dateTimeMinutePattern = "yyyy /MM /dd / HH:mm";

    public static String weekPattern = "EEEE";

    public static String monthDayPattern = "";

    public static String timePattern = "HH:mm";

    public static String fullDatePattern = "";

    /**
     * Must run before any method that reads appContext, such as the labels, formatYearSpan and
     * formatRelativeDuration. It replaces every pattern except isoDatePattern.
     */
    public static void init(Context context) {
        appContext = context;
        Resources resources = context.getResources();
        datePattern = resources.getString(R.string.kk_year_month_day_pattern);
        weekPattern = resources.getString(R.string.kk_week_pattern);
        timePattern = resources.getString(R.string.kk_time_pattern);
        monthDayPattern = resources.getString(R.string.kk_month_day_pattern);
        dateTimeMinutePattern = resources.getString(R.string.kk_ymdhm_pattern);
        fullDatePattern = context.getString(R.string.kk_ymdhms_date);
    }

    public static void refresh(Context context) {
        init(context);
    }

    // reads the patterns of the current language, in the form the chat plug-in calls at start
    public static void applyPatterns(Context context) {
        init(context);
    }

    /**
     * The plain formatters take epoch milliseconds and use the Locale chosen by the stored
     * language option.
     */
    public static String formatTime(long millis) {
        Locale locale = LocaleUtils.getCurrentLocale();
        DateTime dt = new DateTime(millis);
        return dt.toString(timePattern, locale);
    }

    public static String formatMonthDay(long millis) {
        Locale locale = LocaleUtils.getCurrentLocale();
        DateTime dt = new DateTime(millis);
        return dt.toString(monthDayPattern, locale);
    }

    /**
     * Takes seconds and builds the day text followed by the month text, with only the day sized to
     * monthDaySize pixels.
     */
    public static SpannableStringBuilder formatMonthDaySpan(Context context, long timeSeconds, int monthDaySize) {
        long mills = timeSeconds * 1000;
        DateTime text = new DateTime(mills);
        String month = text.toString(context.getString(R.string.kk_month_date));// 12
        String day = text.toString(context.getString(R.string.kk_day_date));// 04
        SpannableStringBuilder builder = new SpannableStringBuilder(day).append(month);
        builder.setSpan(new AbsoluteSizeSpan(monthDaySize), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static String formatWeekday(long millis) {
        Locale locale = LocaleUtils.getCurrentLocale();
        DateTime dt = new DateTime(millis);
        return dt.toString(weekPattern, locale);
    }

    public static String formatDate(long millis) {
        Locale locale = LocaleUtils.getCurrentLocale();
        DateTime dt = new DateTime(millis);
        return dt.toString(datePattern, locale);
    }

    public static String formatIsoDate(long millis) {
        Locale locale = LocaleUtils.getCurrentLocale();
        DateTime dt = new DateTime(millis);
        return dt.toString(isoDatePattern, locale);

    }

    public static String formatDateTimeMinute(long millis) {
        Locale locale = LocaleUtils.getCurrentLocale();
        DateTime dt = new DateTime(millis);
        return dt.toString(dateTimeMinutePattern, locale);
    }

    public static String formatFullDate(long millis) {
        Locale locale = LocaleUtils.getCurrentLocale();
        DateTime dt = new DateTime(millis);
        return dt.toString(fullDatePattern, locale);
    }

    /**
     * 获取时间的中年份部分并设置字体大小
     *
     * @param timeSeconds 得到年份的时间
     * @param yearSize    字体大小
     * @return 返回拼接后的String   如2017年
     */
    public static SpannableStringBuilder formatYearSpan(long timeSeconds, int yearSize) {
        // Uses the context kept by init. The year digits get yearSize pixels, and the suffix keeps
        // the view's size.
        String yearSuffix = appContext.getString(R.string.kk_date_year_suffix);
        DateTime dt = new DateTime(timeSeconds * 1000);
        String year = dt.toString("yyyy");
        SpannableStringBuilder builder = new SpannableStringBuilder(year);
        builder.append(yearSuffix);
        builder.setSpan(new AbsoluteSizeSpan(yearSize), 0, year.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * format time for chat
     * today: HH:mm
     * yesterday: yesterday HH:mm
     * within a week: Week HH:mm
     * same year: MM/dd HH:mm
     * not same year: yyyy/MM/dd HH:mm
     *
     * @param time timestamp in seconds
     * @return formatted time in specified rule
     */
    public static String formatChatTime(long time) {
        // Zero means no time and gives an empty string.
        if (time == 0) return "";
        time = time * 1000;

        DateTime dstTime = new DateTime(time);
        // theDay is midnight at the start of today. Anything after it is today, and anything after
        // the midnight before is yesterday. Example: 21:00 the day before gives the yesterday
        // label, a space and 21:00. An older time in the same ISO week, where weeks start on
        // Monday, gives the weekday name.
        DateTime theDay = DateTime.now().withMillisOfDay(0);
        if (theDay.isBefore(dstTime)) {
            return formatTime(time);
        } else if (theDay.minusDays(1).isBefore(dstTime)) {
            return getYesterdayLabel() + " " + formatTime(time);
        } else if (isSameWeek(theDay, dstTime)) {
            return formatWeekday(time) + " " + formatTime(time);
        } else if (isSameYear(theDay, dstTime)) {
            return formatMonthDay(time) + " " + formatTime(time);
        } else {
            return formatDate(time) + " " + formatTime(time);
        }
    }

    /**
     * format relative to current time
     *
     * @param time time in seconds
     */
    public static String formatRelativeDuration(long time) {
        if (time == 0) return "";
        time = time * 1000;
        // Positive when the time lies in the past and negative when it lies in the future.
        long dstTimeMills = System.currentTimeMillis() - time;
        Duration dstDuration = Duration.millis(dstTimeMills);
        Resources res = appContext.getResources();

        /*
         * negative: within a day -> minutes, others -> days
         * 0-1min: sec
         * 1-59min: min
         * 60min-1day: hours
         * 1day-28day: days
         * 28days-1year: month and date
         * 1year-*: year
         */
        if (dstTimeMills < 0) {
            // For future times, more than a day ahead shows the one-day string and anything nearer
            // shows the one-minute string. Example: three days ahead gives -(-3) = 3, which is
            // over 1.
            if (-dstDuration.getStandardDays() > 1) {
                return String.format(res.getQuantityString(R.plurals.kk_duration_days_relative, 1), 1);
            } else {
                return String.format(res.getQuantityString(R.plurals.kk_duration_minutes_relative, 1), 1);
            }
        }

        // 0-*min
        DateTime dstTime = new DateTime(time);
        DateTime theDay = DateTime.now();
        int minutesNum = (int) dstDuration.getStandardMinutes();

        // Less than two whole minutes gives the seconds string. For example, 45 minutes ago gives
        // the minutes text with 45, and 90 minutes moves on to hours with 1.
        if (minutesNum <= 1) {
            return res.getString(R.string.format_time_sec);
        } else if (minutesNum < 60) {
            String relativeTimeString = res.getQuantityString(R.plurals.kk_duration_minutes_relative, minutesNum);
            String minutesStr = String.format(relativeTimeString, minutesNum);
            return minutesStr;
        }

        // 60min-*day
        int hoursNum = (int) dstDuration.getStandardHours();
        if (hoursNum < 24) {
            return String.format(res.getQuantityString(R.plurals.kk_duration_hours_relative, hoursNum), hoursNum);
        } else if (isSameMonth(dstTime, theDay.minusDays(1))) {
            // From 24 hours on, a time on the previous calendar day shows the yesterday label.
            // Example: at 02:00, 30 hours back is 20:00 two days before, so it falls through to
            // days with 1.
            return getYesterdayLabel();
        }

        // 1day-28day
        int daysNum = (int) dstDuration.getStandardDays();
        // Up to 28 whole days shows a day count. Older times in this calendar year show month and
        // day, and earlier years show the difference of calendar years, so December of last year
        // seen in January counts as 1.
        if (daysNum <= 28) {
            return String.format(res.getQuantityString(R.plurals.kk_duration_days_relative, daysNum), daysNum);
        } else if (isSameYear(dstTime, theDay)) {
            // 28days-1year
            return formatMonthDay(time);
        } else {
            int year = Math.abs(theDay.getYear() - dstTime.getYear());
            return String.format(res.getQuantityString(R.plurals.kk_duration_years_relative, year), year);
        }
    }

    /**
     * format relative to current day
     *
     * @param time timestamp in seconds
     * @return formatted time in specified rule
     */
    public static String formatRelativeDay(long time) {
        if (time == 0) return "";
        time = time * 1000;
        DateTime dstTime = new DateTime(time);
        DateTime currentDateTime = DateTime.now();
        // End of today, 23:59:59.999. Anything later is in the future and shows its full date.
        DateTime theDay = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), 23, 59, 59, 999);
        if (theDay.isBefore(dstTime)) // after today 23:59:59.999, year-month-day
        {
            return formatDate(time);
        } else if (theDay.withMillisOfDay(0).isBefore(dstTime)) // after today 00:00, hour:minute
        {
            return formatTime(time);
        } else if (isSameMonth(theDay.minusDays(1), dstTime)) // yesterday
        {
            // Reached only for the previous calendar day, since isSameMonth compares days. The
            // week test below then catches earlier days of this ISO week.
            return getYesterdayLabel();
        } else if (isSameWeek(theDay, dstTime)) // same week, weekday
        {
            return formatWeekday(time);
        } else if (isSameYear(theDay, dstTime)) // same year, month-day
        {
            return formatMonthDay(time);
        }
        return formatDate(time); // year-month-day
    }

    /**
     * format relative to current date
     *
     * @param time timestamp in seconds
     * @return formatted time in specified rule
     */
    public static String formatRelativeDateTime(long time) {
        if (time == 0) return "";
        time = time * 1000;
        DateTime dstTime = new DateTime(time);
        // Today gives only the label, and yesterday gives the label plus month and day. Future
        // days of this year also fall to month and day.
        DateTime theDay = DateTime.now();
        // today
        if (isSameMonth(dstTime, theDay)) {
            return getTodayLabel();
        }

        // yesterday
        if (isSameMonth(dstTime, theDay.minusDays(1))) {
            return getYesterdayLabel() + " " + formatMonthDay(time);
        }

        // month-date
        if (isSameYear(dstTime, theDay)) {
            return formatMonthDay(time);
        }

        // year-month-date
        return formatDate(time);
    }

    public static String getTodayLabel() {
        return appContext.getString(R.string.time_today);
    }

    public static String getYesterdayLabel() {
        return appContext.getString(R.string.time_yesterday);
    }

    /**
     * True only when both fall on the same calendar day, meaning the same year and the same day of
     * year.
     */
    public static boolean isSameMonth(DateTime time1, DateTime time2) {
        return isSameYear(time1, time2) && time1.getDayOfYear() == time2.getDayOfYear();
    }

    public static boolean isSameWeek(DateTime time1, DateTime time2) {
        // Uses the ISO week-based year and week number, so dates around New Year can share a week
        // across calendar years.
        return time1.getWeekyear() == time2.getWeekyear() && time1.getWeekOfWeekyear() == time2.getWeekOfWeekyear();
    }

    public static boolean isSameYear(DateTime time1, DateTime time2) {
        return time1.getYear() == time2.getYear();
    }

    /**
     * Takes milliseconds, unlike isInCurrentMonth and the relative formatters, which take seconds.
     */
    public static boolean isSameYearMillis(long time1, long time2) {
        return isSameYear(new DateTime(time1), new DateTime(time2));
    }

    public static String formatWithPattern(long timestamp, String pattern) {
        Locale locale = LocaleUtils.getCurrentLocale();
        DateTime dt = new DateTime(timestamp);
        return dt.toString(pattern, locale);
    }

    /**
     * Takes seconds and tests for the same calendar day as now.
     */
    public static boolean isInCurrentMonth(long nowsec) {
        DateTime currentDate = DateTime.now();
        DateTime dstDate = new DateTime(nowsec * 1000);
        return isSameMonth(currentDate, dstDate);
    }

    /**
     * Takes seconds and gives mm:ss below one hour, hh:mm:ss from one hour on, and 99:59:59 beyond
     * 99 hours. Example: 3725 gives 01:02:05, 59 gives 00:59, and zero or less gives 00:00.
     */
    public static String formatClock(int visitTime) {
        Integer minute = 0;
        Integer second = 0;
        if (visitTime <= 0)
            return String.format(Locale.CHINA, "%02d:%02d", minute, second);
        Duration duration = Duration.standardSeconds(visitTime);
        long hours = duration.getStandardHours();
        duration = duration.minus(Duration.standardHours(hours));
        long minutes = duration.getStandardMinutes();
        duration = duration.minus(Duration.standardMinutes(minutes));
        long seconds = duration.getStandardSeconds();
        if (hours > 99) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", 99, 59, 59);
        } else if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Set by init and read by the label, year and duration methods. It is null until init runs.
     */
    public static Context appContext;

    /**
     * @param context 上下文
     * @param sec     时间秒数
     * @return 返回 秒数对应的时间如    1周2天3小时4分钟5秒
     */
    public static String formatElapsedSpan(@NonNull Context context, long sec) {
        // Splits seconds into weeks, days, hours, minutes and seconds by subtracting each whole
        // unit in turn. Example: 788645 gives 1, 2, 3, 4 and 5, each followed by its resource
        // suffix. Zero units are skipped, so 0 gives an empty string, and a negative input shows
        // magnitudes without a sign.
        Duration duration = new Duration(sec * 1000);
        long week = duration.getStandardDays() / 7;
        duration = duration.minus(Duration.standardDays(week * 7));
        long day = duration.getStandardDays();
        duration = duration.minus(Duration.standardDays(day));
        long hour = duration.getStandardHours();
        duration = duration.minus(Duration.standardHours(hour));
        long minute = duration.getStandardMinutes();
        duration = duration.minus(Duration.standardMinutes(minute));
        long second = duration.getStandardSeconds();
        StringBuilder sb = new StringBuilder();
        if (week != 0) {
            sb.append(Math.abs(week));
            sb.append(context.getString(R.string.kk_simple_weeks));
        }
        if (day != 0) {
            sb.append(Math.abs(day));
            sb.append(context.getString(R.string.kk_simple_days));
        }
        if (hour != 0) {
            sb.append(Math.abs(hour));
            sb.append(context.getString(R.string.kk_simple_hours));
        }
        if (minute != 0) {
            sb.append(Math.abs(minute));
            sb.append(context.getString(R.string.kk_simple_minutes));
        }
        if (second != 0) {
            sb.append(Math.abs(second));
            sb.append(context.getString(R.string.kk_simple_seconds));
        }
        return (sb.toString());
    }
}
