/*
 * Wraps one calendar date with a shown flag, which Week clears for the leading days before its
 * first day, and a today flag. Equality and hashing follow Calendar.equals and hashCode, so the
 * time of day matters too.
 */
package com.zallavo.view.calendar.model;

import androidx.annotation.NonNull;

import app.calendar.util.CalendarUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Day
{

  @NonNull
  public final Calendar mDate;
  public static final SimpleDateFormat mFormatter = new SimpleDateFormat("dd", Locale.getDefault());
  public boolean shown = true;
  public String text;
  public boolean isToday;

  public Day(@NonNull Calendar date, boolean isToday)
  {
    mDate = date;
    this.isToday = isToday;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o)
      return true;
    if (o == null || Day.class != o.getClass())
      return false;
    Day day = (Day) o;
    return mDate.equals(day.mDate);
  }

  @NonNull
  public Calendar getDate()
  {
    return mDate;
  }

  @NonNull
  public String getText()
  {
    // The text is formatted once as the two-digit day of month and then cached. Later changes to
    // mDate do not show up in it.
    if (text == null)
    {
      text = mFormatter.format(mDate.getTimeInMillis());
    }

    return text;
  }

  @Override
  public int hashCode()
  {
    return mDate.hashCode();
  }

  public boolean isShown()
  {
    return shown;
  }

  public boolean isToday()
  {
    return isToday;
  }

  public Day next(Calendar today)
  {
    Calendar calendar = Calendar.getInstance();
    // Calendar is lenient by default, so day 31 plus one rolls over to the 1st of the next month.
    // The time is set to 00:00:00.
    calendar.set(this.mDate.get(Calendar.YEAR),
      this.mDate.get(Calendar.MONTH),
      this.mDate.get(Calendar.DAY_OF_MONTH) + 1, 0, 0, 0);
    boolean isToDay = CalendarUtil.isSameDay(calendar, today);
    return new Day(calendar, isToDay);
  }

  public void setShown(boolean shown)
  {
    this.shown = shown;
  }

  @Override
  public String toString()
  {
    return CalendarUtil.dayFormat.format(mDate.getTimeInMillis());
  }


}
