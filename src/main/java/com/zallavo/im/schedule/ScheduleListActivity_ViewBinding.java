/*
 * Binds the schedule list screen's recycler view, calendar views, title bar, day view and
 * watermark layout, and wires the add_schedule view's clicks to onCreateScheduleClick. The add
 * view is looked up twice: once for the iaddSchedule field and once for the click handler, whose
 * reference is kept in itvIconView. unbind nulls every field, detaches that click listener and
 * drops the reference.
 */
package com.zallavo.im.schedule;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.kkbizbase.watermark.WaterMarkLinearLayout;
import com.zallavo.view.calendar.MonthViewPager;
import com.zallavo.view.calendar.WeekTitleView;
import com.zallavo.view.ncalendar.calendar.NCalendar;

public class ScheduleListActivity_ViewBinding implements Unbinder {
  public ScheduleListActivity target;

  /**
   * Kept only so that unbind can remove the click listener it set.
   */
  public View itvIconView;

  @UiThread
  public ScheduleListActivity_ViewBinding(final ScheduleListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_schedule_list, "field 'recyclerView'", RecyclerView.class);
    target.ncalendar = Utils.findRequiredViewAsType(source, R.id.ncalendar, "field 'ncalendar'", NCalendar.class);
    target.llScheduleTitle = Utils.findRequiredViewAsType(source, R.id.ll_schedule_title, "field 'llScheduleTitle'", LinearLayout.class);
    // Found as a plain View with no type cast, because the field is declared as a View.
    target.iaddSchedule = Utils.findRequiredView(source, R.id.add_schedule, "field 'iaddSchedule'");
    target.rlDayView = Utils.findRequiredViewAsType(source, R.id.rl_day_view, "field 'rlDayView'", RelativeLayout.class);
    target.flatMonthView = Utils.findRequiredViewAsType(source, R.id.flat_monthview, "field 'flatMonthView'", MonthViewPager.class);
    target.weekTitleView = Utils.findRequiredViewAsType(source, R.id.schedule_weektitle, "field 'weekTitleView'", WeekTitleView.class);
    target.rootWatermarkLayout = Utils.findRequiredViewAsType(source, R.id.rootWatermarkLayout, "field 'rootWatermarkLayout'", WaterMarkLinearLayout.class);
    view = Utils.findRequiredView(source, R.id.add_schedule, "method 'onCreateScheduleClick'");
    itvIconView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until a re-enable posted to
    // the main thread has run, so a quick double tap calls onCreateScheduleClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateScheduleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared only after the target check, so calling unbind twice throws instead of
    // running the cleanup again.
    target.recyclerView = null;
    target.ncalendar = null;
    target.llScheduleTitle = null;
    target.iaddSchedule = null;
    target.rlDayView = null;
    target.flatMonthView = null;
    target.weekTitleView = null;
    target.rootWatermarkLayout = null;

    // The anonymous listener holds the activity, so it is detached before the reference is
    // dropped.
    itvIconView.setOnClickListener(null);
    itvIconView = null;
  }
}
