/*
 * Shows the time stage of the chooser, working on the same DateTimePicker2 model as
 * DateTimePickerDialog. onCreate binds the views, presets the picker from the model's stored time
 * and wires the buttons. Each button writes its result into the model, opens a new
 * DateTimePickerDialog on it and dismisses this one. "No time" clears the time and turns the
 * switch status off. OK stores the picked time, pulled into the min/max range, and turns it on.
 */
package com.zallavo.view.dialog.datetimedailog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;

import app.datepicker.DateTimePicker2;

import java.util.Calendar;
import java.util.Date;

public class TimePickerDialog extends Dialog {

    @BindView(R.id.time_picker)
    public TimePicker timePicker;
    @BindView(R.id.btn_no_time)
    public TextView btnNoTime;
    @BindView(R.id.btn_ok)
    public TextView btnOk;


    public void initViews() {
        initTimePicker();
        initListeners();
    }

    public final void initListeners() {
        btnNoTime.setOnClickListener(view -> {
            DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(getContext(), model);

            // The model is changed before show() because showing the date dialog runs its
            // onCreate, and its label reads the stored time.
            model.setTimeCalendar(null);
            model.setSwitchStatus(false);
            dateTimePickerDialog.show();
            dismiss();
        });

        // The "no time" button is offered only when the model asks for its switch.
        if(model.isShowSwitch()){
            btnNoTime.setVisibility(View.VISIBLE);
        }else {
            btnNoTime.setVisibility(View.GONE);
        }

        btnOk.setOnClickListener(view -> {
            // Uses the stored date calendar, or today when none is stored. It is cloned so that
            // setting the hour and minute doesn't alter the model's date calendar.
            Calendar dateCalendar = model.getDateCalendar();
            Calendar c = dateCalendar != null ? (Calendar) dateCalendar.clone() : Calendar.getInstance();
            int hourOfDay;
            int minute;
            hourOfDay = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();
            c.set(Calendar.HOUR_OF_DAY, hourOfDay);
            c.set(Calendar.MINUTE, minute);

            Date minDate = model.getMinDate();
            Date maxDate = model.getMaxDate();
            boolean isTimeOut = false;
            boolean isOutMax = false;
            // Both checks compare epoch milliseconds of the stored day with the picked hour and
            // minute. For example, a minimum of 09:00 on that day and a pick of 08:30 sets
            // isTimeOut, and the picker moves to 09:00.
            if (minDate != null && c.getTime().getTime() < minDate.getTime()) {
                isTimeOut = true;
            }
            if (maxDate != null && c.getTime().getTime() > maxDate.getTime()) {
                isOutMax = true;
            }

            // Only the bound's hour and minute are copied into the picker, while c keeps the
            // stored day. If both flags were set, the maximum runs last and wins.
            if (isTimeOut) {
                setPickerTime(minDate.getHours(), minDate.getMinutes());
            }
            if (isOutMax) {
                setPickerTime(maxDate.getHours(), maxDate.getMinutes());
            }

            // The picker is read again so that any clamped hour and minute replace the earlier
            // values in c.
            c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
            DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(getContext(), model);
            model.setTimeCalendar(c);
            dateTimePickerDialog.show();
            model.setSwitchStatus(true);
            dismiss();


        });
    }


    public final void initTimePicker() {
        Calendar c = model.getTimeCalendar();
        // With no stored time, the picker keeps whatever value it starts with.
        if (c != null) {
            timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
            timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        }
    }

    public final void setPickerTime(int hour, int minute) {
        // setHour and setMinute exist from API 23; older releases use the deprecated
        // setCurrentHour and setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        } else {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }

    }

    public DateTimePicker2 model;

    public TimePickerDialog(@NonNull Context context, DateTimePicker2 model) {
        super(context);
        this.model = model;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time);
        ButterKnife.bind(this);
        initViews();
    }
}
