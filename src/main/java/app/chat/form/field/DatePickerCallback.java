/*
 * First step of the combined date-and-time pick. After a day is chosen, it opens a time picker
 * whose TimeLimitValidator checks the result against the max and min limits (epoch ms) held here.
 * That picker's TimeSetCallback then saves the result.
 */
package app.chat.form.field;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import ui.userstatus.action.ButtonItem;
import app.dialog2.TimePickerDialog;
import org.joda.time.DateTime;

public class DatePickerCallback implements DatePickerDialog.OnDateSetListener{
    public TimePickerDialog timePicker;
    public final DateFieldItem dateField;
    public final DateTime baseDate;
    public final ButtonItem item;
    public final int position;
    public final long maxDate;
    public final long minDate;

    public DatePickerCallback(DateFieldItem dateFieldItem,
                              DateTime dateTime,
                              ButtonItem buttonItem,
                              int i,
                              long maxdate,
                              long mindate) {
        dateField = dateFieldItem;
        baseDate = dateTime;
        item = buttonItem;
        position = i;
        maxDate = maxdate;
        minDate = mindate;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Months arrive 0-based, hence +1. The base keeps the previous hour and minute, which also
        // seed the time picker.
        DateTime base = baseDate.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(dayOfMonth);
        timePicker = new TimePickerDialog(dateField.mContext, new TimeSetCallback(this, base), base.getHourOfDay(), base.getMinuteOfHour(), true);
        timePicker.setValidator(new TimeLimitValidator(this, base));
        timePicker.show();
    }
}
