package com.qihoo.miniapp.ui.widget.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.qihoo.miniapp.ui.widget.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Picks a date and time: one wheel for each of year, month, day, hour, minute and second that the
 * type turns on, limited to the range; the days follow the month chosen.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String[] labels;
    private final Calendar start;
    private final Calendar end;
    private final Calendar current;
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(Context context, Options options, OnTimeSelectListener listener, boolean[] type,
                          String[] labels, Calendar date, Calendar start, Calendar end) {
        super(context, options);
        this.listener = listener;
        this.type = type;
        this.labels = labels;
        this.start = start;
        this.end = end;
        current = (Calendar) (date != null ? date : Calendar.getInstance()).clone();
        clamp();
        for (int i = 0; i < 6; i++) {
            if (type[i]) {
                final int field = i;
                wheels[i] = addWheel();
                wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                    int value = min(field) + newVal;
                    if (field < 2) {
                        int day = current.get(Calendar.DAY_OF_MONTH);
                        current.set(Calendar.DAY_OF_MONTH, 1);
                        current.set(FIELDS[field], value);
                        current.set(Calendar.DAY_OF_MONTH,
                                Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    } else {
                        current.set(FIELDS[field], value);
                    }
                    clamp();
                    refresh();
                });
            }
        }
        refresh();
    }

    private void clamp() {
        if (start != null && current.before(start)) {
            current.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && current.after(end)) {
            current.setTimeInMillis(end.getTimeInMillis());
        }
    }

    /** The lowest value of a field, within the range when the larger fields sit on its edge. */
    private int min(int i) {
        if (i == 0) {
            return start != null ? start.get(Calendar.YEAR) : current.get(Calendar.YEAR) - 100;
        }
        return start != null && sameUpTo(current, start, i) ? start.get(FIELDS[i]) : current.getActualMinimum(FIELDS[i]);
    }

    private int max(int i) {
        if (i == 0) {
            return end != null ? end.get(Calendar.YEAR) : current.get(Calendar.YEAR) + 100;
        }
        return end != null && sameUpTo(current, end, i) ? end.get(FIELDS[i]) : current.getActualMaximum(FIELDS[i]);
    }

    private static boolean sameUpTo(Calendar a, Calendar b, int field) {
        for (int i = 0; i < field; i++) {
            if (a.get(FIELDS[i]) != b.get(FIELDS[i])) {
                return false;
            }
        }
        return true;
    }

    private void refresh() {
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null) {
                continue;
            }
            int lo = min(i);
            int hi = Math.max(lo, max(i));
            String[] values = new String[hi - lo + 1];
            for (int v = lo; v <= hi; v++) {
                int shown = FIELDS[i] == Calendar.MONTH ? v + 1 : v;
                values[v - lo] = shown + (labels != null && labels.length > i ? labels[i] : "");
            }
            setValues(wheels[i], values, current.get(FIELDS[i]) - lo);
            wheels[i].setWrapSelectorWheel(options.cyclic);
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (listener != null) {
            listener.onTimeSelect(current.getTime(), v);
        }
    }
}
