/*
 * Turns timestamps into display strings for chat, feed and list screens, plus duration text and
 * text spans with a sized part, using Joda-Time in the default time zone. The pattern fields and
 * is24Hour start with built-in defaults, and init overwrites them from string resources. init also
 * stores the context that the relative-time and today/yesterday helpers read, so those helpers
 * need init to have run first. The chat, circle, day-list, isToday and sized-span methods take
 * seconds and multiply by 1000. The format helpers and isSameYear(long, long) take milliseconds.
 * Each relative choice comes from the same-day, same-week and same-year checks, tried from the
 * nearest range outward.
 */
package com.qihoo.miniapp.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;

import androidx.annotation.NonNull;

import com.quaralia.ccim.R;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.Duration;

public class TimeUtil {
    /**
     * 格式化时分秒
     */
    public final static String HR_MIN_SEC_PATTERN = "%02d:%02d:%02d";

    /**
     * 格式化分秒
     */
    public final static String MIN_SEC_PATTERN = "%02d:%02d";

    /**
     * Cached 24-hour setting read by getHmFormat. It is refreshed only when init or
     * onLanguageChange runs, so a later change to the system setting is not seen until one of them
     * is called.
     */
    public static boolean is24Hour = true;

    /**
     * These are the defaults until init loads the localized patterns. MONTH_DAY_PATTERN and
     * YMDHMS_PATTERN stay empty until then. init never reassigns DATE_MONTH_YEAR_PATTERN2, so
     * formatYMD2 always uses the value written here.
     */
    public static String DATE_MONTH_YEAR_PATTERN = "yyyy-MM-dd";// 格式化年月日
    public static String DATE_MONTH_YEAR_PATTERN2 = "yyyy-MM-dd";// 格式化年月日
    public static String WEEK_PATTERN = "EEEE";// 格式化星期
    public static String HOUR_MIN_PATTERN_12 = "ah:mm";// 12小时制 时分
    public static String HOUR_MIN_PATTERN_24 = "H:mm";// 24小时制 时分
    public static String MONTH_DAY_PATTERN = "";    // 格式化月日
    public static String YMDHM_PATTERN = "yyyy /MM /dd / HH:mm";
    public static String YMDHMS_PATTERN = "";


    /**
     * Must run before getCircleTime, getTodayString, getYesterdayString, formatYearWithSize and
     * any method that calls them, because they read appContext directly. Each call re-reads the
     * localized patterns and the 24-hour flag, so calling it again after a locale change refreshes
     * formatting.
     */
    public static void init(Context context) {
        appContext = context;

        Resources res = context.getResources();

        DATE_MONTH_YEAR_PATTERN = res.getString(R.string.qh_year_month_day_pattern);
        WEEK_PATTERN = res.getString(R.string.qh_week_pattern);
        HOUR_MIN_PATTERN_24 = res.getString(R.string.qh_time_pattern_24);
        HOUR_MIN_PATTERN_12 = res.getString(R.string.qh_time_pattern_12);
        MONTH_DAY_PATTERN = res.getString(R.string.qh_month_day_pattern);
        YMDHM_PATTERN = res.getString(R.string.qh_ymdhm_pattern);
        YMDHMS_PATTERN = context.getString(R.string.qh_ymdhms_date);

        is24Hour = is24HourMode(appContext);
    }

    /**
     * Set only by init and held in this static field until init is called again.
     */
    public static Context appContext;

    /**
     * 是否是24小时制
     * @param context
     * @return
     */
    public static boolean is24HourMode(Context context) {

        return DateFormat.is24HourFormat(context);
    }

    /**
     * 当前语言改变时，改变格式化的格式
     *
     * @param context
     */
    public static void onLanguageChange(Context context) {
        // Delegates wholly to init, so a language change reloads the same resource patterns and
        // the cached is24Hour.
        init(context);
    }

    /**
     * 判断是否是同一天
     *
     * @param dateTime1
     * @param dateTime2
     * @return
     */
    public static boolean isSameDay(DateTime dateTime1, DateTime dateTime2) {

        // Compares calendar year and day-of-year, each in its value's own zone. For example, 23:59
        // and 00:01 on the following day differ in day-of-year, so the result is false even though
        // they are two minutes apart.
        return isSameYear(dateTime1, dateTime2)
                && dateTime1.getDayOfYear() == dateTime2.getDayOfYear();
    }

