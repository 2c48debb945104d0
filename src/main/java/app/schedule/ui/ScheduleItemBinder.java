/*
 * Fills one schedule row from a reminder: the time column, the important label, the creator avatar
 * and name, a width-capped title, and the private, waiting and team labels. Times are read as
 * milliseconds into Joda DateTime in the default zone. When a selected date is given, a reminder
 * covering that whole day is shown as full day. Waiting is worked out from the current user's
 * confirmation entry.
 */
package app.schedule.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;
import com.zallavo.sdk.wrapper.schedule.KKReminder;
import com.zallavo.sdk.wrapper.schedule.KKReminderUid;

import app.chat.model.ContactType;
import app.common.density.DensityUtil;
import app.util.time.ActivityUtil;

import org.joda.time.DateTime;

import java.util.List;

public class ScheduleItemBinder {
    public Context context;
    public long currentUid;

    public ScheduleItemBinder(Context context, long currentUid) {
        this.context = context;
        this.currentUid = currentUid;
    }

    public static int getLayoutId() {
        return R.layout.layout_schedule_list_item;
    }

    public void bind(BaseViewHolder holder, KKReminder item, DateTime date) {
        boolean fullDay;

        fullDay = item.isFullDay();
        long startTime = item.getFixedStartTime();
        // A fixed end of 0 falls back to the reminder's own end time; the fixed start is used as
        // it is.
        long endTime = (item.getFixedEndTime() == 0) ? item.getEndTime() : item.getFixedEndTime();

        DateTime startTimeJda = new DateTime(startTime);
        DateTime endTimeJda = new DateTime(endTime);

        //是否重要
        boolean important = item.getLevel() == 1;
        int textPrimary = ContextCompat.getColor(context, R.color.textColorPrimary);
        int textTime = ContextCompat.getColor(context, R.color.textColorTime);

        View labelImportant = holder.getView(R.id.textLabelImportant);
        // The layout may lack this label, so a missing view is skipped.
        if (labelImportant != null) {
            labelImportant.setVisibility(important ? View.VISIBLE : View.GONE);
        }

        // The title starts at 240dp and loses 28dp for each of the team, private and waiting
        // labels, so all three leave 156dp.
        int normalMaxWidth = DensityUtil.dp2px(240.0F);

        // a reminder spanning the whole selected day is shown as full day
        if (date != null) {
            // With a null date, as from ScheduleNoDateAdapter, only the reminder's own full-day
            // flag counts.
            fullDay = fullDay || (startTimeJda.isBefore(date.plusMillis(-date.getMillisOfDay())) &&
                    endTimeJda.isAfter(date.plusMillis(-date.getMillisOfDay()).plusDays(1)));
        }
        if (fullDay) {
            // Full-day rows put the full-day text in the start slot and pass false for the end
            // time and divider, where timed rows pass true.
            holder.setText(R.id.text_schedule_start, R.string.kk_full_day).setGone(R.id.text_schedule_end, false)
                    .setGone(R.id.text_schedule_divider_line, false);
        } else {
            String start = startTimeJda.toString("HH:mm");
            String end = endTimeJda.toString("HH:mm");
            // A start on another day than date uses the kk_simple_mm_dd pattern instead of HH:mm,
            // but only when startTimeJda.isBefore(date) holds. For the end, endTimeJda.isAfter(date) must hold.
            if (!ActivityUtil.isSameDay(date, startTimeJda)) {
                // The test is against date itself, time of day included: a start on the previous
                // evening shows in the month-day pattern, while an end on the selected day keeps
                // HH:mm.
                if (startTimeJda.isBefore(date)) {
                    String mm_dd = context.getString(R.string.kk_simple_mm_dd);
                    start = startTimeJda.toString(mm_dd);
                }
            }
            if (!ActivityUtil.isSameDay(date, endTimeJda)) {
                if (endTimeJda.isAfter(date)) {
                    String mm_dd = context.getString(R.string.kk_simple_mm_dd);
                    end = endTimeJda.toString(mm_dd);
                }
            }
            holder.setText(R.id.text_schedule_start, start)
                    .setText(R.id.text_schedule_end, end)
                    .setGone(R.id.text_schedule_end, true)
                    .setGone(R.id.text_schedule_divider_line, true);
        }
        String creatorName = item.getCreatorName();

        // Computed before the width cap, which subtracts space when the label applies.
        boolean isWait = isWaitingConfirm(item);

        if (item.isTeam()) {
            normalMaxWidth -= DensityUtil.dp2px(28.0F);
        }

        if (item.isPrivacy()) {
            normalMaxWidth -= DensityUtil.dp2px(28.0F);
        }

        if (isWait) {
            normalMaxWidth -= DensityUtil.dp2px(28.0F);
        }

        TextView title = holder.getView(R.id.text_schedule_title);
        title.setMaxWidth(normalMaxWidth);


        // Both holder types get the same creator setup; a holder of neither type gets none.
        if (holder instanceof HandsomeViewHolder) {
            ((HandsomeViewHolder) holder).setAvatarId(R.id.avatar_schedule_creator)
                    .setNameId(R.id.text_schedule_creator)
                    .setDefultData(creatorName, "")
                    .setData(ContactType.user, item.getCreatorUid());
        }
        if (holder instanceof ItemViewTagRHolder) {
            ((ItemViewTagRHolder) holder).setAvatarId(R.id.avatar_schedule_creator)
                    .setNameId(R.id.text_schedule_creator)
                    .setDefultData(creatorName, "")
                    .setData(ContactType.user, item.getCreatorUid());
        }
        // Text, labels and colours are set on every bind, whatever the reminder, so a reused row
        // carries no value from the row it showed before.
        holder.setText(R.id.text_schedule_title, item.getTitle())
                .setText(R.id.text_schedule_address, item.getAddress())
                .setGone(R.id.text_schedule_label_private, item.isPrivacy())
                .setGone(R.id.text_schedule_label_wait, isWait)
                .setGone(R.id.text_schedule_label_team, item.isTeam())
                .setTextColor(R.id.text_schedule_start, textTime)
                .setTextColor(R.id.text_schedule_divider_line, textTime)
                .setTextColor(R.id.text_schedule_end, textTime)
                .setTextColor(R.id.text_schedule_title, textPrimary);
    }

    /**
     * The creator never waits, and neither does a user with no entry in the list.
     */
    public final boolean isWaitingConfirm(KKReminder item) {
        if (item.getCreatorUid() == currentUid) {
            return false;
        }
        List<KKReminderUid> uidList = item.getReminderUids();
        if (uidList == null || uidList.isEmpty()) {
            return false;
        }
        // the last entry for the current user decides
        boolean waiting = false;
        for (KKReminderUid uid : uidList) {
            if (uid.getUid() != currentUid) {
                continue;
            }
            // For entries confirm 1 then confirm 0, the result is waiting.
            waiting = uid.getConfirm() == 0;
        }
        return waiting;
    }
}
