/*
 * Callback that receives the calendar day the user tapped.
 */
package app.calendar;

import com.zallavo.view.calendar.model.Day;

public interface DayClickListener {
    public void onDayClick(Day day);
}
