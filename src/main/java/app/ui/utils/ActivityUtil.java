package app.ui.utils;

import android.app.Activity;

import org.joda.time.DateTime;

/**
 * Checks the schedule and message screens make: whether an activity can still show something, and
 * how two days relate (in the device's time zone).
 */
public class ActivityUtil {

    /** An activity that exists and is neither finishing nor destroyed. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isToday(DateTime dateTime) {
        return dateTime != null && dateTime.toLocalDate().equals(DateTime.now().toLocalDate());
    }

    public static boolean isSameYear(DateTime a, DateTime b) {
        return a != null && b != null && a.getYear() == b.getYear();
    }

    public static boolean isSameMonth(DateTime a, DateTime b) {
        return isSameYear(a, b) && a.getMonthOfYear() == b.getMonthOfYear();
    }
}
