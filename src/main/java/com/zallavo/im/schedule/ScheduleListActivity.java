/*
 * Shows one user's reminder schedule in two layouts: a day view with a calendar strip (NCalendar)
 * above a reminder list, and a month grid (MonthViewPager) that draws reminders as tips. onCreate
 * sets the target uid from the "uid" extra, falling back to the signed-in user, and passes it to
 * SchedulePresenter. Date changes, month changes and the layout toggle ask the presenter to load
 * data. The presenter answers through showDates and showReminders, which fill the calendar dots,
 * the list adapter and the month tips. The shared reminders field holds the last delivered list,
 * and item clicks, day taps and deletion all index into it. The presenter starts in onResume and
 * stops in onPause and onDestroy.
 */
package com.zallavo.im.schedule;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.torlaren.library.adapter.base.listener.OnItemLongClickListener;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.im.ui.search.SearchDetailActivity;
import com.zallavo.kkbizbase.watermark.WaterMarkLinearLayout;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.KKCorpRole;
import com.zallavo.sdk.wrapper.schedule.KKReminder;
import com.zallavo.sdk.wrapper.schedule.KKReminderAuth;
import com.zallavo.sdk.wrapper.schedule.ReminderService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.calendar.FlatMonthView;
import com.zallavo.view.calendar.MonthViewPager;
import com.zallavo.view.calendar.WeekTitleView;
import com.zallavo.view.ncalendar.calendar.NCalendar;

import app.recall.RecallSettings;
import app.schedule.presenter.ScheduleView;
import app.schedule.presenter.SchedulePresenter;
import app.schedule.ui.ScheduleAdapter;
import app.main.im.ui.widget.DateBadgeDrawable;
import app.lifecycle.BaseObserver;
import app.chat.forward.NewGroupSelector;
import app.calendar.search.model.SearchScope;
import app.helper.EventReportKt;
import app.chat.data.Identifiable;
import app.choose2.ChooseOptions;
import app.watermark.WaterMarkHelper;
import app.common.TimeFormatUtils;
import app.common.density.DensityUtil;
import app.logging2.BitUtils;
import app.widget.iconfont.IconFontDrawable;
import android.animation.AnimatorListenerAdapter;
import app.core.view.calendar.listener.SlidrHost;
import app.ui.utils.ActivityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;

/**
 * Reached through the router path below or through openForUid. The class is its own calendar
 * listener, month-change listener and day-click listener, so every calendar event lands in the
 * overrides below.
 */
@Route(path = "/act/schedule/scheduleList")
public class ScheduleListActivity extends BaseScheduleActivity implements ScheduleView, SlidrHost, MonthViewPager.OnMonthChangeListener, FlatMonthView.OnDayClickListener {
    /**
     * Uid whose schedule is shown. onCreate parses it from the "uid" extra and uses mSelfUid when
     * the extra is missing or empty.
     */
    public long targetUid;
    /**
     * True when targetUid is the signed-in user. It decides whether the add button is shown and
     * whether titles go through setTitle or through the toolbar with the user's name as prefix.
     */
    public boolean isSelf;
    /**
     * Last list given to showReminders, and it may be null. Item clicks and deletion use adapter
     * positions as indexes into it, and deleteReminder2 removes entries from it in place.
     */
    public List<KKReminder> reminders;
    public MenuItem unConfirmItem;
    /**
     * Set once to the creation time in onCreate and never updated. It is the "today" reference for
     * the today badge, the today button's month jump and the year comparison in updateTitle.
     */
    public DateTime anchorDate;
    public ScheduleAdapter adapter;
    public SchedulePresenter presenter;
    public TextView titleText;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why onDateChanged and onMonthChanged
     * check it before use.
     */
    public MenuItem todayItem;//回到今天
    public DateBadgeDrawable todayIcon;
    public MenuItem monthViewItem;
    public MenuItem otherReminderItem;
    /**
     * Starts false with the day view showing. The month menu item flips it, and it is true while
     * the month grid is visible. It is passed to presenter.setShowAll and also controls the
     * default time of a new reminder.
     */
    public boolean isDayListMode;
    public KKUserInfo userInfo;
    /**
     * Last day reported by NCalendar through onDateChanged. The month toggle scrolls the grid to
     * its month, and the create button uses it to preset a start time.
     */
    public DateTime selectedDay;

