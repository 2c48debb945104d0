/*
 * Base fragment for schedule screens that fills shared reminder widgets from a KKReminder.
 * Subclasses set the reminder field and call refreshReminderState and the bind methods. These
 * write the remind text, repeat label, start and end days and times, and the invitee summary into
 * the views passed in. onCreate must run before bindTimeViews, because its year checks compare
 * against today, which is captured once there. reminderText builds the line that bindTitle shows
 * or hides, and dayOffsetText gives the relative-day label used for full-day starts.
 */
package com.zallavo.im.schedule.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.im.schedule.ui.WithSubTextView;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.schedule.KKReminder;
import com.zallavo.sdk.wrapper.schedule.KKReminderUid;
import com.zallavo.sdk.wrapper.schedule.ReminderService;

import app.common.TimeFormatUtils;
import app.ui.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class BaseScheduleFragment extends BaseFragment {
    /**
     * Reminder being shown; it must be non-null whenever refreshReminderState runs with canRefresh
     * true, since its getters are called with no null check.
     */
    public KKReminder reminder;
    public long reminderId = 0L;
    public boolean isCreator;
    public boolean selfInReminder;

    /**
     * Captured in onCreate and never updated, so year comparisons use the date the fragment was
     * created; it is null before onCreate.
     */
    public DateTime today;

    /**
     * Copies the id, the creator flag (creator uid compared with mUid) and self-membership from
     * reminder into the fields above.
     */
    public void refreshReminderState() {
        if (!canRefresh()) {
            return;
        }
        reminderId = reminder.getRid();
        isCreator = (reminder.getCreatorUid() == mUid);
        selfInReminder = KKClient.getService(ReminderService.class).isSelfInReminder(mUid, reminder);
    }

    /**
     * Gate for refreshReminderState; always true here, and a subclass can override it to make the
     * refresh a no-op.
     */
    public boolean canRefresh() {
        return true;
    }

    public void bindTitle(KKReminder reminder, WithSubTextView wstTitle) {
        String title = reminderText(reminder);
        wstTitle.setTitleText(title);
        // An empty remind text, which reminderText returns for who index 3 or an out-of-range
        // index, hides the row entirely.
        wstTitle.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
    }

    public void bindRepeat(KKReminder reminder, WithSubTextView wstRepeat) {
        String[] repeats = getResources().getStringArray(R.array.schedule_repeat);
        int repeatIndex = reminder.getRepeat();
        // An index past the array end returns early and leaves the row's previous text untouched.
        if (repeatIndex >= repeats.length) {
            return;
        }
        String repeat = repeats[repeatIndex];
        // Index 0 is shown bare; every other entry gets the repeat suffix appended.
        if (repeatIndex != 0) {
            repeat += getString(R.string.repeat);
        }
        wstRepeat.setTitleText(repeat);
    }

    public void bindTimeViews(KKReminder reminder, TextView textStartTimeDay, TextView textEndTimeDay, TextView textStartTime, TextView textEndTime) {
        long startTime = reminder.getFixedStartTime();
        DateTime startDateTime = new DateTime(startTime);
        long endTime = reminder.getFixedEndTime();
        DateTime endDateTime = new DateTime(endTime);
        String startDay = TimeFormatUtils.formatMonthDay(startTime);
        String endDay = TimeFormatUtils.formatMonthDay(endTime);
        // For the start day the today prefix is added first, and a different-year start then
        // replaces the whole text with the full date, dropping the prefix; the end day does the
        // year check first, so its today prefix is kept.
        boolean startToday = ActivityUtil.isToday(startDateTime);
        if (startToday) {
            startDay = getString(R.string.today) + "," + startDay;
        }
        if (!ActivityUtil.isSameYear(today, startDateTime)) {
            startDay = TimeFormatUtils.formatDate(startTime);
        }
        if (!ActivityUtil.isSameYear(today, endDateTime)) {
            endDay = TimeFormatUtils.formatDate(endTime);
        }
        if (ActivityUtil.isToday(endDateTime)) {
            endDay = getString(R.string.today) + "," + endDay;
        }
        textStartTimeDay.setText(startDay);
        textEndTimeDay.setText(endDay);
        // Full-day reminders show the relative-day label in the start time slot and a day count in
        // the end slot, counted inclusively: start Mar 3 and end Mar 5 give a difference of 2, and
        // 3 is passed to the string.
        if (reminder.isFullDay()) {
            String timeText = dayOffsetText(startDateTime);
            int dayOffset = 0;
            try {
                dayOffset = Days.daysBetween(startDateTime.toLocalDate(), endDateTime.toLocalDate()).getDays();
            } catch (Exception e) {
                // keep the offset at 0 when the day count cannot be computed
            }
            textEndTime.setText(getString(R.string.continue_time_day, dayOffset + 1));
            textStartTime.setText(timeText);
        } else {
            textStartTime.setText(TimeFormatUtils.formatTime(startTime));
            textEndTime.setText(TimeFormatUtils.formatTime(endTime));
        }

    }

    /**
     * Counts calendar days from the current date (DateTime.now, not the today field) to start: -3
     * gives days_before with 3, 1 gives tomorrow, 5 gives days_after with 5, and 0 or a failed
     * computation gives today.
     */
    public final String dayOffsetText(DateTime start) {
        int dayOffset = 0;
        try {
            dayOffset = Days.daysBetween(DateTime.now()
                    .toLocalDate(), start.toLocalDate()).getDays();
        } catch (Exception e) {
            // keep the offset at 0 when the day count cannot be computed
        }
        if (dayOffset < 0) {
            return getString(R.string.days_before, Math.abs(dayOffset));
        } else if (dayOffset > 0) {
            if (dayOffset == 1) {
                return getString(R.string.tomorrow);
            }
            return getString(R.string.days_after, Math.abs(dayOffset));
        }
        return getString(R.string.today);
    }

    /**
     * Collects the invitee uids, optionally moves defaultUid to the front and hands the list to
     * wstInvite; returns the show count actually used.
     */
    public int bindInviteUsers(List<KKReminderUid> inviteUsers, int defaultShowCount, int countKeepInfo, WithSubTextView wstInvite, boolean useDefaultAvatar, long defaultUid) {
        List<Long> userUids = new ArrayList<>();
        if (inviteUsers != null && !inviteUsers.isEmpty()) {
            for (KKReminderUid rUid : inviteUsers) {
                userUids.add(rUid.getUid());
            }
        }
        // With no invitees and useDefaultAvatar set, uid 0 becomes the single entry; without
        // useDefaultAvatar an empty list passes through unchanged, since the inner check needs a
        // non-empty list.
        if (userUids.isEmpty() && useDefaultAvatar) {
            userUids.add(0L);
        } else {
            // move the default user to the front of the list
            if (defaultUid != 0 && !userUids.isEmpty()) {
                // Long.valueOf makes remove drop the first matching uid by value rather than by
                // index; defaultUid is then inserted at 0 even if it was not invited: [5, 7, 9]
                // with 7 becomes [7, 5, 9], and [5, 9] with 7 becomes [7, 5, 9].
                if (userUids.contains(defaultUid)) {
                    userUids.remove(Long.valueOf(defaultUid));
                }
                userUids.add(0, defaultUid);
            }

        }
        // A non-positive count means show all, so 0 with four uids becomes 4, and that value is
        // what the caller gets back.
        if (defaultShowCount <= 0) {
            defaultShowCount = userUids.size();
        }
        wstInvite.setMemberSummary(userUids, defaultShowCount, countKeepInfo);
        return defaultShowCount;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment take part in the host's options menu callbacks.
        setHasOptionsMenu(true);
        today = new DateTime();
    }

    @NonNull
    public String reminderText(KKReminder reminder) {
        String reminderWho;
        int whoPosition = reminder.getReminderWho();
        String[] reminderWhos = getResources().getStringArray(R.array.reminder_who);
        // Index 3 and any index beyond the array mean no remind text; the empty string makes
        // bindTitle hide the row.
        if (whoPosition == 3 || whoPosition >= reminderWhos.length) {
            return "";
        }
        long reminderTime = reminder.getReminderTime();
        String who = reminderWhos[whoPosition];
        // When someone else created the reminder, index 1 shows no target and other indexes show
        // the reminde_me string; the creator sees the array entry itself.
        if (reminder.getCreatorUid() != mUid) {
            if (whoPosition == 1) {
                reminderWho = "";
            } else {
                reminderWho = getString(R.string.reminde_me);
            }
        } else {
            reminderWho = who;
        }
        String remindTime;
        // A zero lead time shows the current-day string for full-day reminders and otherwise the
        // first reminder_time entry; a non-zero lead shows the ahead string plus the span
        // formatted by TimeFormatUtils.
        if (reminderTime == 0) {
            if (reminder.isFullDay()) {
                remindTime = getString(R.string.kk_current_day);
            } else {
                remindTime = getResources().getStringArray(R.array.reminder_time)[0];
            }
        } else {
            remindTime = getString(R.string.kk_ahead) + " " + TimeFormatUtils.formatElapsedSpan(getContext(), reminderTime);
        }
        // Full-day reminders always get the fixed (9:00) suffix, whether or not a lead time is
        // set.
        if (reminder.isFullDay()) {
            remindTime += "(9:00)";
        }
        // The time part comes first; when reminderWho is empty the result ends with a trailing
        // space.
        return remindTime + " " + reminderWho;
    }
}
