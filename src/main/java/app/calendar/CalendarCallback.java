/*
 * Hooks for showing a message and for deciding whether a day can be chosen.
 */
package app.calendar;

import com.zallavo.view.calendar.model.Day;

public interface CalendarCallback {
    public void onMessage(String message);
    public boolean isDayEnabled(Day day);

}
