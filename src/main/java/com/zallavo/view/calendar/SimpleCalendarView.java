/*
 * Shows a vertical list of months from minDate to maxDate in a RecyclerView fed by
 * CalendarAdapter. updateMonths must be called after the range is set: it widens the range to
 * whole months, resets the selection to today and gives the month list to the adapter. The list is
 * stored newest first, and the layout is reversed and stacked from the end, so the newest month
 * sits at the bottom with older months above it. Day clicks arrive through onDayClick, which moves
 * the shared selection in every month before passing the click on.
 */
package com.zallavo.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavo.view.calendar.model.Day;
import com.zallavo.view.calendar.model.Month;

import app.calendar.CalendarAdapter;
import app.calendar.CalendarCallback;
import app.calendar.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class SimpleCalendarView extends RecyclerView implements MonthView.OnDayClickListener {

    List<Month> months;
    Calendar minDate;
    Calendar maxDate;
    Calendar today;
    Calendar selectedDate;

    CalendarAdapter adapter;

    MonthView.OnDayClickListener onDayClickListener;
    LinearLayoutManager layoutManager;

    /**
     * Steps forward from the first of minDate's month with nextMonth until it returns null, giving
     * each month the current selection. It then reverses the list so the newest month comes first.
     */
    private void buildMonths() {
        months = new ArrayList<Month>();
        // 初始化起始日期的Calendar
        Calendar firstDay = (Calendar) minDate.clone();
        // Keeps minDate's year and month but moves to day 1 at midnight.
        firstDay.set(minDate.get(Calendar.YEAR),
                minDate.get(Calendar.MONTH), 1, 0, 0, 0);

        Month month = new Month(firstDay, minDate, maxDate, today);
        do {
            month.setSelected(selectedDate);
            months.add(month);
            month = month.nextMonth();
        } while (month != null);
        Collections.reverse(months);
    }

    public SimpleCalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        adapter = new CalendarAdapter();
        adapter.setDayClickListener(this);

        setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        // With the newest-first list, reverse layout puts position 0, the newest month, at the
        // bottom.
        layoutManager.setReverseLayout(true);
        //将最前的项目强制到一个View最后面
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        setVerticalScrollBarEnabled(false);
        setFadingEdgeLength(0);
        today = Calendar.getInstance();
    }

    /**
     * Sets the minimum date which is selectable.
     */
    public void setMinDay(Calendar minDate) {
        this.minDate = minDate;
        adapter.onDayDeselected(CalendarDay.fromCalendar(minDate));
    }

    /**
     * Sets the maximum date which is selectable.
     */
    public void setMaxDay(Calendar maxDate) {
        this.maxDate = maxDate;
        adapter.onDaySelected(CalendarDay.fromCalendar(maxDate));
    }

    public void refreshData(Calendar selectedDate, List<Integer> pays) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getAdapter() == null) {
            setAdapter(adapter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // setup() does not run again on reattach, so onAttachedToWindow sets the adapter again
        // after detach.
        this.setAdapter(null);
    }

    @Override
    public void onDayClick(MonthView view, Day day) {
        for (Month month : months) {
            Calendar cal = day.getDate();
            // selectedDate is one shared Calendar, set in place and handed to each month; it
            // exists only after updateMonths has run.
            selectedDate.set(cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
            month.setSelected(selectedDate);
        }

        // The forwarding listener must already be set, because it is called without a null check.
        onDayClickListener.onDayClick(view, day);
    }

    public void setOnDayClickLinstener(MonthView.OnDayClickListener onDayClickLinstener) {
        this.onDayClickListener = onDayClickLinstener;
    }

    public SimpleCalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public SimpleCalendarView(Context context) {
        super(context);
        setup();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // When the finger lifts, every visible MonthView redraws so a changed selection
            // appears at once.
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                View child = layoutManager.getChildAt(i);
                if (child instanceof MonthView) {
                    child.invalidate();
                }

            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setDayDecorator(CalendarCallback dayDecorator) {
        adapter.setDayDecorator2(dayDecorator);
    }

    public void updateMonths() {
        if (maxDate == null) {
            maxDate = (Calendar) today.clone();
        }
        // Example: a maxDate in a 30-day month moves to day 1 at midnight, then forward 29 days to
        // the 30th, the last day. The Calendar passed to setMaxDay is changed in place.
        maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), 1, 0,
                0, 0);
        maxDate.add(Calendar.DAY_OF_MONTH,
                Month.getMonthDay(maxDate.get(Calendar.YEAR),
                        maxDate.get(Calendar.MONTH)) - 1);
        if (minDate == null) {
            // Without a minimum, the range covers only maxDate's month.
            minDate = (Calendar) maxDate.clone();
        }
        minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), 1);
        // Each rebuild resets the selection to today.
        selectedDate = (Calendar) today.clone();
        buildMonths();

        adapter.setNewData(months);
        // Position 0 holds the newest month, which the reversed layout shows at the bottom.
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        adapter.setAllEnabled(enabled);
    }
}
