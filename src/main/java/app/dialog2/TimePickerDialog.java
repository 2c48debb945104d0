/*
 * Shows an hour-and-minute picker in an AlertDialog with OK and Cancel buttons and reports the
 * chosen time to an OnTimeSetListener. The constructor inflates the picker layout, seeds it with
 * the given time and format, and registers the dialog itself as the handler of both buttons.
 * show() then swaps the positive button's click handler so an optional TimeValidator can reject
 * the choice and keep the dialog open. The picker's time and 12/24-hour mode survive instance
 * state saving through the bundle keys declared at the top.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.quaralia.ccim.R;

public class TimePickerDialog extends AlertDialog
        implements DialogInterface.OnClickListener, TimePicker.OnTimeChangedListener {

    /**
     * Bundle keys written by onSaveInstanceState and read back by onRestoreInstanceState; both
     * sides must use the same strings.
     */
    private static final String HOUR = "hour";
    private static final String MINUTE = "minute";
    private static final String IS_24_HOUR = "is24hour";
    public final TimePicker timePicker;
    public final OnTimeSetListener timeSetListener;
    public final int hour;
    public final int minute;
    public final boolean is24Hour;
    public TimeValidator validator;

    public TimePickerDialog(Context context, OnTimeSetListener callBack, int hour, int minute, boolean is24Hour) {
        this(context, R.style.TimeDateDialog, callBack, hour, minute, is24Hour);
    }

    public TimePickerDialog(Context context, int themeResId, OnTimeSetListener listener, int hour, int minute, boolean is24Hour) {
        super(context, themeResId);

        timeSetListener = listener;
        this.hour = hour;
        this.minute = minute;
        this.is24Hour = is24Hour;

        // getContext() returns the dialog's themed context, so the inflated layout and the button
        // labels follow the theme passed to super.
        final Context themeContext = getContext();

        LayoutInflater inflater = LayoutInflater.from(themeContext);
        View view = inflater.inflate(R.layout.kk_time_picker_dialog, null);

        setView(view);
        setButton(BUTTON_POSITIVE, themeContext.getString(R.string.ok), this);
        setButton(BUTTON_NEGATIVE, themeContext.getString(R.string.cancel), this);

        timePicker = view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(is24Hour);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(this);
    }

    /**
     * Only read by the positive-button handler installed in show(); set it before the user taps
     * OK.
     */
    public void setValidator(TimeValidator validator) {
        this.validator = validator;
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hour, int minute) {

    }

    public void setTime(int hour, int minute) {
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative cancels the dialog; positive hands the picker's current hour and minute to the
        // listener if there is one. This method does not dismiss; the handler from show() does
        // that after calling it.
        switch (which) {
            case BUTTON_NEGATIVE:
                cancel();
                break;
            case BUTTON_POSITIVE:
                if (timeSetListener != null) {
                    timeSetListener.onTimeSet(timePicker, timePicker.getCurrentHour(),
                            timePicker.getCurrentMinute());
                }
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt and getBoolean return 0 and false for a missing key, so a bundle without these
        // keys resets the picker to midnight in 12-hour mode.
        int hour = savedInstanceState.getInt(HOUR);
        int minute = savedInstanceState.getInt(MINUTE);
        timePicker.setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR));
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(HOUR, timePicker.getCurrentHour());
        state.putInt(MINUTE, timePicker.getCurrentMinute());
        state.putBoolean(IS_24_HOUR, timePicker.is24HourView());
        return state;
    }

    @Override
    public void show() {
        // super.show() has to run first because AlertDialog creates its buttons only then; before
        // that getButton returns null.
        super.show();

        Button buttonPos = getButton(BUTTON_POSITIVE);
        // Replacing the listener bypasses AlertDialog's automatic dismiss, so the dialog closes
        // only when no validator is set or the validator returns true; a rejected time leaves it
        // open with the picker unchanged.
        buttonPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validator != null) {
                    if (validator.validate(TimePickerDialog.this, timePicker.getCurrentHour(), timePicker.getCurrentMinute())) {
                        TimePickerDialog.this.onClick(TimePickerDialog.this, BUTTON_POSITIVE);
                        dismiss();
                    }
                } else {
                    TimePickerDialog.this.onClick(TimePickerDialog.this, BUTTON_POSITIVE);
                    dismiss();
                }
            }
        });
    }

    public interface OnTimeSetListener {
        /**
         * @param timePicker timePicker
         * @param hourOfDay  hour
         * @param minute     minute
         */
        void onTimeSet(TimePicker timePicker, int hourOfDay, int minute);
    }

    /**
     * Return true to accept the time and close the dialog, false to keep it open.
     */
    public interface TimeValidator {
        boolean validate(TimePickerDialog dialog, int hour, int minute);
    }
}
