/*
 * Draws one month as a custom view: a header strip with the month title, then the day numbers in
 * seven columns, with a filled circle behind the selected enabled day and a small label under
 * today. setParams must run before the view is measured, laid out or drawn, because onLayout,
 * onDraw and findDayAt all read the month and the weekday values it stores. Drawing and hit
 * testing both place days using leadingBlankDays and the width recorded by onSizeChanged. A lifted
 * touch is mapped back to a Day by findDayAt and reaches the click listener only if the decorator
 * reports that day enabled.
 */
package com.zallavo.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.view.calendar.model.Day;
import com.zallavo.view.calendar.model.Month;

import app.common.density.DensityUtil;
import app.calendar.CalendarCallback;
import app.calendar.CalendarDay;
import app.calendar.util.CalendarUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MonthView extends View {

    public static int DEFAULT_TITLE_SIZE = 16;

    /**
     * Row height in dp; initView converts it to pixels and overwrites the initial value of
     * rowHeight.
     */
    public static int CELL_SIZE_DP = 56;

    /**
     * Lifts the day text baseline one pixel above the centered position computed in drawDays.
     */
    private static int LINE_OFFSET = 1;

    private int rowHeight = CELL_SIZE_DP;

    private int normalColor;
    private int deepColor;
    private int selectedColor;
    private int headerColor;

    private int dayTextHeight;
    private int todayTextHeight;
    private int circleSize;

    private int maxRowCount = 6;

    public MonthView(Context context) {
        super(context);
        initView();
    }

    Month month;
    int width;
    int rowCount;
    /**
     * Calendar weekday constants (1 to 7) for the locale's week start and for the month's first
     * day; leadingBlankDays uses their difference.
     */
    int firstDayOfWeek;
    int firstWeekday;
    int dayCount;
    CalendarDay anchorDate;
    private Paint dayPaint;
    private Paint todayPaint;
    private Paint titlePaint;
    private Paint headerPaint;//日期区背景色Paint
    private Paint selectedCirclePaint;// 选中日期的圆form

    public int titleTextSize;
    public int dayTextSize;

    public int headerHeight;

    /**
     * Shared by every instance and rebuilt on each construction from a string resource and the
     * default locale.
     */
    public static SimpleDateFormat MONTH_TITLE_FORMAT;

    private String todayText;

    private OnDayClickListener onDayClickListener;

    public interface OnDayClickListener {
        void onDayClick(MonthView view, Day day);
    }

    // 重新计算该月的行数
    private int calculateRowCount() {
        // Ceiling division of the occupied cells by seven. Example: 3 leading blanks and 31 days
        // give 34 cells, so 34 / 7 = 4 full rows plus 1 for the remaining 6 cells, which is 5
        // rows.
        return (leadingBlankDays() + dayCount) / 7 +
                ((leadingBlankDays() + dayCount) % 7 > 0 ? 1 : 0);
    }

    public void setDayDecorator(CalendarCallback decorator) {
        this.dayDecorator = decorator;
    }

    /**
     * 过滤日期
     */
    CalendarCallback dayDecorator;

    /**
     * Walks the month's days in list order and tracks the current column in currentRowDataCount.
     * Each time the column reaches seven, y moves down one row. Days that are not shown still
     * advance the column, so later days keep their weekday position.
     */
    public void drawDays(Canvas canvas) {
        // Baseline that centers the day text vertically in the first row below the header.
        int lineHeight = (rowHeight + dayTextHeight) / 2 - LINE_OFFSET;
        int y = lineHeight + headerHeight;
        // Half a column width, because the usable width is split into 14 halves. Example: 700 px
        // of usable width gives centerX 50 and columns 100 px wide, so column 3 is centered at
        // paddingLeft + 350.
        int centerX = (width - getPaddingLeft() - getPaddingRight()) / 14;
        int splitWidth = centerX * 2;
        int currentRowDataCount = leadingBlankDays();

        List<Day> inMonth = month.getDays();
        for (int i = 0; i < inMonth.size(); i++) {
            Day day = inMonth.get(i);
            if (!day.isShown()) {
                currentRowDataCount++;

                if (currentRowDataCount == 7) {
                    y += rowHeight;
                    currentRowDataCount = 0;
                }
                continue;
            }
            int x = getPaddingLeft() + splitWidth * currentRowDataCount + centerX;

            // Without a decorator every day counts as disabled, so it is drawn in normalColor and
            // never gets a selection circle.
            boolean isDayEnbaled = false;
            if (dayDecorator != null) {
                isDayEnbaled = dayDecorator.isDayEnabled(day);
            }
            if (!isDayEnbaled) {
                dayPaint.setColor(normalColor);
                todayPaint.setColor(normalColor);
            } else {
                if (month.isSelected(day)) {
                    dayPaint.setColor(Color.WHITE);
                    todayPaint.setColor(selectedColor);

                    float cx = x;
                    // Centers the circle on the middle of the text, half a text height above the
                    // baseline.
                    float cy = y - dayTextHeight / 2;
                    canvas.drawCircle(cx, cy, circleSize / 2, selectedCirclePaint);
                } else {
                    dayPaint.setColor(deepColor);
                    todayPaint.setColor(deepColor);
                }
            }

            canvas.drawText(day.getText(), x, y, dayPaint);
            if (day.isToday()) {
                // Puts the today label below the day number: 4 dp, plus half the circle, plus half
                // the label height under the baseline.
                int ty = DensityUtil.dip2px(4) + y + todayTextHeight / 2 + circleSize / 2;
                todayPaint.setColor(selectedColor);
                canvas.drawText(todayText, x, ty, todayPaint);
            }

            // Pre-increments the column; when it reaches seven it wraps to column zero of the next
            // row.
            if (++currentRowDataCount == 7) {
                y += rowHeight;
                currentRowDataCount = 0;
            }
        }
    }

    private String getMonthAndYearString() {
        Calendar day = month.getDay();
        return MONTH_TITLE_FORMAT.format(day.getTime());
    }

    private void drawHeader(Canvas canvas) {
        int centery = (headerHeight + titleTextSize) / 2;

        headerPaint.setColor(headerColor);
        canvas.drawRect(getPaddingLeft(), getPaddingTop() + 1, width + getPaddingLeft(), headerHeight + 1, headerPaint);

        int paddingLeft = getPaddingLeft();
        canvas.drawText(getMonthAndYearString(), paddingLeft + DensityUtil.dip2px(10), centery, titlePaint);
    }

    // 获取该月第一天是星期几
    private int leadingBlankDays() {
        // Adds seven to a weekday that falls before the week start, so the result is 0 to 6.
        // Example: a Monday week start (2) and a month beginning on Sunday (1) give 1 + 7 - 2 = 6
        // blank cells.
        int local = firstWeekday;
        return (local < firstDayOfWeek ? local + 7 : local) - firstDayOfWeek;
    }

    /**
     * Returns null when the point is in the header, outside the horizontal bounds, or on a blank
     * cell before the first day or after the last. Example: with 3 leading blanks, a tap in row 0,
     * column 5 gives index 2, which is the third day in the list.
     */
    public Day findDayAt(float x, float y) {
        int left = getPaddingLeft();
        if (x < left || x > width - getPaddingLeft() || y < headerHeight) {
            return null;
        }
        int row = (int) (y - 0 - headerHeight) / rowHeight;
        // Scales the x offset to a column from 0 to 6 across the width minus the left padding
        // taken twice.
        int column = (int) ((x - left) * 7 / (width - left - left));

        int index = row * 7 + column - leadingBlankDays() + 0;
        List<Day> days = month.getDays();
        if (index >= days.size() || index < 0) {
            return null;
        }

        return days.get(index);
    }

    /**
     * Converts the dp and sp sizes to pixels for the current display and builds one Paint per
     * drawing role. It then measures the text heights that drawDays and onMeasure use.
     */
    private void initView() {
        if (anchorDate == null) {
            anchorDate = CalendarDay.fromDate(new java.util.Date());
        }

        titleTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TITLE_SIZE, getContext().getResources()
                .getDisplayMetrics());
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getContext().getResources()
                .getDisplayMetrics());
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CELL_SIZE_DP, getContext().getResources()
                .getDisplayMetrics());

        circleSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getContext().getResources()
                .getDisplayMetrics());
        dayTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getContext().getResources()
                .getDisplayMetrics());

        int todayTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getContext().getResources()
                .getDisplayMetrics());

        selectedColor = getResources().getColor(R.color.text_blue);

        normalColor = getResources().getColor(R.color.text_normal);
        deepColor = getResources().getColor(R.color.text_deep);
        headerColor = getResources().getColor(R.color.white);
        getResources().getColor(R.color.divider_line);

        titlePaint = new Paint();
        titlePaint.setFakeBoldText(true);
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(deepColor);
        titlePaint.setTextAlign(Align.LEFT);
        titlePaint.setStyle(Style.FILL);

        headerPaint = new Paint();
        headerPaint.setAntiAlias(true);
        headerPaint.setStyle(Style.FILL);

        dayPaint = new Paint();
        dayPaint.setAntiAlias(true);
        dayPaint.setTextSize(dayTextSize);
        dayPaint.setStyle(Style.FILL);
        dayPaint.setTextAlign(Align.CENTER);
        dayPaint.setFakeBoldText(false);

        todayPaint = new Paint();
        todayPaint.setAntiAlias(true);
        todayPaint.setTextSize(todayTextSize);
        todayPaint.setStyle(Style.FILL);
        todayPaint.setTextAlign(Align.CENTER);
        todayPaint.setFakeBoldText(false);

        selectedCirclePaint = new Paint();
        selectedCirclePaint.setAntiAlias(true);
        selectedCirclePaint.setColor(selectedColor);
        selectedCirclePaint.setStyle(Style.FILL);

        CalendarDay.fromDate(new java.util.Date());
        this.todayText = getContext().getString(com.quaralia.ccim.R.string.today);

        Rect rect = new Rect();
        dayPaint.getTextBounds("01", 0, 1, rect);
        dayTextHeight = rect.bottom - rect.top;

        todayPaint.getTextBounds(todayText, 0, todayText.length(), rect);
        todayTextHeight = rect.height();

        setBackgroundColor(Color.WHITE);

        MONTH_TITLE_FORMAT = new SimpleDateFormat(getContext().getString(com.quaralia.ccim.R.string.calendar_month_title_fmt), Locale.getDefault());
        new SimpleDateFormat(getContext().getString(com.quaralia.ccim.R.string.calendar_month_title_fmt_mouth), Locale.getDefault());
    }

    public void onDaySelected(Day day, boolean isDayEnabled) {
        invalidate();
    }

    /**
     * Forces six rows until the next setParams; the height changes only at the next measure pass,
     * because nothing here requests a layout.
     */
    public void resetRowCount() {
        rowCount = maxRowCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawHeader(canvas);
        drawDays(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sends the month, formatted with CalendarUtil.monthFormat, to the decorator on every
        // layout pass, so month must already be set.
        if (dayDecorator != null) {
            dayDecorator.onMessage(CalendarUtil.monthFormat.format(month.getDay().getTime()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Header, vertical padding and all rows, plus room for a today label under the last row.
        // The width is the spec size whatever the mode.
        int height = headerHeight + getPaddingTop() + getPaddingBottom() + rowCount * rowHeight + todayTextHeight;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Day day = findDayAt(event.getX(), event.getY());
            // Only enabled days reach the listener, and both the decorator and the listener must
            // be set by this point.
            if (day != null && dayDecorator.isDayEnabled(day)) {
                onDayClickListener.onDayClick(this, day);
            }
        }
        // Consuming every event, including ACTION_DOWN, is what makes the framework deliver the
        // later ACTION_UP to this view.
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public void setmOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    /**
     * Builds the month, then records its first weekday, the locale's week start and its day count;
     * the row count follows from these. requestLayout re-measures with the new row count, and
     * invalidate redraws.
     */
    public void setParams(Month month) {
        this.month = month;
        month.build();
        Calendar day = month.getDay();

        firstWeekday = day.get(Calendar.DAY_OF_WEEK);
        firstDayOfWeek = day.getFirstDayOfWeek();
        dayCount = month.getDays().size();
        rowCount = calculateRowCount();

        requestLayout();
        invalidate();
    }
}
