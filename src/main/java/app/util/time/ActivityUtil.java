package app.util.time;

import org.joda.time.DateTime;

/**
 * Day comparisons of the schedule rows.
 */
public class ActivityUtil {

    /**
     * True when both instants fall on the same calendar day in the first one's zone. A null
     * instant stands for now, as Joda's own comparisons take it.
     */
    public static boolean isSameDay(DateTime first, DateTime second) {
        DateTime a = first == null ? DateTime.now() : first;
        DateTime b = second == null ? DateTime.now() : second;
        return a.toLocalDate().equals(b.withZone(a.getZone()).toLocalDate());
    }
}
