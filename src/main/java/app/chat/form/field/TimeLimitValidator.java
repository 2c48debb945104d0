package app.chat.form.field;

import android.widget.Toast;

import com.quaralia.ccim.R;

import app.dialog2.TimePickerDialog;
import s.e.a.b;
import s.e.a.d0.a;

public class TimeLimitValidator implements TimePickerDialog.TimeValidator{

    public final DatePickerCallback owner;
    public final b date;

    public TimeLimitValidator(DatePickerCallback datePicker, b date) {
        this.owner = datePicker;
        this.date = date;
    }

    @Override
    public boolean isValid(TimePickerDialog dialog, int hour, int minute) {
        // 检验最大日期
        b mutableDateTime = date.
                m0(hour).
                q0(minute).
                s0(0).
                p0(0);
        // The upper bound is checked first. If both bounds fail, only the upper-bound message
        // shows.
        if (!DateFieldItem.isDateAllowed(owner.dateField, owner.maxDate, mutableDateTime, true)) {
            a dateTimeText = new b(owner.maxDate);
            // The dialog is reset to the bound's hour and minute before the choice is reported
            // invalid.
            dialog.updateTime(dateTimeText.q(), dateTimeText.s());
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(dialog.getContext(), owner.dateField.mContext.getString(R.string.kk_timepicker_max_over, dateTimeText.x("yyyy-MM-dd HH:mm")), 0).show();
            return false;
        }
        if (!DateFieldItem.isDateAllowed(owner.dateField, owner.minDate, mutableDateTime, false)) {
            a dateTimeText = new b(owner.minDate);
            dialog.updateTime(dateTimeText.q(), dateTimeText.s());
            Toast.makeText(dialog.getContext(), owner.dateField.mContext.getString(R.string.kk_timepicker_min_over, dateTimeText.x("yyyy-MM-dd HH:mm")), 0).show();
            return false;
        }
        return true;
    }
}
