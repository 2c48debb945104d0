/*
 * Pages through months in a ViewPager: each position minus centerIndex is a month offset from
 * baseDate, the first day of the month current at construction. The adapter reuses FlatMonthView
 * pages from a queue of destroyed ones and sets each page's year and month when it is
 * instantiated. setPrimaryItem records the shown page, routes its day clicks through this pager
 * and reports the new month. scrollToMonth turns a year and month back into a position. Tips from
 * setMonthTips go to the current page and to pages later built for the matching month.
 */
package com.zallavo.view.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class MonthViewPager extends ViewPager implements FlatMonthView.OnDayClickListener {
    private DateTime baseDate;  // 所有date基于此date计算
    private DateTime currentDate;  // 当前显示的月份
    private String title; // 标题, 切换月份后，若年月与标题的相同，则添加tips
    private List<FlatMonthView.Tip> tips;
    private int pageCount;  // 总页数
    private int pageOffset; // 基于当前月的页数偏移
    private int centerIndex;
    private int selectedPosition;
    private FlatMonthView currentView;
    private FlatMonthView.OnDayClickListener dayClickListener;
    private OnMonthChangeListener onMonthChangeListener;

    public MonthViewPager(Context context) {
        super(context);
        init();
    }

    public MonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE) {
            // Clearing the last reported position makes the next primary page report its month
            // again after the pager is shown.
            selectedPosition = -1;
        }
    }

    public DateTime getCurrentData(){
        return this.currentDate;
    }

    /**
     * Joda days of the week run from 1 (Monday) to 7 (Sunday). Example: a month starting on
     * Wednesday (3) goes back three days to the preceding Sunday, and a month starting on Sunday
     * stays put.
     */
    public DateTime getFirstDay() {
        // A day of week of 7 (Sunday) is mapped to 0 before it is passed to minusDays().
        int first = currentDate.withDayOfMonth(1).getDayOfWeek();
        if (first == 7) {
            first = 0;
        }

        //取当前月的起始日期
        return currentDate.withDayOfMonth(1)
                .minusDays(first);
    }

    public DateTime getLastDay() {
        // Adds 42 days, six weeks, to the grid's first Sunday, giving the day after a six-row grid
        // ends.
        return getFirstDay().plusDays(42);
    }

    private void init() {
        Duration range = new Duration(
                new DateTime(1970, 1, 1, 0, 0),
                new DateTime(2070, 12, 31, 0, 0));
        // About 36889 days divided by thirty give roughly 1229 pages. centerIndex then lands near
        // 614, so the pager reaches about fifty years either side of baseDate.
        pageCount = (int) (range.getStandardDays() / 30);
        centerIndex = pageCount / 2;
        baseDate = DateTime.now().withDayOfMonth(1);
        currentDate = baseDate;

        setAdapter(new PagerAdapter() {
            Queue<FlatMonthView> recycledViews = new ArrayDeque<>();

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // setPrimaryItem runs repeatedly for the same page, so this guard reports each
                // page change once.
                if (selectedPosition == position) {
                    return;
                }

                selectedPosition = position;

                currentView = (FlatMonthView) object;

                currentView.setOnDayClickListener(MonthViewPager.this);

                int posOffset = position - centerIndex;
                // The month is recomputed from the position, not read from the page.
                currentDate = baseDate.plusMonths(posOffset);
                if (onMonthChangeListener != null) {
                    onMonthChangeListener.onMonthChanged(currentDate);
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                recycledViews.add((FlatMonthView) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FlatMonthView view = recycledViews.poll();
                if (view == null) {
                    view = new FlatMonthView(getContext());
                }

                // Holds the offset of the most recently built page, which may be a neighbor of the
                // shown one.
                pageOffset = position - centerIndex;
                DateTime showDate = baseDate.plusMonths(pageOffset);
                view.setYearMonth(showDate.getYear(), showDate.getMonthOfYear());

                // Tips go only to a page whose year and month, joined by one space as in
                // setMonthTips, equal the stored title.
                if (TextUtils.equals(title, showDate.getYear() + " " + showDate.getMonthOfYear())) {
                    view.setTips(tips);
                }
                container.addView(view);
                return view;
            }

            @Override
            public int getCount() {
                return pageCount;
            }
        });
        // Opens on the middle page, which shows baseDate.
        setCurrentItem(centerIndex, false);
    }

    @Override
    public void onDayClick(DateTime dateTimeValue, List<Long> timeInMillis) {
        if (dayClickListener != null) {
            dayClickListener.onDayClick(dateTimeValue, timeInMillis);
        }
    }

    public void setOnDayClickListener(FlatMonthView.OnDayClickListener listener) {
        this.dayClickListener = listener;
    }

    /**
     * Counts month steps from the target back to baseDate, then moves that many pages from the
     * center. Example: a target three months after baseDate is later, so delta is -1; three steps
     * reach baseDate, and the pager goes to centerIndex + 3. An earlier target steps forward
     * instead, and the count is negated.
     */
    public void scrollToMonth(int year, int month) {
        DateTime dest = DateTime.now().withYear(year).withMonthOfYear(month);
        int delta;
        if (this.baseDate.isBefore(dest)) {
            delta = -1;
        } else {
            delta = 1;
        }
        int moveCount = 0;
        // The loop stops only when both the month and the year of dest match baseDate, and moveCount counts
        // the steps taken.
        for (; dest.getMonthOfYear() != baseDate.getMonthOfYear() || dest.getYear() != baseDate.getYear(); moveCount++) {
            dest = dest.plusMonths(delta);
        }
        if (delta == 1) {
            moveCount = -moveCount;
        }

        this.setCurrentItem(centerIndex + moveCount);
    }

    public void setMonthTips(int year, int month, List<FlatMonthView.Tip> tips) {
        this.tips = tips;
        // Applied to the shown page at once, whatever its month; pages built later get the tips
        // only if their month matches the title.
        if (currentView != null) {
            currentView.setTips(tips);
        }
        this.title = year + " " + month;
    }

    public void setOnMonthChange(OnMonthChangeListener listener) {
        this.onMonthChangeListener = listener;
    }

    public interface OnMonthChangeListener {
        void onMonthChanged(DateTime date);
    }
}
