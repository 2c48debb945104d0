/*
 * Shows the date stage of a two-step date and time chooser, reading and writing a DateTimePicker2
 * model that it shares with TimePickerDialog. onCreate inflates the layout, binds the views and
 * then sets up the picker and buttons, so the view fields are null until the dialog is shown.
 * Tapping the time label saves the picked date and hands over to a TimePickerDialog on the same
 * model, which later opens a fresh instance of this dialog. Confirm saves the date and calls
 * onChoose, cancel calls onCancel, and both close the dialog.
 */
package com.zallavo.view.dialog.datetimedailog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;

import app.datepicker.DateTimePicker2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateTimePickerDialog extends Dialog {

    @BindView(R.id.date_picker)
    public DatePicker datePicker;
    @BindView(R.id.tv_choose_time)
    public TextView tvChooseTime;
    @BindView(R.id.btn_confirm)
    public TextView btnConfirm;
    @BindView(R.id.btn_cancle)
    public TextView btnCancle;


    public DateTimePickerDialog(@NonNull Context context, DateTimePicker2 model) {
        super(context);
        this.model = model;
    }


    /**
     * The button labels come from the model: index 0 titles confirm and index 1 titles cancel, so
     * the list needs at least two entries.
     */
    public final void initButtons() {
        updateTimeLabel();


        tvChooseTime.setVisibility(View.VISIBLE);
        tvChooseTime.setOnClickListener(view -> {
            // The date is saved before the switch because the time dialog's OK clones the model's
            // date calendar.
            saveDateFromPicker();
            TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), model);
            timePickerDialog.show();
            dismiss();
        });

        List<String> buttonLabels = model.getButtonLabels();
        btnConfirm.setText(buttonLabels.get(0));
        btnConfirm.setOnClickListener(view -> {
            saveDateFromPicker();
            model.onChoose();
            dismiss();
        });

        btnCancle.setText(buttonLabels.get(1));
        btnCancle.setOnClickListener(view -> {
            model.onCancel();
            dismiss();
        });

    }


    public final void initDatePicker() {
        Calendar dateCalendar = model.getDateCalendar();
        if (dateCalendar != null) {
            // The listener is only registered when the model holds a date; otherwise the picker
            // starts at its own default and later changes are read only by saveDateFromPicker.
            datePicker.init(dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH),
                    dateCalendar.get(Calendar.DAY_OF_MONTH),
                    new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                            Calendar orTime = model.getTimeCalendar();
                            // With no stored time the listener does nothing, and the picked date
                            // reaches the model only when confirm or the time label is tapped.
                            if (orTime != null) {
                                Calendar c = Calendar.getInstance();
                                c.set(Calendar.SECOND, 0);
                                c.set(Calendar.MILLISECOND, 0);
                                // Combines the picked day with the stored hour and minute. For
                                // example, day 10 with a stored 18:30 against a maximum of day 10
                                // at 12:00 lands past the maximum, so the first branch stores
                                // 12:00 as the time and the label shows 12:00.
                                c.set(year, month, day, orTime.get(Calendar.HOUR_OF_DAY),
                                        orTime.get(Calendar.MINUTE));

                                // Clamp the chosen date and time to the allowed range
                                if (model.getMaxDate() != null && c.getTime().compareTo(model.getMaxDate()) > 0) {
                                    c.setTime(model.getMaxDate());
                                    model.setTimeCalendar(c);
                                    DateTimePickerDialog.this.datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar
                                            .MONTH), c.get(Calendar.DAY_OF_MONTH));
                                    updateTimeLabel();
                                } else if (model.getMinDate() != null && c.getTime().compareTo(model.getMinDate()) < 0) {
                                    c.setTime(model.getMinDate());
                                    model.setTimeCalendar(c);
                                    DateTimePickerDialog.this.datePicker.updateDate(c.get(Calendar.YEAR), c.get
                                            (Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                                    updateTimeLabel();
                                } else {
                                    saveDateFromPicker();
                                }
                            }

                        }
                    });


        }
        // The range is applied after init and even when no date was given, so the picker itself
        // refuses days outside it.
        Date minDate = model.getMinDate();
        if (minDate != null) {
            datePicker.setMinDate(minDate.getTime());
        }
        Date maxDate = model.getMaxDate();
        if (maxDate != null) {
            datePicker.setMaxDate(maxDate.getTime());
        }
    }


    public void initViews() {
        initDatePicker();
        initButtons();

    }

    public final void saveDateFromPicker() {
        Calendar c = Calendar.getInstance();
        // Only year, month and day are set, so the hour, minute and seconds of the new calendar
        // keep the current time of day.
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        model.setDateCalendar(c);
    }

    public final void updateTimeLabel() {
        Calendar time = model.getTimeCalendar();
        String timeStr;
        if (time != null) {
            // Uses 24-hour format, so 9:05 PM shows as 21:05.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            timeStr = sdf.format(time.getTime());
            tvChooseTime.setText(timeStr);
        } else {
            tvChooseTime.setText(R.string.choose_time);
        }


    }

    /**
     * Shared with the TimePickerDialog instances this dialog opens; both read and write the same
     * date, time and switch state through it.
     */
    public DateTimePicker2 model;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_time);
        // Binding must come before initViews, which dereferences the bound views.
        ButterKnife.bind(this);
        initViews();
    }
}
