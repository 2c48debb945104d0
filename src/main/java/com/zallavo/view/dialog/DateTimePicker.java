/*
 * A dialog fragment for picking a date and, optionally, a time of day, which hands the result to
 * an OnDateSelectListener. Callers set it up through the chaining setters before showing it.
 * onCreateView seeds year, month, day, hour and minute from the calendar once and keeps them in
 * fields, which the DatePicker and the hour and minute pickers then update. Tapping the time row
 * opens a separate AlertDialog holding those pickers, and the confirm button builds a Calendar
 * from the fields.
 */
package com.zallavo.view.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;

import app.helper.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateTimePicker extends DialogFragment {

    /**
     * This is only an initial value: it is read once, when the view is first built, and a null
     * calendar falls back to the current time.
     */
    public Calendar calendar;

    @BindView(R.id.btn_cancle)
    public TextView btnCancle;
    @BindView(R.id.btn_confirm)
    public TextView btnConfirm;
    @BindView(R.id.tv_choose_time)
    public TextView tvChooseTime;
    @BindView(R.id.rl_choose_time)
    public RelativeLayout rlChooseTime;

    public PickerView hourPicker;
    public PickerView minutePicker;
    public TextView pickerCancel;
    public TextView pickerOk;
    /**
     * After onCreateView these hold zero-padded two-digit strings such as "09", which confirm
     * passes straight to Integer.valueOf.
     */
    public String hour = "";
    public String minute = "";
    public AlertDialog alertDialog;
    public boolean showTime = true;
    public View rootView;
    @BindView(R.id.date_picker)
    public DatePicker datePicker;
    public OnDateSelectListener listener;
    /**
     * month is zero-based, matching both Calendar and DatePicker.
     */
    public int year, month, day;
    public View pickerRootView;

    /**
     * 初始化时间选择控件
     */
    public final void initTimePicker() {

        // A fresh picker layout is inflated on every call, so the selection starts from the
        // current hour and minute fields and not from the previous dialog's state.
        pickerRootView  = LayoutInflater.from(getContext()).inflate(R.layout.picker_view, null);

        hourPicker = (PickerView) pickerRootView.findViewById(R.id.picker_hour);
        minutePicker= (PickerView) pickerRootView.findViewById(R.id.picker_minute);
        pickerCancel = (TextView)pickerRootView.findViewById(R.id.cancel);
        pickerOk = (TextView)pickerRootView.findViewById(R.id.ok);


        // 初始化时间
        List<String> hourData = new ArrayList<>();
        List<String> minuteData = new ArrayList<>();
        // The entries run 00 to 23 and 00 to 59 in the same zero-padded format as hour and minute,
        // so setSelected can match them.
        for (int i = 0; i < 24; i++) {
            hourData.add(String.format("%02d", i));
        }
        for (int i = 0; i < 60; i++) {
            minuteData.add(String.format("%02d", i));
        }
        hourPicker.setData(hourData);
        minutePicker.setData(minuteData);
        hourPicker.setSelected(hour);
        minutePicker.setSelected(minute);
        hourPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                hour = text;
            }
        });
        minutePicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                minute = text;
            }
        });

        // 添加按钮监听
        pickerCancel.setOnClickListener((view) -> {
            // Cancel does not restore the earlier time: it resets both the fields and the label to
            // 00:00.
            if (alertDialog != null) {
                DialogUtils.dismissDialog(alertDialog);
            }

            hour ="00";
            minute = "00";
            tvChooseTime.setText(hour + ":" + minute);

        });
        pickerOk.setOnClickListener((view) -> {
            if (alertDialog != null) {
                DialogUtils.dismissDialog(alertDialog);
            }
            tvChooseTime.setText(hour + ":" + minute);
        });

    }

    public DateTimePicker setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public DateTimePicker setCalendar(Calendar calendar) {
        this.calendar = calendar;
        return this;
    }


    public DateTimePicker setShowTime(boolean showTime) {
        this.showTime = showTime;
        return this;
    }


    public DateTimePicker() {
    }

    @OnClick(R.id.btn_cancle)
    public void onBtnCancleClicked() {
        dismiss();
    }

    @OnClick(R.id.btn_confirm)
    public void onBtnConfirmClicked() {
        dismiss();
        if(listener != null){
            // Seconds and milliseconds are never set, so they carry over from the moment of
            // confirmation.
            Calendar date = Calendar.getInstance();
            date.set(Calendar.YEAR, year);
            date.set(Calendar.MONTH, month);
            date.set(Calendar.DAY_OF_MONTH, day);
            date.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
            date.set(Calendar.MINUTE, Integer.valueOf(minute));
            listener.onDateSelected(date);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(calendar == null){
            calendar = Calendar.getInstance();
        }
        // 视图只创建一次，之后复用
        if (rootView == null) {
            // Reusing rootView keeps the user's picks when the view is created again. The fields
            // are seeded only on this first pass, so calling setCalendar afterwards does not
            // change them.
            rootView = inflater.inflate(R.layout.fragment_date_time, container, false);
            ButterKnife.bind(this, rootView);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = String.format("%02d",calendar.get(Calendar.HOUR_OF_DAY));
            minute = String.format("%02d",calendar.get(Calendar.MINUTE));

            //指定初始值
            datePicker.init(year, month,day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int years, int monthOfYear, int dayOfMonth) {
                    year = years;
                    month = monthOfYear;
                    day = dayOfMonth;
                }
            });
        }
        // A reused view may still be attached to its previous container, and adding a view that
        // already has a parent throws, so it is detached first.
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Visibility and the label are refreshed on every creation, so setShowTime also takes
        // effect on a reused view.
        rlChooseTime.setVisibility(showTime?View.VISIBLE:View.GONE);
        tvChooseTime.setText(hour + ":" + minute);
        return rootView;
    }

    public interface OnDateSelectListener {
        void onDateSelected(Calendar selectedDate);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.rl_choose_time)
    public void onRlChooseTimeClicked() {
        initTimePicker();
        // The time picker is a separate AlertDialog shown over this fragment. Its buttons dismiss
        // it through DialogUtils and write hour and minute into the label.
        alertDialog = new AlertDialog.Builder(getContext()).setView(pickerRootView).create();
        alertDialog.show();

    }
}
