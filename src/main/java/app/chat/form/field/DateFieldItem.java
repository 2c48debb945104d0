/*
 * Shows and edits a date or time on a chat form row, stored in epoch seconds on the row's input.
 * onClick picks the dialog by childtype: 1 gives a date picker, 2 a time picker, and anything else
 * goes to createDatePicker. That path's DatePickerCallback chains a time picker, which
 * TimeLimitValidator checks and TimeSetCallback saves. Every path ends in saveDateValue, which
 * writes the seconds back and refreshes the row so convert formats the new value.
 */
package app.chat.form.field;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;

import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.ButtonItem;
import app.common.TimeFormatUtils;
import app.dialog2.TimePickerDialog;
import org.joda.time.DateTime;

public class DateFieldItem extends BaseFormItem {

    public DateFieldItem(ActionButtonAdapter adapter, boolean my2) {
        super(adapter, my2);
    }

    @Override
    public int layout() {
        return R.layout.item_msg_combox;
    }

    @Override
    public int viewType() {
        // View type 105 keeps this row apart from the other form items; TextFieldItem uses 101.
        return 105;
    }

    @Override
    public void onClick(HandsomeViewHolder viewHolder, final BaseActionItem item, final int i) {
        final ButtonItem buttonItem = (ButtonItem) item;
        // Rows that are not editable take the base click handling and open no picker.
        if (!isInputEditable(buttonItem.getInput())) {
            super.onClick(viewHolder, item, i);
            return;
        }
        // Seconds become milliseconds in 64-bit arithmetic, so 1700000000 becomes 1700000000000. A
        // zero or negative value means no value is set yet, so the picker opens at the current
        // time.
        long datepicker = buttonItem.getInput().getDatePicker() * 1000L;
        if (datepicker <= 0) {
            datepicker = System.currentTimeMillis();
        }
        DateTime dateTime = new DateTime(datepicker);
        int childtype = buttonItem.getInput().getChildtype();
        long maxdate = buttonItem.getInput().getMaxdate() * 1000L;
        long maxdate2 = maxdate;
        long mindate = buttonItem.getInput().getMindate() * 1000L;
        // Zero means no limit, so only two set limits can conflict. An inverted range is cleared
        // on the input as well, because createDatePicker reads the limits again from there.
        if (maxdate2 != 0 && mindate != 0 && maxdate2 < mindate) {
            // 不合法范围
            buttonItem.getInput().setMaxdate(0);
            buttonItem.getInput().setMindate(0);
            maxdate = 0;
            mindate = 0;
        }

        final Dialog dialog;
        // Date-only mode saves the chosen day at its start (millis of day 0). DatePicker months
        // are 0-based, hence -1 when seeding the dialog and +1 when saving.
        if (childtype == 1) {
            dialog = new DatePickerDialog(this.mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    saveDateValue(dateTime
                            .withYear(year)
                            .withMonthOfYear(month + 1).withDayOfMonth(dayOfMonth).withMillisOfDay(0), buttonItem, i);
                }
            }, dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
            DatePicker datePicker = ((DatePickerDialog) dialog).getDatePicker();
            if (maxdate > 0) {
                datePicker.setMaxDate(maxdate);
            }
            if (mindate > 0) {
                datePicker.setMinDate(mindate);
            }
        } else if (childtype == 2) {
            // Time-only mode replaces the hour and minute of the previous value, or of now, and
            // keeps its date.
            dialog = new TimePickerDialog(this.mContext, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                    DateTime mutableDateTime = dateTime.withHourOfDay(hourOfDay).withMinuteOfHour(minute);
                    saveDateValue(mutableDateTime, buttonItem, i);
                }
            }, dateTime.getHourOfDay(), dateTime.getMinuteOfHour(), true);
        } else {
            // Any other childtype, 0 included, picks a date and then a time.
            dialog = createDatePicker(viewHolder, buttonItem, i, dateTime);
        }
        dialog.show();
    }

    /**
     * Returns true when minmax (epoch ms) is zero or negative, which means no limit. Otherwise the
     * check is strict, so a target equal to the limit fails both as a max and as a min.
     */
    public final boolean isInRange(long minmax, DateTime targetDate, boolean isMax) {
        if (minmax <= 0) {
            return true;
        }
        if (isMax) {
            return targetDate.isBefore(minmax);
        } else {
            return targetDate.isAfter(minmax);
        }
    }

    /**
     * The limits go both to the DatePicker, which bounds the days it offers, and to
     * DatePickerCallback, whose validator later checks the chosen hour and minute against them.
     */
    public final Dialog createDatePicker(final HandsomeViewHolder viewHolder, final ButtonItem buttonItem, final int i, final DateTime dateTime) {
        long maxdate = buttonItem.getInput().getMaxdate() * 1000L;
        long mindate = buttonItem.getInput().getMindate() * 1000L;
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this.mContext, new DatePickerCallback(this, dateTime, buttonItem, i, maxdate, mindate), dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
        DatePicker datePicker = datePickerDialog.getDatePicker();
        if (maxdate > 0) {
            datePicker.setMaxDate(maxdate);
        }
        if (mindate > 0) {
            datePicker.setMinDate(mindate);
        }
        return datePickerDialog;
    }

    @Override
    public void convert(HandsomeViewHolder viewHolder, BaseActionItem item, int i) {
        super.convert(viewHolder, item, i);
        ButtonItem buttonItem = (ButtonItem) item;
        long datepicker = buttonItem.getInput().getDatePicker();
        String text = "";
        CharSequence charSequence;
        // A negative value on an editable row shows the pick prompt. Otherwise childtype chooses
        // the format: 0 gives date with minutes, 1 date only, 2 time only, and any other childtype
        // shows nothing.
        if (datepicker < 0 && isInputEditable(buttonItem.getInput())) {
            charSequence = this.mContext.getString(R.string.open_datepicker);
        } else {
            if (buttonItem.getInput().getChildtype() == 0) {
                text = TimeFormatUtils.formatDateTimeMinute(datepicker * 1000);
                charSequence = text;
            } else if (buttonItem.getInput().getChildtype() == 1) {
                text = TimeFormatUtils.formatDate(datepicker * 1000);
                charSequence = text;
            } else if (buttonItem.getInput().getChildtype() == 2) {
                text = TimeFormatUtils.formatTime(datepicker * 1000);
                charSequence = text;
            } else {
                charSequence = "";
            }
            // On editable rows the formatted text, from 0 to its length, gets the primary text
            // colour.
            if (isInputEditable(buttonItem.getInput())) {
                SpannableString spannableString = new SpannableString(charSequence);
                // 预输入
                spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.colorAccent)),
                        text.length(),
                        charSequence.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 已输入
                spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.textColorPrimary)),
                        0,
                        text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                charSequence = spannableString;
            }
        }

        viewHolder.setText(R.id.tvAreaName, buildLabel(buttonItem.getFields().getName(), buttonItem.getInput().isMust()))
                .setText(R.id.tvAreaValue, charSequence)
                .setGone(R.id.iconView, isInputEditable(buttonItem.getInput()));
        fitNameWidth(viewHolder, R.id.tvAreaName);
    }

    /**
     * These static bridges let the picker callback classes reach saveDateValue and isInRange on
     * the owning item.
     */
    public static void applyPickedDate(DateFieldItem dateFieldItem, DateTime picked, ButtonItem item, int pos) {
        dateFieldItem.saveDateValue(picked, item, pos);
    }

    public static boolean isDateAllowed(DateFieldItem dateFieldItem, long timestamp, DateTime current, boolean isMax) {
        return dateFieldItem.isInRange(timestamp, current, isMax);
    }

    /**
     * Integer division turns millis back into seconds and drops the sub-second part. Row i is then
     * marked as changed so its display is refreshed.
     */
    public final void saveDateValue(DateTime dateTime, ButtonItem buttonItem, int i) {
        buttonItem.getInput().setDatePicker(dateTime.getMillis() / 1000);
        chatContext.notifyItemChanged(i);
    }
}
