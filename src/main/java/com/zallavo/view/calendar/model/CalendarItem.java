/*
 * Holds a reference day, the min and max bounds, today, and an optional selected day, shared by
 * Week and Month. isSelected matches by calendar day and returns false while nothing is selected.
 */
package com.zallavo.view.calendar.model;

import app.calendar.util.CalendarUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarItem
{

  /**
   * Used only by toString, which needs all four of today, day, maxDay and minDay to be non-null.
   */
  public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
  public final Calendar today;
  public Calendar selectedDay;
  public Calendar day;
  public Calendar maxDay;
  public Calendar minDay;


  /**
   * The selected day stays null until one of the setters is called.
   */
  public CalendarItem(Calendar day, Calendar minDay, Calendar maxDay, Calendar today)
  {
    this.day = day;
    this.maxDay = maxDay;
    this.today = today;
    this.minDay = minDay;
  }

  public Calendar getDay()
  {
    return day;
  }

  public Calendar getMaxDay()
  {
    return maxDay;
  }

  public Calendar getMinDay()
  {
    return minDay;
  }

  public Calendar getSelectedDay()
  {
    return selectedDay;
  }

  /**
   * 今天
   */
  public Calendar getToday()
  {
    return today;
  }

  public boolean isSelected(Day day)
  {
    return null != selectedDay && CalendarUtil.isSameDay(day.getDate(), selectedDay);
  }

  public void setDay(Calendar day)
  {
    this.day = day;
  }


  /**
   * Has the same effect as setSelectedDay; both write the single selectedDay field.
   */
  public void setSelected(Calendar selectedDay)
  {
    this.selectedDay = selectedDay;
  }

  public void setSelectedDay(Calendar selectedDay)
  {
    this.selectedDay = selectedDay;
  }

  @Override
  public String toString()
  {
    return "CalendarItem{" +
      "today=" + FORMAT.format(today.getTime()) +
      ", day=" + FORMAT.format(day.getTime()) +
      ", maxDay=" + FORMAT.format(maxDay.getTime()) +
      ", minDay=" + FORMAT.format(minDay.getTime()) +
      '}';
  }
}