    @BindView(R.id.rv_schedule_list)
    public RecyclerView recyclerView;
    @BindView(R.id.ll_schedule_title)
    public LinearLayout llScheduleTitle;
    @BindView(R.id.flat_monthview)
    public MonthViewPager flatMonthView;
    @BindView(R.id.schedule_weektitle)
    public WeekTitleView weekTitleView;
    /**
     * Container of the day view. The month toggle shows either this or flatMonthView, never both.
     */
    @BindView(R.id.rl_day_view)
    public RelativeLayout rlDayView;
    @BindView(R.id.ncalendar)
    public NCalendar ncalendar;
    /**
     * Floating add button. It is hidden for other users' schedules and faded in and out by the
     * fling listener set in onCreate.
     */
    @BindView(R.id.add_schedule)
    public View iaddSchedule;
    @BindView(R.id.rootWatermarkLayout)
    public WaterMarkLinearLayout rootWatermarkLayout;


    /**
     * The uid travels as a string because onCreate reads it with getStringExtra and parses it with
     * Long.parseLong. chooseMember uses this to open another member's schedule as a new instance
     * of this activity.
     */
    public static void openForUid(Context context, long uid) {
        Intent intent = new Intent(context, ScheduleListActivity.class);
        intent.putExtra("uid", "" + uid);
        context.startActivity(intent);
    }

    /**
     * Presenter callback that gives NCalendar the date strings to mark as days that have
     * reminders.
     */
    @Override
    public void showDates(List<String> allDates) {
        ncalendar.setPoint(allDates);
    }

    /**
     * Presenter callback. It keeps the list, hands it to the adapter, then builds one Tip per
     * reminder from its fixed start and end times, rid, title and level. A null list leaves the
     * adapter with null data and the month with no tips.
     */
    @Override
    public void showReminders(@Nullable List<KKReminder> reminders) {
        this.reminders = reminders;
        // This restores the real empty layout. onDateChanged swaps in a blank TextView while a
        // load is pending, so the empty-state layout appears only after data has arrived.
        adapter.setEmptyView(R.layout.layout_schedule_empty, recyclerView);
        adapter.setNewData(reminders);
        AbstractDateTime currData = flatMonthView.getCurrentData();
        flatMonthView.getLastDay();
        flatMonthView.getFirstDay();
        List<FlatMonthView.Tip> allTips = new ArrayList<>();
        if (reminders != null) {
            for (KKReminder reminder : reminders) {
                long startTime = reminder.getFixedStartTime();
                long endTime = reminder.getFixedEndTime();
                FlatMonthView.Tip tip = new FlatMonthView.Tip();
                tip.setTitle(reminder.getTitle());
                tip.setId(reminder.getRid());
                tip.setStart(new DateTime(startTime));
                tip.setEnd(new DateTime(endTime));
                tip.setType(reminder.getLevel());
                allTips.add(tip);
            }
        }
        // Tips are attached to the year and month of the page the grid currently shows. Each tip's
        // start and end decide which of that month's days it covers.
        flatMonthView.setMonthTips(currData.getYear(), currData.getMonthOfYear(), allTips);
    }

    /**
     * Month-grid tap handler. It collects, in list order, the reminders whose rid appears in
     * allReminderIds, then opens the day list for them. If reminders is still null, nothing
     * happens.
     */
    @Override
    public void onDayClick(DateTime day, List<Long> allReminderIds) {
        if (reminders == null) {
            return;
        }
        List<KKReminder> remindersOfDay = new ArrayList<>();
        for (KKReminder reminder : reminders) {
            long rid = reminder.getRid();
            // rid is a long, which cannot narrow to an int index, so it is boxed and
            // List.remove(Object) runs, returning true only if that value was present. Removing
            // the id means a later reminder with the same rid is not added twice. The caller's
            // list is changed. Example: ids [7, 9] with reminders of rid 9, 5, 7 gives [9, 7] and
            // leaves ids empty.
            if (allReminderIds.remove(rid)) {
                remindersOfDay.add(reminder);
            }
        }
        ScheduleDayListActivity.startDayList(this, remindersOfDay, day.getMillis());
    }

