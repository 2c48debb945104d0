/*
 * Pages through weeks between a start date and an end date, one WeekView per page, and opens on
 * the last page. setDateRange must be called first, because init reads both dates to count the
 * pages and to clone the initial selection. Week models and WeekView pages are cached per position
 * and reused when a page is rebuilt, so each page keeps its listener and decorator. The pager acts
 * as every page's decorator, looking days up in enableDays, and as its click listener, moving the
 * shared selection into every cached week before passing the click on.
 */
package com.zallavo.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zallavo.view.calendar.model.Day;
import com.zallavo.view.calendar.model.Week;

import app.calendar.CalendarCallback;
import app.calendar.DayClickListener;
import app.calendar.util.CalendarUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WeekPager extends ViewPager implements CalendarCallback, DayClickListener {

    private Calendar startDate;
    private Calendar endDate;
    private Calendar today;
    private Calendar selectedDate;

    private WeekAdapter adapter;
    private int pageCount;
    /**
     * Cached per position and never removed; destroyItem only detaches the view from the
     * container.
     */
    private Map<Integer, Week> weeks = new HashMap<>();
    private Map<Integer, WeekView> weekViews = new HashMap<>();
    /**
     * Keyed by Day.toString(); a day with no entry counts as enabled.
     */
    private Map<String, Boolean> enableDays = new HashMap<>();
    private DayClickListener onDayChangeListener;

    public WeekPager(Context context) {
        super(context);
    }

    public WeekPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDateRange(Calendar minDate, Calendar maxDate) {
        this.startDate = minDate;
        this.endDate = maxDate;
        init();
    }

    private void init() {
        today = Calendar.getInstance();
        // The selection starts at the end date.
        selectedDate = (Calendar) endDate.clone();
        pageCount = countWeeks(startDate, endDate);
        adapter = new WeekAdapter(pageCount);
        setAdapter(adapter);
        setCurrentItem(pageCount - 1, false);
    }

    class WeekAdapter extends PagerAdapter {

        int pageCount;

        public WeekAdapter(int pageCount) {
            this.pageCount = pageCount;
        }


        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Week week = weeks.get(position);
            if (week == null) {
                Calendar start = (Calendar) startDate.clone();
                // Each page starts seven days after the previous one, counted from startDate.
                start.add(Calendar.DATE, position * 7);
                week = new Week(start,
                        startDate,
                        endDate,
                        today);
                weeks.put(position, week);
            }
            // Reapplied on every rebuild from the shared selectedDate.
            week.setSelected(selectedDate);

            WeekView weekView = weekViews.get(position);
            if (weekView == null) {
                weekView = new WeekView(getContext());
                weekView.setDayChangeListener(WeekPager.this);
                weekViews.put(position, weekView);
                weekView.setDayDecorator(WeekPager.this);
            }
            weekView.setWeek(week);
            container.addView(weekView);
            return weekView;
        }
    }

    @Override
    public boolean isDayEnabled(Day day) {
        Boolean isEnabled = enableDays.get(day.toString());
        if (isEnabled == null) {
            return true;
        }

        return isEnabled;
    }

    @Override
    public void onMessage(String message) {

    }

    /**
     * 从开始(sunday)到结束(saturday)之间有多少个星期
     */
    private int countWeeks(Calendar startDay, Calendar endDay) {
        //1 to 7 for sunday to saturday
        Calendar day = (Calendar) startDay.clone();
        // Moves back to the Sunday of the start week: Calendar.SUNDAY is 1, so a Wednesday (4)
        // moves back three days.
        day.add(Calendar.DATE, Calendar.SUNDAY - startDate.get(Calendar.DAY_OF_WEEK));
        int weeks = 0;
        // The do-while always counts at least one week. It keeps stepping seven days until
        // CalendarUtil.isBeforeWeek(endDay, day) returns true.
        do {
            weeks++;
            day.add(Calendar.DATE, 7);
        } while (!CalendarUtil.isBeforeWeek(endDay, day));
        return weeks;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 105 px is a minimum height. The first child is measured with no height limit, and a
        // taller result raises the pager's exact height.
        int height = 105;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            int measuredHeight = child.getMeasuredHeight();
            if (measuredHeight > 105) {
                height = measuredHeight;
            }
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setEnableDays(Map<String, Boolean> enableDays) {
        // Stored by reference, so later edits to the caller's map change what isDayEnabled
        // returns.
        this.enableDays = enableDays;
    }

    public void setOnDayChangeListener(DayClickListener onDayChangeListener) {
        this.onDayChangeListener = onDayChangeListener;
    }

    @Override
    public void onDayClick(Day day) {
        // Every cached week receives the same Calendar, set in place to the clicked date.
        for (Week week : weeks.values()) {
            Calendar cal = day.getDate();
            selectedDate.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
            week.setSelected(selectedDate);
        }
        if (onDayChangeListener != null) {
            onDayChangeListener.onDayClick(day);
        }
    }
}
