/*
 * Loads the current user's unconfirmed reminders off the main thread and shows them in a list,
 * oldest created first, with a detail screen opened when a row is tapped. onCreate binds the
 * views, builds the adapter and starts loadUnconfirmReminders, whose result reaches
 * updateReminders on the main thread to be sorted and handed to the adapter. A failed load, or one
 * that takes longer than ten seconds, shows an error dialog instead. When no reminders come back,
 * the adapter shows an empty layout.
 */
package com.zallavo.im.schedule;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.im.schedule.ui.ScheduleToolbar;
import com.zallavo.kkbizbase.watermark.WaterMarkLinearLayout;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.schedule.KKReminder;
import com.zallavo.sdk.wrapper.schedule.ReminderService;

import app.schedule.ui.ScheduleNoDateAdapter;
import app.lifecycle.BaseObserver;
import app.watermark.WaterMarkHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.schedulers.Schedulers;

/**
 * 未确认日程
 */
public class UnConfirmScheduleActivity extends BaseScheduleActivity {
    /**
     * Set by ButterKnife.bind in onCreate and null before that call, so nothing may touch these
     * views earlier.
     */
    @BindView(R.id.recycler_list)
    public RecyclerView recyclerList;
    @BindView(R.id.root_watermark_layout)
    public WaterMarkLinearLayout rootWatermarkLayout;

    /**
     * The most recent result of loadUnconfirmReminders, sorted in place by updateReminders.
     */
    public List<KKReminder> reminders;
    public ScheduleNoDateAdapter reminderAdapter;

    /**
     * Sorts the given list in place by ascending creation time and replaces the adapter's data
     * with it; for example, creation times 300, 100 and 200 become 100, 200 and 300. The list must
     * be non-null and modifiable, because Collections.sort writes into it.
     */
    public final void updateReminders(List<KKReminder> newreminders) {
        this.reminders = newreminders;
        Collections.sort(this.reminders, new Comparator<KKReminder>() {
            @Override
            public int compare(final KKReminder o1, final KKReminder o2) {
                // Long.compare gives the sign without subtracting, so very large or very far apart
                // times cannot overflow the int result.
                return Long.compare(o1.getCreateTime(), o2.getCreateTime());
            }
        });
        reminderAdapter.setNewData(reminders);
    }

    @Override
    public Toolbar createTitleBar() {
        return new ScheduleToolbar(mContext);
    }

    @Override
    public int getNavigationIcon() {
        return R.drawable.ic_arrow_white_24dp;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_confirm_schedule);
        // Must run before the watermark and recycler setup below, because those fields stay null
        // until the views are bound.
        ButterKnife.bind(this);
        rootWatermarkLayout.setShowWaterMark(WaterMarkHelper.INSTANCE.applyWaterMarkOptionOne(this));
        recyclerList.setLayoutManager(new LinearLayoutManager(mContext));
        reminderAdapter = new ScheduleNoDateAdapter(mContext, mSelfUid);
        recyclerList.setAdapter(reminderAdapter);
        hideToolbarLine();

        setTitle(R.string.kk_wait_confirm_reminder);
        setStatusBarColor(getResources().getColor(R.color.scheduleTitleBGColor), false);
        loadUnconfirmReminders();
        reminderAdapter.setEmptyView(R.layout.layout_unconfirm_empty, recyclerList);
        recyclerList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // The position indexes the adapter's current data, which is the sorted reminder
                // list, so the tapped row and the reminder passed on match.
                final KKReminder reminder = reminderAdapter.getData().get(position);
                ScheduleDetailActivity.startWithReminder(UnConfirmScheduleActivity.this.mContext, 1, reminder);
            }
        });
    }

    public final void loadUnconfirmReminders() {
        // The uid is switched to the io scheduler, mapped to the locally stored unconfirmed ids,
        // and then to the reminders for those ids. A null or empty id list short-circuits to an
        // empty list, so the empty view appears without a service call. take(1) keeps only the
        // first list. bindToLifecycle ties the subscription to the activity's lifecycle. The final
        // observeOn makes updateReminders and the error dialog run on the main thread.
        Observable.just(mSelfUid)
                .observeOn(Schedulers.io())
                .map(new Function<Long, List<Long>>() {
                    @Override
                    public List<Long> apply(final Long aLong) {
                        return KKClient.getService(ReminderService.class).getLocalUnconfirm(aLong);
                    }
                })
                .flatMap(new Function<List<Long>, Observable<List<KKReminder>>>() {
                    @Override
                    public Observable<List<KKReminder>> apply(final List<Long> localIds) {
                        if (localIds == null || localIds.isEmpty()) {
                            return Observable.just(new ArrayList<KKReminder>());
                        }
                        return KKClient.getService(ReminderService.class).getReminder(mSelfUid, localIds);
                    }
                })
                .timeout(10, TimeUnit.SECONDS)
                .take(1)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<KKReminder>>(this) {
                    @Override
                    public void onFailure(final Throwable throwable) {
                        showErrDialog(getString(R.string.kk_load_fail));
                    }

                    @Override
                    public void onSuccess(final List<KKReminder> kkReminders) {
                        updateReminders(kkReminders);
                    }
                });

    }
}