    /**
     * 判断是否是同一周
     */
    public static boolean isSameWeek(DateTime dateTime1, DateTime dateTime2) {

        // The week-based year is compared first, so the week number is compared within one weekyear.
        return dateTime1.getWeekyear() == dateTime2.getWeekyear()
                && dateTime1.getWeekOfWeekyear() == dateTime2.getWeekOfWeekyear();
    }

    /**
     * 判断是否是同一年
     */
    public static boolean isSameYear(DateTime dateTime1, DateTime dateTime2) {
        return dateTime1.getYear() == dateTime2.getYear();
    }

    /**
     * 根据传入的时间戳是否在当天
     * @param timestamp 时间戳，单位是秒
     * @return
     */
    public static boolean isToday(long timestamp) {
        // Takes seconds, unlike isSameYear(long, long), which takes milliseconds. The match is by
        // calendar day against now, not by a 24-hour window.
        return isSameDay(DateTime.now(), new DateTime(timestamp * 1000));
    }

    /**
     * 时间戳位数超过12位时视为毫秒
     */
    public static boolean isTimeInMillis(long timestamp){
        // Counts the decimal characters of the value. 10^12 has 13 digits and counts as
        // milliseconds, while 999999999999 has 12 and does not. A minus sign counts as a
        // character.
        return String.valueOf(timestamp).length()>12;
    }

    /**
     * 根据传入的时间戳判断是否在同一年
     */
    public static boolean isSameYear(long timestamp1, long timestamp2) {
        // Both arguments are milliseconds and are used as given, with no scaling.
        return isSameYear(new DateTime(timestamp1), new DateTime(timestamp2));
    }

    /**
     * 获取聊天页面的时间日期格式
     * 今天的显示 时间
     * 昨天的显示昨天 时间
     * 一周内的显示星期 时间
     * 一年内显示 月日 时间
     * 一年外显示 年月日 时间
     *
     * @param mills
     * @return
     */
    public static String getChatTimeStr(long mills) {
        // Zero means no time and yields an empty string. Any other input is seconds and is scaled
        // to milliseconds below.
        if (mills == 0) {
            return "";
        }
        mills *= 1000;
        DateTime billDate = new DateTime(mills);
        // This is midnight at the start of today. A time after it, including any future time,
        // shows only the clock. A time after the previous midnight shows the yesterday label plus
        // the clock.
        DateTime todayDate = DateTime.now().withMillisOfDay(0);
        String time;
        if (todayDate.isBefore(billDate)) {
            time = formatHmFull(mills);
        } else if (todayDate.minusDays(1).isBefore(billDate)) {
            time = getYesterdayString() + " " + formatHmFull(mills);
        } else if (isSameWeek(todayDate, billDate)) {
            // Reached only for times before yesterday's midnight that still share today's ISO
            // week, which runs Monday to Sunday. On a Monday or Tuesday this branch therefore
            // never fires, and older times fall through to month-day.
            time = formatWeek(mills) + " " + formatHmFull(mills);
        } else if (isSameYear(todayDate, billDate)) {
            time = formatMD(mills) + " " + formatHmFull(mills);
        } else {
            time = formatYMD(mills) + " " + formatHmFull(mills);
        }
        return time;
    }

