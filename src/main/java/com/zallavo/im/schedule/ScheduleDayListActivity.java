/*
 * Lists the reminders of one day, sorted so that the newest created comes first, with an
 * empty-state view when there are none. startDayList parks the list in ObjectHolder and passes
 * only its key and the day's millis in the intent; onCreate takes the list back out and shows it.
 * Each onResume asks a SchedulePresenter to reload that day, and the presenter's showReminders
 * callback refills the same list, sorts it again and hands it to the adapter. Tapping a row opens
 * ScheduleDetailActivity in detail mode (type 1) for that reminder.
 */
package com.zallavo.im.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.watermark.WaterMarkHelper;
import app.common.ObjectHolder;
import app.schedule.ui.ScheduleAdapter;
import app.schedule.presenter.SchedulePresenter;
import app.schedule.presenter.ScheduleView;
import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.kkbizbase.watermark.WaterMarkLinearLayout;
import com.zallavo.sdk.wrapper.schedule.KKReminder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.joda.time.DateTime;

/**
 * 某天的日程列表
 */

public class ScheduleDayListActivity extends BaseScheduleActivity implements ScheduleView {

    @BindView(R.id.recycler_list)
    public RecyclerView recyclerList;


    @BindView(R.id.root_watermark_layout)
    public WaterMarkLinearLayout rootWatermarkLayout;


    public ScheduleAdapter adapter;
    public DateTime date;
    public SchedulePresenter presenter;
    /**
     * One list instance for the activity's life: showReminders clears and refills it rather than
     * replacing it.
     */
    public List<KKReminder> reminders;

    /**
     * The list travels through the process-wide ObjectHolder under a generated key rather than as
     * an intent extra; the receiving onCreate removes it, so each key is read once.
     */
    public static void startDayList(Context context, List<KKReminder> reminderList, long dateTime) {
        Intent intent = new Intent(context, ScheduleDayListActivity.class);
        String key = ObjectHolder.getInstance().putAndGenerateKey(reminderList);
        intent.putExtra("list_key", key);
        intent.putExtra("time", dateTime);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_confirm_schedule);
        ButterKnife.bind(this);
        rootWatermarkLayout.setShowWaterMark(WaterMarkHelper.INSTANCE.applyWaterMarkOptionOne(this));


        // Only a fresh start reads the holder. On recreation the new instance has null fields, so
        // the fallbacks below rebuild the date from the intent and start with an empty list until
        // onResume's reload fills it.
        if (savedInstanceState == null) {
            String listKey = getIntent().getStringExtra("list_key");
            // A missing "time" extra falls back to the current moment, so the screen shows today.
            long time = getIntent().getLongExtra("time", System.currentTimeMillis());
            date = new DateTime(time);
            reminders = (List<KKReminder>) ObjectHolder.getInstance().remove(listKey);
            if (reminders == null) {
                reminders = new ArrayList<>();
            }
        }
        // Still null here only when the activity was recreated, because the first branch always
        // sets date.
        if (date == null) {
            date = new DateTime(getIntent().getLongExtra("time", System.currentTimeMillis()));
        }
        if (reminders == null) {
            reminders = new ArrayList<>();
        }
        presenter = new SchedulePresenter(this);
        presenter.setForceReload(true);
        presenter.setUserUid(mSelfUid);
        setTitle(date.toString(getString(R.string.kk_year_month_day_pattern)));
        recyclerList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ScheduleAdapter(mContext, mSelfUid);
        adapter.setSelectedDate(date);
        recyclerList.setAdapter(adapter);
        hideToolbarLine();

        setStatusBarColor(getResources().getColor(R.color.scheduleTitleBGColor),false);
        // Inflated against recyclerList for its layout params but not attached; the adapter shows
        // it whenever its data is empty.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.kk_layout_day_list_empty, recyclerList, false);
        TextView tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        tvEmpty.setText(R.string.kk_today_schedule_empty);
        adapter.setEmptyView(view);


        recyclerList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, and the local name hides the
                // reminders field.
                KKReminder reminders = getAdapter(ScheduleDayListActivity.this).getData().get(position);
                ScheduleDetailActivity.startWithReminder(getHostContext(ScheduleDayListActivity.this), 1, reminders);

            }
        });
        // Sorts in descending order of createTime by comparing o2 to o1: create times 100, 300 and
        // 200 come out as 300, 200, 100.
        Collections.sort(reminders, new Comparator<KKReminder>() {
            @Override
            public int compare(KKReminder o1, KKReminder o2) {
                return Long.compare(o2.getCreateTime(), o1.getCreateTime());
            }
        });
        adapter.setNewData(reminders);


    }


    /**
     * Reloads on every resume, so the list is refreshed after returning from the detail screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.loadSummaryFor(date);
        }
    }

    @Override
    public void attachPresenter(SchedulePresenter presenter) {

    }

    /**
     * A null result clears the list, which leaves the adapter empty and shows the empty view.
     */
    @Override
    public void showReminders(@Nullable List<KKReminder> result) {
        reminders.clear();
        if (result != null) {
            reminders.addAll(result);
        }
        Collections.sort(reminders, new Comparator<KKReminder>() {
            @Override
            public int compare(KKReminder o1, KKReminder o2) {
                return Long.compare(o2.getCreateTime(), o1.getCreateTime());
            }
        });
        adapter.setNewData(reminders);
    }

    @Override
    public void showDates(List<String> result) {

    }

    /**
     * Static accessor that the anonymous click listener uses to reach the adapter.
     */
    public static ScheduleAdapter getAdapter(ScheduleDayListActivity activity) {
        return activity.adapter;
    }

    public static Context getHostContext(ScheduleDayListActivity activity) {
        return activity.mContext;
    }
}
