/*
 * Draws one week as a row of day numbers, greys the days the decorator does not enable, circles
 * the selected day, labels today, and turns taps into day-click callbacks. setWeek must run before
 * drawing or touch handling, since both read the week directly, and onDraw calls week.build() to
 * fill its days. initPaints fixes the content height that onMeasure reports and onDraw centres
 * against.
 */
package com.zallavo.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.view.calendar.model.Day;
import com.zallavo.view.calendar.model.Week;

import app.calendar.CalendarCallback;
import app.calendar.DayClickListener;

import java.util.List;

/**
 * 日历的个某个星期的自定义view
 */
public class WeekView extends View
{

  public CalendarCallback dayDecorator;
  public Week week;
  public DayClickListener dayChangeListener;
  public Paint dayPaint;
  public Paint todayPaint;
  public Paint selectionPaint;
  public int dayTextSize;
  public int textHeight;
  public int viewWidth;
  public int todayTextHeight;
  public String todayLabel;
  public float touchDownX;
  public int contentHeight;

  public WeekView(Context context)
  {
    super(context);
    initPaints();
  }

  public WeekView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initPaints();
  }

  public WeekView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initPaints();
  }

  /**
   * Maps a touch x to a column one seventh of the content width wide. For example, 700 px without
   * padding gives 100 px columns, and x = 250 picks index 2. Week.getDayInWeek then returns null
   * for an index past its days or for a hidden day.
   */
  @Nullable
  public Day getDayAt(float x, float y)
  {
    if (x < getPaddingLeft() || x > viewWidth - getPaddingLeft())
    {
      return null;
    }
    return week.getDayInWeek((int) (x / ((viewWidth - getPaddingLeft()
      - getPaddingRight()) / 7)));
  }

  public final void initPaints()
  {
    dayTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getContext()
      .getResources().getDisplayMetrics());
    int todayTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getContext()
      .getResources().getDisplayMetrics());

    dayPaint = new Paint();
    dayPaint.setAntiAlias(true);
    dayPaint.setTextSize(dayTextSize);
    //区域填充
    dayPaint.setStyle(Paint.Style.FILL);
    dayPaint.setTextAlign(Paint.Align.CENTER);
    dayPaint.setFakeBoldText(false);

    todayPaint = new Paint();
    todayPaint.setAntiAlias(true);
    todayPaint.setTextSize(todayTextSize);
    todayPaint.setStyle(Paint.Style.FILL);
    todayPaint.setTextAlign(Paint.Align.CENTER);
    todayPaint.setFakeBoldText(false);

    selectionPaint = new Paint();
    selectionPaint.setAntiAlias(true);
    selectionPaint.setColor(Color.BLUE);
    selectionPaint.setStyle(Paint.Style.FILL);
    selectionPaint.setAlpha(128);

    Rect rect = new Rect();
    // Only the first character is measured, which gives the height of a digit glyph used to centre
    // the number row.
    dayPaint.getTextBounds("10", 0, 1, rect);
    textHeight = rect.bottom - rect.top;
    todayLabel = getContext().getString(R.string.today);
    todayPaint.getTextBounds(todayLabel, 0, todayLabel.length(), rect);
    todayTextHeight = rect.bottom - rect.top;

    // Adds 40 px of fixed space to the two text heights. onMeasure uses the result as the height
    // whatever the spec says.
    contentHeight = textHeight + todayTextHeight + 40;

  }

  @Override
  public void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    int by = (contentHeight + textHeight) /2;
    int widthPer = (viewWidth - getPaddingLeft() - getPaddingRight()) / 14;
    week.build();

    List<Day> days = week.getDays();

    for (int i = 0, k = 0; i < days.size(); i++, k++)
    {
      int x = (2 * k + 1) * widthPer;
      Day day = days.get(i);
      // With no decorator, every day counts as disabled and is drawn grey. Colours are reset here
      // on each pass, so a selected day's colours never carry into the next day.
      boolean enabled = dayDecorator != null && dayDecorator.isDayEnabled(day);
      if (enabled)
      {
        dayPaint.setColor(Color.BLACK);
        todayPaint.setColor(Color.BLACK);
      }
      else
      {
        dayPaint.setColor(Color.GRAY);
        todayPaint.setColor(Color.GRAY);
      }
      if (day.isShown())
      {
        canvas.drawText(day.getText(), x, by, dayPaint);
      }
      // The half-transparent circle is drawn after the number, so it lies over it. The blue today
      // colour applies to the label drawn next.
      if (week.isSelected(day) && enabled)
      {
        dayPaint.setColor(Color.WHITE);
        todayPaint.setColor(Color.BLUE);
        canvas.drawCircle(x, by - textHeight / 2, 45, selectionPaint);
      }
      if (day.isToday())
      {
        // The label sits below the number's baseline by half the sum of its own text height and 20
        // px.
        canvas.drawText(todayLabel, x, by + (todayTextHeight + 20) / 2, todayPaint);
      }
    }
  }


  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);

  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int height = contentHeight;
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Returning true for every event, including ACTION_DOWN, keeps the later moves and the
    // ACTION_UP coming to this view.
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      touchDownX = event.getX();
    }
    if (event.getAction() == MotionEvent.ACTION_UP)
    {
      // 水平滑动距离过大时视为滑动而不是点击
      if (Math.abs(touchDownX - event.getX()) > 100)
      {
        return true;
      }
      Day day = getDayAt(event.getX(), event.getY());
      if (day == null)
      {
        return true;
      }
      // Tapping the day that is already selected does nothing. This view never changes the
      // selection itself; it only notifies the listener and redraws.
      if (!week.isSelected(day))
      {
        if (dayChangeListener != null)
        {
          dayChangeListener.onDayClick(day);
        }
        invalidate();
      }
    }
    return true;
  }

  public void setDayDecorator(CalendarCallback dayDecorator)
  {
    this.dayDecorator = dayDecorator;
  }

  public void setDayChangeListener(DayClickListener dayChangeListener)
  {
    this.dayChangeListener = dayChangeListener;
  }

  public void setWeek(Week week)
  {
    this.week = week;
  }
}
