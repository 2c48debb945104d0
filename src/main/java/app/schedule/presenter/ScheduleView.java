/*
 * Contract the presenter drives: a reminder list that may be null, and the date strings having
 * reminders.
 */
package app.schedule.presenter;

import androidx.annotation.Nullable;

import com.zallavo.sdk.wrapper.schedule.KKReminder;

import app.ui.contract.AttachableView;

import java.util.List;

public interface ScheduleView extends AttachableView<SchedulePresenter> {
    public void showReminders(@Nullable List<KKReminder> reminders);

    void showDates(List<String> reminders);
}
