package com.zallavo.view.calendar.model;

import androidx.annotation.Nullable;

import app.calendar.util.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Week extends CalendarItem
{
  public List<Day> days = new ArrayList<>();

  public Week(Calendar calendar, Calendar minDay, Calendar maxDay, Calendar today)
  {
    super(calendar, minDay, maxDay, today);
  }

  public void build()
  {
    if (!days.isEmpty())
    {
      return;
    }

    // This moves the same Calendar that getDay() returns, so after build, day holds the week's
    // Sunday.
    Calendar calendar = this.getDay();
    /**
     * 按照Calendar的说明，Calendar.DAY_OF_WEEK字段取值为：
     * public static final int SUNDAY = 1;
     * public static final int MONDAY = 2;
     * public static final int TUESDAY = 3;
     * public static final int WEDNESDAY = 4;
     * public static final int THURSDAY = 5;
     * public static final int FRIDAY = 6;
     * public static final int SATURDAY = 7;
     * 所以减去 DAY_OF_WEEK - 1 天，就回到本周周日的日期
     */
    calendar.add(Calendar.DATE, 1 - calendar.get(Calendar.DAY_OF_WEEK));
    Calendar minDay = getMinDay();
    Calendar first = CalendarUtil.isBeforeDay(minDay, calendar) ? calendar : minDay;

    Day day = new Day(calendar, CalendarUtil.isSameDay(calendar, getToday()));

    // Slots before first's weekday are hidden. For example, a Wednesday minDay (4) hides Sunday to
    // Tuesday.
    int start = first.get(Calendar.DAY_OF_WEEK);

    for (int i = 0; i < 7; i++)
    {

      days.add(day);
      if (i < (start - 1))
      {
        day.setShown(false);
      }
      // Stopping at maxDay can leave fewer than seven days, so callers must not assume a full
      // week.
      if (CalendarUtil.isSameDay(getMaxDay(), day.getDate()))
      {
        break;
      }
      day = day.next(getToday());
    }
  }

  @Nullable
  public Day getDayInWeek(int index)
  {
    if (index < days.size())
    {
      Day day = days.get(index);
      if (day.isShown())
      {
        return day;
      }
    }
    return null;
  }

  public List<Day> getDays()
  {
    return days;
  }
}