    /**
     * 获取圈子界面的时间
     * 一小时内 分钟
     * 一天内 小时
     * 昨天 昨天
     * 28天内 天
     * 一年内显示 月日
     * 一年前显示 多少年前
     *
     * @return
     */
    public static String getCircleTime(long mills) {
        if (mills == 0) {
            return "";
        }
        // Input is seconds, and appContext must already be set by init. duration is now minus the
        // given time, so a positive value means the past.
        mills *= 1000;
        long duration = System.currentTimeMillis() - mills;
        Duration d = Duration.millis(duration);
        Resources res = appContext.getResources();
        String dateStr = "";


        // A time later than now is shown with a count of one rather than its real distance.
        if (duration < 0) {
            if (d.getStandardDays() > 1) {
                dateStr = String.format(res.getQuantityString(R.plurals.qh_duration_days_relative, 1), 1);
            } else {
                dateStr = String.format(res.getQuantityString(R.plurals.qh_duration_minutes_relative, 1), 1);
            }
        } else {
            final DateTime givenDate = new DateTime(mills);
            final DateTime now = DateTime.now();
            // Whole minutes since the time, truncated by the int cast. For example, 90 minutes ago
            // gives 90, which is not under 60, so the hour branch shows a count of 1 hour.
            final int duration_second = (int) d.getStandardMinutes();
            // The thresholds apply in this order: up to 1, under 60, an hour count under 24, the
            // yesterday check, day counts up to 28, month-day within the same year, and otherwise
            // a year count.
            if (duration_second <= 1) {
                dateStr = res.getString(R.string.qh_format_time_sec);
            } else if (duration_second < 60) {
                dateStr = String.format(res.getQuantityString(R.plurals.qh_duration_minutes_relative, duration_second), duration_second);
            } else {
                final int duration_hr = (int) d.getStandardHours();
                if (duration_hr < 24) {
                    dateStr = String.format(res.getQuantityString(R.plurals.qh_duration_hours_relative, duration_hr), duration_hr);
                } else if (isSameDay(givenDate, now.minusDays(1))) {
                    dateStr = getYesterdayString();
                } else {
                    // Reached at 24 hours or more when the time is not on yesterday's calendar
                    // day. For example, 30 hours before 02:00 lands two calendar days back, and
                    // the truncated day count shows 1 day.
                    final int duration_day = (int) d.getStandardDays();
                    if (duration_day <= 28) {
                        dateStr = String.format(res.getQuantityString(R.plurals.qh_duration_days_relative, duration_day), duration_day);
                    } else if (isSameYear(givenDate, now)) {
                        dateStr = formatMD(mills);
                    } else {
                        // The year count is the calendar-year difference, not elapsed years. A
                        // time from the previous December that is more than 28 days old shows 1
                        // year even though fewer than twelve months have passed.
                        final int duration_years = Math.abs(now.getYear() - givenDate.getYear());
                        dateStr = String.format(res.getQuantityString(R.plurals.qh_duration_years_relative, duration_years), duration_years);
                    }
                }
            }
        }
        return dateStr;
    }


    /**
     * 今天显示时分，昨天显示昨天，一周内星期，一年内月日，一年外年月日
     *
     * @return
     */
    public static String getTimeStr(long mills) {
        if (mills == 0) {
            return "";
        }
        mills *= 1000;
        String dateStr;
        DateTime billDate = new DateTime(mills);
        DateTime today = DateTime.now();
        DateTime lastDate = new DateTime(
                today.getYear(), today.getMonthOfYear(), today.getDayOfMonth(), 23, 59, 59, 999);


        // lastDate is built from today's fields at 23:59:59.999, the last instant of today. Every
        // comparison below uses lastDate rather than today.
        if (lastDate.isBefore(billDate)) {
            // A time after the end of today, that is in the future, shows the full year-month-day.
            dateStr = formatYMD(mills);
        } else {
            if (lastDate.withMillisOfDay(0).isBefore(billDate)) {
                // Today's times use the 24-hour pattern regardless of is24Hour, because formatHM
                // always does.
                dateStr = formatHM(mills);
            } else if (isSameDay(lastDate.minusDays(1), billDate)) {
                dateStr = getYesterdayString();
            } else {
                if (isSameWeek(lastDate, billDate)) {
                    // A time in the same ISO week as today, but before yesterday, shows the
                    // weekday name. For example, on a Thursday, Monday and Tuesday times qualify.
                    dateStr = formatWeek(mills);
                } else if (isSameYear(lastDate, billDate)) {
                    dateStr = formatMD(mills);
                } else {
                    dateStr = formatYMD(mills);
                }
            }
        }
        return dateStr;

    }

    /**
     * 今天-显示今天，昨天-显示昨天 月日，一年内-显示月日，一年外-显示年月日
     *
     * @param mills
     * @return
     */
    public static String getTimeStrByDay(long mills) {
        if (mills == 0) {
            return "";
        }
        mills *= 1000;
        String dateStr;
        DateTime billDate = new DateTime(mills);
        DateTime today = DateTime.now();

        // Days are compared with the current instant by calendar day, so any time today, earlier
        // or later, shows the today label. A yesterday time also appends its month-day.
        if (isSameDay(billDate, today)) {
            dateStr = getTodayString();
        } else {
            if (isSameDay(billDate, today.minusDays(1))) {
                dateStr = getYesterdayString() + " " + formatMD(mills);
            } else if (isSameYear(billDate, today)) {
                dateStr = formatMD(mills);
            } else {
                dateStr = formatYMD(mills);
            }
        }
        return dateStr;

    }


    /**
     * Both the today and yesterday labels are read through appContext, so they need init to have
     * run.
     */
    public static String getTodayString() {
        return appContext.getString(R.string.qh_time_today);
    }