    /**
     * Lets the user swipe from the screen edge to close the activity, because edge(true) limits
     * the gesture to the edge.
     */
    @Override
    public SlidrInterface createSlidr() {
        SlidrConfig.Builder config = new SlidrConfig.Builder();
        config.primaryColor(Color.parseColor("#FF177EE6"));
        config.secondaryColor(Color.WHITE);
        config.edge(true);
        return Slidr.attach(this, config.build());
    }

    /**
     * NCalendar selection handler. It clears the list to a blank placeholder, asks the presenter
     * for the new day, refreshes the title and brings the add button back, since a fling may have
     * faded it out.
     */
    @Override
    public void onDateChanged(DateTime dateTimeValue) {
        boolean today = ActivityUtil.isToday(dateTimeValue);
        if (todayItem != null) {
            todayItem.setVisible(!today);
            // The badge shows anchorDate's day of month as two digits, for example "05", not the
            // selected day.
            todayIcon.setText(anchorDate.toString("dd"));
        }
        adapter.setSelectedDate(dateTimeValue);
        selectedDay = dateTimeValue;
        adapter.setEmptyView(new TextView(mContext));
        adapter.setNewData(null);
        adapter.openLoadAnimation();
        presenter.loadSummaryFor(dateTimeValue);
        updateTitle();
        iaddSchedule.setAlpha(1);
        iaddSchedule.setVisibility(View.VISIBLE);
    }

