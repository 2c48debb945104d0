package app.chat.form.field;

import android.widget.TimePicker;

import app.dialog2.TimePickerDialog;
import s.e.a.b;

public class TimeSetCallback implements TimePickerDialog.OnTimeSetListener{

    public final DatePickerCallback owner;
    public final b value;

    public TimeSetCallback(DatePickerCallback datePickerCallback, b value) {
        this.owner = datePickerCallback;
        this.value = value;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int i, int i2) {
        // This uses the same chain as TimeLimitValidator, so the value that is saved matches the
        // one that passed validation.
        b mutableDateTime = value.
                m0(i).
                q0(i2).
                s0(0).
                p0(0);
        DateFieldItem.applyPickedDate(owner.dateField, mutableDateTime, owner.item, owner.position);
    }
}
