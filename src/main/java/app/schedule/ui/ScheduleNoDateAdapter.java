/*
 * Lists reminders without a selected date: rows reuse ScheduleItemBinder with a null date, so only
 * each reminder's own full-day flag applies.
 */
package app.schedule.ui;

import android.content.Context;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.schedule.KKReminder;

public class ScheduleNoDateAdapter extends BaseQuickAdapter<KKReminder, HandsomeViewHolder> {

    public ScheduleItemBinder binder;

    public ScheduleNoDateAdapter(Context context, long currentUid) {
        super(ScheduleItemBinder.getLayoutId(), null);
        binder = new ScheduleItemBinder(context, currentUid);
    }

    @Override
    public void convert(HandsomeViewHolder holder, KKReminder item) {
        binder.bind(holder, item, null);
        // Runs after bind, so it overrides what the binder set for the start, divider and end
        // views.
        holder.setGone(R.id.text_schedule_start, false);
        holder.setGone(R.id.text_schedule_divider_line, false);
        holder.setGone(R.id.text_schedule_end, false);
    }

}
