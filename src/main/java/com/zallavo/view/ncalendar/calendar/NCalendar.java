package com.zallavo.view.ncalendar.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.view.calendar.listener.SlidrHost;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The day calendar above the schedule's day list: the seven days of the selected day's week
 * (Sunday first), each with a dot when it holds schedules (setPoint). Tapping a day selects it,
 * a horizontal fling turns to the previous or next week; every new selection is reported to the
 * host. The views declared inside it in a layout (the day list) follow below the week.
 */
public class NCalendar extends LinearLayout {

    public static final int DAYS = 7;

    public final LinearLayout weekRow;
    public final TextView[] dayViews = new TextView[DAYS];
    public final Set<LocalDate> points = new HashSet<>();
    public LocalDate selected = LocalDate.now();
    public SlidrHost listener;
    public final GestureDetector gestureDetector;

    public NCalendar(Context context) {
        this(context, null);
    }

    public NCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        weekRow = new LinearLayout(context);
        weekRow.setOrientation(HORIZONTAL);
        int padding = dp(6);
        weekRow.setPadding(0, padding, 0, padding);
        for (int i = 0; i < DAYS; i++) {
            TextView day = new TextView(context);
            day.setGravity(Gravity.CENTER);
            day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            day.setPadding(0, dp(4), 0, dp(4));
            final int index = i;
            day.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(weekStart(selected).plusDays(index));
                }
            });
            dayViews[i] = day;
            weekRow.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(weekRow, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                select(selected.plusWeeks(velocityX < 0 ? 1 : -1));
                return true;
            }
        });
        OnTouchListener flingListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = gestureDetector.onTouchEvent(event);
                if (v != weekRow && handled && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                return v == weekRow && handled;
            }
        };
        weekRow.setOnTouchListener(flingListener);
        for (TextView day : dayViews) {
            day.setOnTouchListener(flingListener);
        }
        refresh();
    }

    /**
     * Marks the days that hold schedules; each date reads year-month-day ("2024-3-5").
     */
    public void setPoint(List<String> dates) {
        points.clear();
        if (dates != null) {
            for (String date : dates) {
                LocalDate day = parse(date);
                if (day != null) {
                    points.add(day);
                }
            }
        }
        refresh();
    }

    public void toToday() {
        select(LocalDate.now());
    }

    /**
     * Sets the host and tells it the day selected now, so it can load that day.
     */
    public void setOnCalendarChangedListener(SlidrHost listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onDateChanged(selected.toDateTimeAtStartOfDay());
        }
    }

    public LocalDate getSelectedDate() {
        return selected;
    }

    public void select(LocalDate day) {
        if (day == null || day.equals(selected)) {
            return;
        }
        selected = day;
        refresh();
        if (listener != null) {
            listener.onDateChanged(day.toDateTimeAtStartOfDay());
        }
    }

    private void refresh() {
        LocalDate start = weekStart(selected);
        LocalDate today = LocalDate.now();
        for (int i = 0; i < DAYS; i++) {
            LocalDate day = start.plusDays(i);
            TextView view = dayViews[i];
            String text = String.valueOf(day.getDayOfMonth());
            view.setText(points.contains(day) ? text + "\n•" : text + "\n ");
            boolean isSelected = day.equals(selected);
            view.setTextColor(isSelected ? Color.WHITE : Color.parseColor("#DDFFFFFF"));
            view.setTypeface(null, day.equals(today) ? Typeface.BOLD : Typeface.NORMAL);
            if (isSelected) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(Color.parseColor("#33FFFFFF"));
                view.setBackground(circle);
            } else {
                view.setBackground(null);
            }
        }
    }

    /** The Sunday that starts the week of day. */
    private static LocalDate weekStart(LocalDate day) {
        return day.minusDays(day.getDayOfWeek() % 7);
    }

    private static LocalDate parse(String date) {
        if (date == null) {
            return null;
        }
        String[] parts = date.trim().split("-");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new LocalDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