    /**
     * Relies on the views bound by ButterKnife, so onCreate calls it only after bind. The adapter
     * also receives mSelfUid.
     */
    public final void initView() {
        adapter = new ScheduleAdapter(mContext, mSelfUid);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(
                adapter);

        // The header is inflated without a parent and becomes the list's first row. titleText
        // points into it, and onCreate sets its text.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_schedule_title, null);
        titleText = headerView.findViewById(R.id.text_schedule_list_title);
        adapter.addHeaderView(headerView);
        adapter.setHeaderAndEmpty(false);
        hideToolbarLine();
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position from the listener is used directly as an index into
                // reminders. Mode 1 is passed here, while the create button passes 0.
                KKReminder reminder = reminders.get(position);
                ScheduleDetailActivity.startWithReminder(mContext, 1, reminder);

            }
        });
        recyclerView.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press shows a one-entry menu. Picking delete still goes through
                // confirmDeleteReminder, which asks a second time before anything is sent.
                new AlertDialog.Builder(mContext)
                        .setItems(new String[]{getString(R.string.delete)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                                KKReminder reminder = reminders.get(position);
                                confirmDeleteReminder(reminder, position);
                            }
                        })
                        .show();

            }
        });

        // Grid page swipes go to onMonthChanged and day taps go to onDayClick.
        flatMonthView.setOnMonthChange(this);
        flatMonthView.setOnDayClickListener(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters here: views are bound first, the target uid and cached user info are
        // set before the toolbar uses them, and anchorDate is assigned before the calendar
        // listener is registered, because onDateChanged and updateTitle read it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_schedule_list);
        ButterKnife.bind(this);
        rootWatermarkLayout.setShowWaterMark(WaterMarkHelper.INSTANCE.applyWaterMarkOptionOne(this));
        changeOverFlow(new IconFontDrawable(getContext(), R.string.icon_ellipsis));
        getResources().getInteger(R.integer.ccSchedulePrimaryHue);
        llScheduleTitle.setBackgroundColor(ContextCompat.getColor(mContext, R.color.scheduleTitleBGColor));
        String uidStr = getIntent().getStringExtra("uid");
        // A missing or empty extra falls back to the signed-in uid, so "42" gives 42 and null
        // gives mSelfUid. A non-numeric string makes Long.parseLong throw NumberFormatException.
        targetUid = Long.parseLong(TextUtils.isEmpty(uidStr) ? "" + mSelfUid : uidStr);
        // The cached info gives the avatar and title something to show right away. The
        // lifecycle-bound request below then replaces it and redraws the title.
        userInfo = KKClient.getService(UserService.class).getCachedUserInfo(targetUid);
        KKClient.getService(UserService.class)
                .getUserInfo(targetUid)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<KKUserInfo>() {
                    @Override
                    public void accept(KKUserInfo userInfo) {
                        ScheduleListActivity.this.userInfo = userInfo;
                        updateTitle();
                    }
                });
        anchorDate = new DateTime();
        initView();
        // The presenter is given this activity as its view, so showDates and showReminders are
        // called back here.
        presenter = new SchedulePresenter(this);
        ncalendar.setOnCalendarChangedListener(this);
        setStatusBarColor(ContextCompat.getColor(mContext, R.color.scheduleTitleBGColor), false);
        isSelf = targetUid == mSelfUid;
        // Only the owner can add reminders from this screen. Another user's schedule hides the add
        // button and shows that user's avatar in the toolbar.
        if (isSelf) {
            iaddSchedule.setVisibility(View.VISIBLE);
            titleText.setText(R.string.kk_mine_reminder);
        } else {
            iaddSchedule.setVisibility(View.GONE);
            titleText.setText(R.string.kk_reminder);
            scheduleToolbar.showUserAvatar(targetUid, userInfo);
        }
        // The presenter gets the target uid twice: once to sync its summary and once as the user
        // for later loads.
        presenter.syncSummary(targetUid);
        presenter.setUserUid(targetUid);
        // Fades the add button by fling direction. A positive velocityY fades it to 0 alpha over
        // 300 ms and then sets it to GONE, and any other velocity makes it VISIBLE and fades it
        // back in. The listener returns false in every case, so the RecyclerView still performs
        // its normal fling.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                int itemCount = adapter.getData().size();
                // Short lists never hide the button. With 3 or 4 items it is forced fully visible
                // whatever the direction.
                if (itemCount <= 4) {
                    iaddSchedule.setAlpha(1);
                    iaddSchedule.setVisibility(View.VISIBLE);
                    return false;
                }
                if (velocityY > 0) {
                    iaddSchedule.animate()
                            .alpha(0)
                            .setDuration(300)
                            .setInterpolator(new LinearInterpolator())
                            .setListener(new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    iaddSchedule.setVisibility(View.GONE);
                                }

                            })
                            .start();
                } else {
                    iaddSchedule.animate()
                            .alpha(1)
                            .setDuration(300)
                            .setInterpolator(new LinearInterpolator())
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    iaddSchedule.setVisibility(View.VISIBLE);
                                }
                            })
                            .start();
                }
                return false;
            }
        });
        // Adds four 40 dp Space footers, which is 160 dp of empty scroll room after the last
        // reminder.
        for (int i = 0; i < 4; i++) {
            Space space = new Space(mContext);
            space.setLayoutParams(new ViewGroup.LayoutParams(0,
                    DensityUtil.dp2px(40)));
            adapter.addFooterView(space);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Search is always shown as an action and opens the search screen limited to the schedule
        // scope.
        menu.add(R.string.search)
                .setIcon(new IconFontDrawable(getContext(), R.string.icon_bt_search))
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        SearchDetailActivity.startSearch(getContext(), SearchScope.SCHEDULE);
                        return true;
                    }
                });
        MenuItem monthItem = menu.add(R.string.kk_month_view);
        IconFontDrawable monthIcon = new IconFontDrawable(getContext(), R.string.icon_nav_month);
        monthIcon.setColorRes(R.color.textColorPrimary);
        monthViewItem = monthItem
                .setIcon(monthIcon)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    // Toggles between the day view and the month grid. The branch tests the old
                    // mode, then the flag flips, the presenter gets the new show-all value and a
                    // fresh load runs for selectedDay.
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        todayItem.setVisible(false);
                        // Leaving the month grid: this restores the day-view container, the title
                        // bar's colour and zero padding, the month icon and the "month view"
                        // label.
                        if (isDayListMode) {
                            rlDayView.setVisibility(View.VISIBLE);
                            flatMonthView.setVisibility(View.GONE);
                            monthViewItem.setTitle(R.string.kk_month_view);
                            llScheduleTitle.setPadding(0, 0, 0, 0);
                            weekTitleView.setTitleTextColor(Color.parseColor("#80FFFFFF"));
                            llScheduleTitle.setBackgroundColor(ContextCompat.getColor(mContext, R.color.scheduleTitleBGColor));
                            IconFontDrawable icon = new IconFontDrawable(getContext(), R.string.icon_nav_month);
                            icon.setColorRes(R.color.textColorPrimary);
                            monthViewItem.setIcon(icon);
                        } else {
                            // Entering the month grid: the bar turns to the background colour with
                            // 16 dp side padding, the icon and label switch to the day view, and
                            // the grid scrolls to selectedDay's month.
                            IconFontDrawable icon = new IconFontDrawable(getContext(), R.string.icon_biz_nav_calendar);
                            icon.setColorRes(R.color.textColorPrimary);
                            monthViewItem.setIcon(icon);
                            llScheduleTitle.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background));
                            weekTitleView.setTitleTextColor(ContextCompat.getColor(mContext, R.color.textColorPrimary));
                            iaddSchedule.setVisibility(View.VISIBLE);
                            monthViewItem.setTitle(R.string.kk_day_view);
                            rlDayView.setVisibility(View.GONE);
                            flatMonthView.scrollToMonth(selectedDay.getYear(), selectedDay.getMonthOfYear());
                            flatMonthView.setVisibility(View.VISIBLE);
                            int padding = DensityUtil.dp2px(16);
                            llScheduleTitle.setPadding(padding, 0, padding, 0);
                        }
                        isDayListMode = !isDayListMode;
                        presenter.setShowAll(isDayListMode);
                        presenter.loadSummaryFor(selectedDay);
                        return true;
                    }
                });

        // The today badge first shows today's day of month. onDateChanged and onMonthChanged later
        // change its text.
        todayItem = menu.add(R.string.today);
        todayIcon = new DateBadgeDrawable(mContext);
        todayItem.setIcon(todayIcon);
        todayIcon.setText(new DateTime().toString("dd"));
        // The unconfirmed-reminders, other-member and settings items are added only when the
        // "simple_schedule" setting is "0". Calling equals on the literal keeps a null setting
        // from throwing.
        if ("0".equals(RecallSettings.getSetting("simple_schedule"))) {
            unConfirmItem = menu.add(R.string.kk_wait_confirm_reminder);
            IconFontDrawable unConfirmIcon = new IconFontDrawable(getContext(), R.string.icon_affirm);
            unConfirmIcon.setColorRes(R.color.textColorPrimary);
            unConfirmItem.setIcon(unConfirmIcon);
            unConfirmItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    Intent intent = new Intent(mContext, UnConfirmScheduleActivity.class);
                    startActivity(intent);
                    return true;
                }
            });
            otherReminderItem = menu.add(R.string.kk_see_other_reminder);
            IconFontDrawable otherReminderIcon = new IconFontDrawable(getContext(), R.string.icon_nav_calendarseach);
            otherReminderIcon.setColorRes(R.color.textColorPrimary);
            otherReminderItem.setIcon(otherReminderIcon);
            otherReminderItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    chooseMember();
                    return true;
                }
            });
            MenuItem settingItem = menu.add(R.string.setting).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem it) {
                    Intent intent = new Intent(mContext, ScheduleSettingActivity.class);
                    startActivity(intent);
                    return true;
                }
            });
            IconFontDrawable settingIcon = new IconFontDrawable(getContext(), R.string.icon_biz_nav_setting);
            settingIcon.setColorRes(R.color.textColorPrimary);
            settingItem.setIcon(settingIcon);
        }

        todayItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Always placed as an action but hidden at first. Date and month changes make it visible
        // once the view leaves today's date or month.
        todayItem.setVisible(false);//默认隐藏，初始化日期变化才改变显示
        todayItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // Resets both layouts: NCalendar goes to today and the month grid goes to
                // anchorDate's month.
                ncalendar.toToday();
                flatMonthView.scrollToMonth(anchorDate.getYear(), anchorDate.getMonthOfYear());
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Create-button handler. It loads the signed-in user's local corp role for the current cid. If
     * bit flag 4194304 is not set in the role's management authority, a no-authority dialog is
     * shown. Otherwise an event is reported and the detail screen opens in mode 0 with a new
     * reminder.
     */
    @OnClick(R.id.add_schedule)
    public void onCreateScheduleClick() {
        KKUserInfo selfUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();
        long cid = KKClient.getService(AuthService.class).getCid();
        KKClient.getService(CorpService.class)
                .getLocalCorpRole(cid, selfUserInfo.getmUlUid())
                .subscribe(new Consumer<KKCorpRole>() {
                    @Override
                    public void accept(KKCorpRole kkCorpRole) throws Exception {
                        if (!BitUtils.bitTest(kkCorpRole.getmManageAuthority(), 4194304)) {
                            new AlertDialog.Builder(ScheduleListActivity.this)
                                    .setTitle(getString(R.string.schedule_no_authority))
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else {
                            EventReportKt.reportNewSchedule();
                            KKReminder reminder = new KKReminder();
                            // A default time is set only in the day view, and only when the
                            // selected day is not today. It runs from 09:30 to 10:30 on
                            // selectedDay. In every other case the reminder is passed with no
                            // start or end set.
                            if (!isDayListMode && !ActivityUtil.isToday(selectedDay)) {
                                DateTime startTime = selectedDay.withHourOfDay(9).withMinuteOfHour(30);
                                reminder.setStartTime(startTime.getMillis());
                                reminder.setEndTime(startTime.plusHours(1).getMillis());
                            }
                            ScheduleDetailActivity.startWithReminder(mContext, 0, reminder);
                        }
                    }
                });
    }

    @Override
    public void attachPresenter(SchedulePresenter presenter) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop runs on both pause and destroy, so it can be called twice in a row. start runs
        // again on every resume.
        presenter.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    /**
     * Second confirmation before deletion. OK passes whether the signed-in user created the
     * reminder, which picks the request deleteReminder2 sends.
     */
    public final void confirmDeleteReminder(final KKReminder reminder, final int position) {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.kk_delete_reminder_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        deleteReminder2(reminder.getCreatorUid() == mSelfUid, reminder.getRid(), position);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                .show();
    }

    /**
     * If delete is true, deleteReminder(rid) is sent and the deleted rid is emitted. Otherwise
     * setSetting(rid, 2) is sent, and its Boolean is mapped to rid so both paths feed the same
     * Long observer. Each request has a 10 second timeout, takes one value, is bound to the
     * lifecycle and is observed on the main thread.
     */
    public final void deleteReminder2(boolean delete, final long rid, final int index) {
        BaseObserver<Long> observer = new BaseObserver<Long>(this) {
            @Override
            public void onFailure(Throwable reason) {
                showErrDialog(getString(R.string.kk_delete_reminder_fail));
            }

            @Override
            public void onSuccess(Long deletedRid) {
                // The entry is removed only if the item at index still has the returned rid. A
                // list replaced by a newer showReminders while the request ran is left alone. For
                // example, index 2 against a list that now holds 2 items is skipped.
                if (reminders != null && index < reminders.size() && reminders.get(index).getRid() == deletedRid) {
                    reminders.remove(index);
                    adapter.setNewData(reminders);
                }
            }
        };
        if (delete) {
            KKClient.getService(ReminderService.class)
                    .deleteReminder(rid)
                    .timeout(10, TimeUnit.SECONDS)
                    .take(1)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            KKClient.getService(ReminderService.class)
                    .setSetting(rid, 2)
                    .timeout(10, TimeUnit.SECONDS)
                    .compose(bindToLifecycle())
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<Boolean, Long>() {
                        @Override
                        public Long apply(Boolean aBoolean) {
                            return rid;
                        }
                    })
                    .subscribe(observer);
        }
    }

    /**
     * Opens a single-pick member chooser with calls and external contacts turned off and messages
     * allowed. The first chosen member's reminder permission is then fetched, with a 10 second
     * timeout and one value taken.
     */
    public final void chooseMember() {
        NewGroupSelector selector = new NewGroupSelector() {
            @Override
            public void onChooseResult(SoftReference<BaseActivity> activityRef, ArrayList<Identifiable> list) {
                // An empty or null pick just closes the chooser. On a non-empty pick, the chooser
                // is closed only after a successful reply, and a failure leaves it open with an
                // error dialog.
                if (list != null && list.size() > 0) {
                    final long userId = list.get(0).getId();
                    KKClient.getService(ReminderService.class).getAuth(userId)
                            .timeout(10, TimeUnit.SECONDS)
                            .take(1)
                            .subscribe(new BaseObserver<KKReminderAuth>(activityRef.get()) {
                                @Override
                                public void onFailure(Throwable reason) {
                                    activityRef.get().showErrDialog(getString(R.string.kk_request_reminder_fail));
                                }

                                @Override
                                public void onSuccess(KKReminderAuth kkReminderAuth) {
                                    if (kkReminderAuth.isGetAuth()) {
                                        // Permission granted opens a new schedule activity for
                                        // that member. Otherwise the error dialog appears on this
                                        // activity while the chooser still closes.
                                        openForUid(mContext, userId);
                                    } else {
                                        ScheduleListActivity.this.showErrDialog(getString(R.string.kk_member_no_schedule));
                                    }
                                    activityRef.get().finish();
                                }
                            });
                } else {
                    activityRef.get().finish();
                }
            }
        };

        ChooseOptions.Builder optionsBuilder = new ChooseOptions.Builder();
        optionsBuilder.setAllowCall(false);
        optionsBuilder.setAllowExternal(false);
        optionsBuilder.setAllowMessage(true);
        optionsBuilder.setMaxCount(1);
        ChooseOptions options = optionsBuilder.build();
        ChooseActivity.startChoose(mContext, selector, options);
    }

    /**
     * Month-grid page handler. The title becomes the "yyyy MMM" text, the today button appears
     * when the page's month differs from anchorDate's, and the presenter loads that month.
     */
    @Override
    public void onMonthChanged(DateTime dateTimeValue) {
        String yyyyMMM = dateTimeValue.toString("yyyy MMM");
        if (todayItem != null) {
            boolean currentMonth = ActivityUtil.isSameMonth(dateTimeValue, anchorDate);
            todayItem.setVisible(!currentMonth);
            // In month context, the badge switches from anchorDate's day to its two-digit month
            // number, for example "03".
            todayIcon.setText(anchorDate.toString("MM"));
        }
        String name = userInfo != null ? userInfo.getmSName() : "";
        if (isSelf)
            setTitle(yyyyMMM);
        else {
            // Other users' titles keep their name first, with the month after a full-width comma.
            scheduleToolbar.setTitleWithSuffix(name, "，" + yyyyMMM);
        }
        presenter.loadSummaryFor(dateTimeValue);
    }

    /**
     * The title stays empty until both anchorDate and selectedDay are set. When the year differs
     * between them, the full date is shown; otherwise month and day, plus the today label when
     * selectedDay is today.
     */
    public final void updateTitle() {
        // The name stays empty until userInfo exists, from either the cache or the request in
        // onCreate.
        String name = userInfo != null ? userInfo.getmSName() : "";
        String title = "";
        if (anchorDate != null && selectedDay != null) {
            if (anchorDate.getYear() != selectedDay.getYear()) {
                title = TimeFormatUtils.formatDate(selectedDay.getMillis());
            } else if (ActivityUtil.isToday(selectedDay)) {
                title = TimeFormatUtils.formatMonthDay(selectedDay.getMillis()) + " " + TimeFormatUtils.getTodayLabel();
            } else {
                title = TimeFormatUtils.formatMonthDay(selectedDay.getMillis());
            }
        }
        // The signed-in user's schedule uses the plain activity title. Another user's schedule
        // always gets the name and comma prefix, even while the date part is still empty.
        if (isSelf)
            setTitle(title);
        else {
            scheduleToolbar.setTitleWithSuffix(name, "，" + title);
        }
    }
}
