package app.core.view.calendar.listener;

import org.joda.time.DateTime;

/**
 * A screen that hosts a day calendar (NCalendar) and hears which day the user picked.
 */
public interface SlidrHost {

    /**
     * The selected day changed; date is the start of that day.
     */
    void onDateChanged(DateTime date);
}
