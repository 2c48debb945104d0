/*
 * Models one calendar month. build fills days once with every date of the month, starting from the
 * 1st at midnight, and nextMonth steps forward while the max-day bound allows.
 */
package com.zallavo.view.calendar.model;

import app.calendar.util.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Month extends CalendarItem
{

  public static final int[] monthDay = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
  public List<Day> days = new ArrayList<>();

  public Month(Calendar calendar, Calendar minDay, Calendar maxDay, Calendar today)
  {
    super(calendar, minDay, maxDay, today);
  }

  /**
   * month is zero-based, as in Calendar.MONTH. February gains a day in leap years: 2024 and 2000
   * give 29, while 1900 gives 28.
   */
  public static int getMonthDay(int year, int month)
  {
    int days = monthDay[month];
    if (month == 1 && ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)))
    {//闰年二月
      days++;
    }
    return days;
  }

  public void build()
  {
    if (!days.isEmpty())
    {
      return;
    }
    int monthDay = getMonthDay(getDay().get(Calendar.YEAR), getDay().get(Calendar.MONTH));
    Calendar calendar = getDay();

    // Works on a clone so that the item's own day stays unchanged.
    Calendar cal = (Calendar) calendar.clone();
    String msg1 = "month:" + calendar.get(Calendar.MONTH);
    String msg2 = "calendar.get(Calendar.YEAR):" + calendar.get(Calendar.YEAR);
    String msg3 = "monthDay:" + monthDay;

    cal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
    Day day = new Day(cal, CalendarUtil.isSameDay(cal, getToday()));
    for (int i = 0; i < monthDay; i++)
    {
      days.add(day);
      day = day.next(getToday());
    }
  }

  public List<Day> getDays()
  {
    return days;
  }

  public Month nextMonth()
  {
    Calendar calendar = (Calendar) getDay().clone();
    // Adds the current month's length in days; for example, 15 January plus 31 days gives 15
    // February. A null result means the max day's month comes before that date.
    calendar.add(Calendar.DAY_OF_MONTH, getMonthDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)));
    if (CalendarUtil.isBeforeMonth(getMaxDay(), calendar))
    {
      return null;
    }
    return new Month(calendar, getMinDay(), getMaxDay(), getToday());
  }
}
