/*
 * Butter Knife binder for the calendar fragment. The constructor finds calendar_view in the
 * inflated root and assigns it to the fragment's field, and unbind clears that field and this
 * binder's target.
 */
package com.zallavo.im.ui.search.calendar;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.calendar.SimpleCalendarView;

public class CalendarSearchFragment_ViewBinding implements Unbinder {
    public CalendarSearchFragment target;

    @UiThread
    public CalendarSearchFragment_ViewBinding(CalendarSearchFragment target, View source) {
        this.target = target;

        // Throws if the layout has no calendar_view or if the view is not a SimpleCalendarView.
        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", SimpleCalendarView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CalendarSearchFragment target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.calendarView = null;
    }
}