    public static String getYesterdayString() {
        return appContext.getString(R.string.qh_time_yesterday);
    }

    /**
     * 格式化为24小时制 时分
     *
     * @param mills
     * @return
     */
    public static String formatHM(long mills) {

        Locale locale = Locale.getDefault();
        // Always uses the 24-hour pattern, whatever is24Hour holds. The default locale supplies
        // any localized pattern letters.
        return new DateTime(mills).toString(HOUR_MIN_PATTERN_24, locale);
    }

    /**
     * @return 获取hh:mm
     */
    public static String getHmFormat() {
        // Chooses between the two patterns using the cached flag. init reloads both patterns.
        if (is24Hour) {
            return HOUR_MIN_PATTERN_24;
        }
        return HOUR_MIN_PATTERN_12;
    }

    /**
     * @return 时段前缀加hh:mm
     */
    public static String formatHmFull(long mills) {
        Locale locale = Locale.getDefault();
        DateTime dateTime = new DateTime(mills);
        // Puts the fixed period-of-day word from getHourPre in front of the hour-minute text from
        // getHmFormat. For example, 14:05 gets the afternoon word followed by the 24-hour or
        // 12-hour form.
        return getHourPre(dateTime) + dateTime.toString(getHmFormat(), locale);
    }

    public static String getHourPre(DateTime t) {
        // Hours 0–5 map to the early-morning word, 6–11 to morning, exactly 12 to noon, 13–17 to
        // afternoon and 18–23 to evening. So 12:45 still counts as noon and 13:00 as afternoon.
        // The words are fixed Chinese text and do not follow the locale.
        int hourOfDay = t.get(DateTimeFieldType.hourOfDay()) % 24;
        String pre;
        if (hourOfDay < 0 || hourOfDay >= 6) {
            if (hourOfDay >= 6 && hourOfDay < 12) {
                pre = "上午";
            } else if (hourOfDay == 12) {
                pre = "中午";
            } else if (hourOfDay > 12 && hourOfDay < 18) {
                pre = "下午";
            } else if (hourOfDay >= 18) {
                pre = "晚上";
            } else {
                pre = "";
            }
        } else {
            pre = "凌晨";
        }

        return pre;
    }

    /**
     * 格式化月日
     *
     * @param mills
     * @return
     */
    public static String formatMD(long mills) {

        Locale locale = Locale.getDefault();
        // Depends on MONTH_DAY_PATTERN, which init loads from resources.
        return new DateTime(mills).toString(MONTH_DAY_PATTERN, locale);
    }

