package app.chat.form.field;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import ui.userstatus.action.ButtonItem;
import app.dialog2.TimePickerDialog;
import s.e.a.b;

/**
 * Handles the date step of a combined date-and-time pick. maxDate and minDate are in milliseconds,
 * and 0 means no limit.
 */
public class DatePickerCallback implements DatePickerDialog.OnDateSetListener{
    public TimePickerDialog timePicker;
    public final DateFieldItem dateField;
    public final b baseDate;
    public final ButtonItem item;
    public final int position;
    public final long maxDate;
    public final long minDate;

    public DatePickerCallback(DateFieldItem dateFieldItem,
                              b dateTime,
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
    public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        // The month arrives zero-based, hence the +1.
        b base = baseDate.u0(i).r0(i2 + 1).k0(i3);
        timePicker = new TimePickerDialog(dateField.mContext, new TimeSetCallback(this, base), base.q(), base.s(), true);
        // The chosen day is fixed before any time is checked, so the bounds are applied to the
        // full date and time.
        timePicker.setTimeValidator(new TimeLimitValidator(this, base));
        timePicker.show();
    }
}
