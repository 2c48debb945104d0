/*
 * Checks the hour and minute chosen in the combined picker against the owner's max and min limits,
 * on the date picked just before. The max is checked first, so a time that breaks both limits
 * reports only the max. On failure the dialog is moved to the limit's hour and minute, a toast
 * names the limit, and false is returned.
 */
package app.chat.form.field;

import android.widget.Toast;

import com.quaralia.ccim.R;

import app.dialog2.TimePickerDialog;
import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;

public class TimeLimitValidator implements TimePickerDialog.TimeValidator{

    public final DatePickerCallback owner;
    public final DateTime date;

    public TimeLimitValidator(DatePickerCallback datePicker, DateTime date) {
        this.owner = datePicker;
        this.date = date;
    }

    @Override
    public boolean validate(TimePickerDialog dialog, int hour, int minute) {
        // 检验最大日期
        DateTime mutableDateTime = date.withHourOfDay(hour).withMinuteOfHour(minute).withSecondOfMinute(0).withMillisOfSecond(0);
        if (!DateFieldItem.isDateAllowed(owner.dateField, owner.maxDate, mutableDateTime, true)) {
            AbstractDateTime dateTimeText = new DateTime(owner.maxDate);
            dialog.setTime(dateTimeText.getHourOfDay(), dateTimeText.getMinuteOfHour());
            Toast.makeText(dialog.getContext(), owner.dateField.mContext.getString(R.string.kk_timepicker_max_over, dateTimeText.toString("yyyy-MM-dd HH:mm")), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!DateFieldItem.isDateAllowed(owner.dateField, owner.minDate, mutableDateTime, false)) {
            AbstractDateTime dateTimeText = new DateTime(owner.minDate);
            dialog.setTime(dateTimeText.getHourOfDay(), dateTimeText.getMinuteOfHour());
            Toast.makeText(dialog.getContext(), owner.dateField.mContext.getString(R.string.kk_timepicker_min_over, dateTimeText.toString("yyyy-MM-dd HH:mm")), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