    /**
     * 格式化月日
     *
     * @param timestamp 时间戳，单位s
     * @return
     */
    public static SpannableStringBuilder formatMDWithSize(Context context, long timestamp, int fontSize) {
        // The timestamp is seconds. The text from the day pattern comes first, and only it gets
        // the AbsoluteSizeSpan, whose size is in pixels. The month-pattern text follows at the
        // view's own size.
        AbstractDateTime t = new DateTime(timestamp * 1000);
        String month = t.toString(context.getString(R.string.qh_month_date));
        String date = t.toString(context.getString(R.string.qh_day_date));
        SpannableStringBuilder ssb = new SpannableStringBuilder(date).append(month);
        ssb.setSpan(new AbsoluteSizeSpan(fontSize), 0, date.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * 格式化星期
     *
     * @param mills
     * @return
     */
    public static String formatWeek(long mills) {
        Locale locale = Locale.getDefault();
        return new DateTime(mills).toString(WEEK_PATTERN, locale);
    }

    /**
     * 格式化年月日
     *
     * @param mills
     * @return
     */
    public static String formatYMD(long mills) {

        Locale locale = Locale.getDefault();
        return new DateTime(mills).toString(DATE_MONTH_YEAR_PATTERN, locale);
    }

    /**
     * 格式化年月日
     *
     * @param mills
     * @return
     */
    public static String formatYMD2(long mills) {

        Locale locale = Locale.getDefault();
        // Uses DATE_MONTH_YEAR_PATTERN2, which init never changes, so the result ignores the
        // localized year-month-day pattern.
        return new DateTime(mills).toString(DATE_MONTH_YEAR_PATTERN2, locale);
    }

    /**
     * 格式化年月日时分
     *
     * @param mills
     * @return
     */
    public static String formatYMDHM(long mills) {
        Locale locale = Locale.getDefault();
        return new DateTime(mills).toString(YMDHM_PATTERN, locale);
    }

    public static String formatYMDHMS(long mills) {
        Locale locale = Locale.getDefault();
        return new DateTime(mills).toString(YMDHMS_PATTERN, locale);
    }

    /**
     * @param timestamp 时间戳，单位s
     * @return 2017年
     */
    public static SpannableStringBuilder formatYearWithSize(long timestamp, int fontSizeInt) {

        // The timestamp is seconds, and appContext must be set. Only the four-digit year,
        // characters 0 to 4, is sized; the resource suffix after it keeps the default size.
        String shortTimeStr = appContext.getString(R.string.qh_date_year_suffix);
        DateTime dateTime = new DateTime(timestamp * 1000);
        String year = dateTime.toString("yyyy");
        SpannableStringBuilder ssb = new SpannableStringBuilder(year);
        ssb.append(shortTimeStr);
        ssb.setSpan(new AbsoluteSizeSpan(fontSizeInt), 0, year.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * 整数秒转换成 00:00:00 时:分:秒。
     *
     * @param sec
     * @return
     */
    public static String secToTime(int sec) {
        // Zero or negative input gives the minutes-seconds form with both fields zero. A fixed
        // locale keeps the output independent of the device default.
        if (sec <= 0) {
            return String.format(Locale.CHINA, MIN_SEC_PATTERN, 00, 00);
        }
        // Splits the value into hours, leftover minutes and leftover seconds. For example, 3725
        // gives 1, 2 and 5 and prints 01:02:05, while 125 has no hours and prints 02:05.
        Duration duration = Duration.standardSeconds(sec);
        // 计算小时
        long hours = duration.getStandardHours();
        // 计算分钟
        duration = duration.minus(Duration.standardHours(hours));
        long min = duration.getStandardMinutes();
        // 计算秒
        duration = duration.minus(Duration.standardMinutes(min));
        long sec_remain = duration.getStandardSeconds();
        // Caps the output at 99:59:59 so the hour field stays two digits. For example, 360000
        // seconds is 100 hours and is capped.
        if (hours > 99) {
            return String.format(Locale.CHINA, HR_MIN_SEC_PATTERN, 99, 59, 59);
        }
        if (hours > 0) {
            return String.format(Locale.CHINA, HR_MIN_SEC_PATTERN, hours, min, sec_remain);
        } else {
            return String.format(Locale.CHINA, MIN_SEC_PATTERN, min, sec_remain);
        }
    }

    public static String secToTimeString(@NonNull final Context context, final long sec) {
        // Splits seconds into weeks, days, hours, minutes and seconds, each taken from what
        // remains after the larger units. For example, 694861 gives 1 week, 1 day, 1 hour, 1
        // minute and 1 second.
        long gap = sec * 1000;
        Duration remainingTime = new Duration(gap);

        long weeks, days, hours, minutes, seconds;
        weeks = remainingTime.getStandardDays() / 7;
        remainingTime = remainingTime.minus(Duration.standardDays(weeks * 7));
        days = remainingTime.getStandardDays();
        remainingTime = remainingTime.minus(Duration.standardDays(days));
        hours = remainingTime.getStandardHours();
        remainingTime = remainingTime.minus(Duration.standardHours(hours));
        minutes = remainingTime.getStandardMinutes();
        remainingTime = remainingTime.minus(Duration.standardMinutes(minutes));
        seconds = remainingTime.getStandardSeconds();

        // Zero units are left out, so 0 yields an empty string and 3600 yields only the hour part.
        // Duration's standard getters truncate toward zero and each count is printed with
        // Math.abs, so a negative input prints the same as its absolute value.
        StringBuilder sb = new StringBuilder();
        if (weeks != 0) {
            sb.append(Math.abs(weeks));
            sb.append(context.getString(R.string.qh_simple_weeks));
        }
        if (days != 0) {
            sb.append(Math.abs(days));
            sb.append(context.getString(R.string.qh_simple_days));
        }
        if (hours != 0) {
            sb.append(Math.abs(hours));
            sb.append(context.getString(R.string.qh_simple_hours));
        }
        if (minutes != 0) {
            sb.append(Math.abs(minutes));
            sb.append(context.getString(R.string.qh_simple_minutes));
        }
        if (seconds != 0) {
            sb.append(Math.abs(seconds));
            sb.append(context.getString(R.string.qh_simple_seconds));
        }

        return sb.toString();
    }
}
