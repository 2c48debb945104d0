/*
 * Final step of the combined picker: it sets the chosen hour and minute on the picked date, zeroes
 * the seconds and millis, and saves the result on the owner's row through
 * DateFieldItem.applyPickedDate.
 */
package app.chat.form.field;

import android.widget.TimePicker;

import app.dialog2.TimePickerDialog;
import org.joda.time.DateTime;

public class TimeSetCallback implements TimePickerDialog.OnTimeSetListener{

    public final DatePickerCallback owner;
    public final DateTime value;

    public TimeSetCallback(DatePickerCallback datePickerCallback, DateTime value) {
        this.owner = datePickerCallback;
        this.value = value;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        DateTime mutableDateTime = value.withHourOfDay(hourOfDay).withMinuteOfHour(minute).withSecondOfMinute(0).withMillisOfSecond(0);
        DateFieldItem.applyPickedDate(owner.dateField, mutableDateTime, owner.item, owner.position);
    }
}
