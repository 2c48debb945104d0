/*
 * Renders each reminder row through a shared ScheduleItemBinder, passing the selected date so rows
 * can show full-day and cross-day times relative to that day.
 */
package app.schedule.ui;

import android.content.Context;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.schedule.KKReminder;

public class ScheduleAdapter extends BaseQuickAdapter<KKReminder, HandsomeViewHolder> {
    public org.joda.time.DateTime selectedDate;
    public ScheduleItemBinder binder;

    public ScheduleAdapter(Context context, long currentUid) {
        super(ScheduleItemBinder.getLayoutId(), null);
        binder = new ScheduleItemBinder(context, currentUid);
    }

    @Override
    public void convert(HandsomeViewHolder holder, KKReminder item) {
        binder.bind(holder, item, selectedDate);
    }

    /**
     * Applies to rows bound after this call; it does not rebind existing rows itself.
     */
    public void setSelectedDate(org.joda.time.DateTime date) {
        selectedDate = date;
    }
}
