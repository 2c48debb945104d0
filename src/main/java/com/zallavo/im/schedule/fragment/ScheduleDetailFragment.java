/*
 * Shows one reminder (schedule) read-only and lets the current user act on it: accept or refuse an
 * invitation, turn their own alert on or off, leave or delete it, add invitees, edit it, or start
 * a new one from it. onCreateView takes the reminder and its id from the arguments, and
 * loadReminder fetches it through ReminderService. Every fetch or action result replaces the
 * shared reminder field and calls refreshReminderState, which runs canRefresh and then redraws
 * every row. While the page is resumed, observeReminderSummary polls summaries and refetches when
 * the shown rid changes. The menu items exist only after onCreateOptionsMenu runs, so
 * refreshReminderState null-checks them.
 */
package com.zallavo.im.schedule.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.quaralia.ccim.R;
import com.zallavo.im.schedule.ScheduleDetailActivity;
import com.zallavo.im.schedule.UserListActivity;
import com.zallavo.im.schedule.ui.WithSubTextView;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.kkbizbase.watermark.WaterMarkLinearLayout;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.KKCorpRole;
import com.zallavo.sdk.wrapper.schedule.KKReminder;
import com.zallavo.sdk.wrapper.schedule.KKReminderAttachment;
import com.zallavo.sdk.wrapper.schedule.KKReminderUid;
import com.zallavo.sdk.wrapper.schedule.ReminderService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.schedule.files.ScheduleFileAdapter;
import app.lifecycle.BaseObserver;
import app.chat.forward.BootSourceSelector;
import app.helper.EventReportKt;
import app.chat.data.DataItem;
import app.chat.data.Identifiable;
import app.choose2.ChooseOptions;
import app.choose2.ChooseOptionsFactory;
import app.user.model.UserItem;
import app.watermark.WaterMarkHelper;
import app.common.Logger;
import app.common.density.DensityUtil;
import app.logging2.PrintErrorConsumer;
import app.logging2.BitUtils;
import app.recycler.decor.DividerDrawable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import org.joda.time.DateTime;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @description: 日程查看fragment
 */
public class ScheduleDetailFragment extends BaseScheduleFragment {

    @BindView(R.id.layout_title_label_container) public LinearLayout llTitleLabelContainer;
    @BindView(R.id.layout_title_container) public LinearLayout llTitleContainer;
    @BindView(R.id.layout_confirm) public LinearLayout llConfirm;
    @BindView(R.id.layout_schedule_start_time) public LinearLayout llScheduleStartTime;
    @BindView(R.id.layout_schedule_end_time) public LinearLayout llScheduleEndTime;

    @BindView(R.id.wst_invite) public WithSubTextView wstInvite;
    @BindView(R.id.wst_wait_confirm) public WithSubTextView wstWaitConfirm;
    @BindView(R.id.wst_full_day) public WithSubTextView wstFullDay;
    @BindView(R.id.wst_remind) public WithSubTextView wstRemind;
    @BindView(R.id.wst_repeat) public WithSubTextView wstRepeat;
    @BindView(R.id.wst_attachment_file) public WithSubTextView wstAttachmentFile;
    @BindView(R.id.wst_desc) public WithSubTextView wstDesc;
    @BindView(R.id.wst_address) public WithSubTextView wstAddress;

    @BindView(R.id.tv_schedule_title) public TextView textScheduleTitle;
    @BindView(R.id.tv_schedule_start_time_day) public TextView textStartTimeDay;
    @BindView(R.id.tv_schedule_end_time_day) public TextView textEndTimeDay;
    @BindView(R.id.tv_schedule_start_time) public TextView textStartTime;
    @BindView(R.id.tv_schedule_end_time) public TextView textEndTime;
    @BindView(R.id.tv_label_team) public TextView textLabelTeam;
    @BindView(R.id.tv_label_private) public TextView textLabelPrivate;
    @BindView(R.id.tv_label_important) public TextView textLabelImportant;
    @BindView(R.id.rv_attachment) public RecyclerView attachmentRecyclerView;
    @BindView(R.id.root_watermark_layout) public WaterMarkLinearLayout rootWatermarkLayout;

    /**
     * Set just before opening the edit or create page, which may change the reminder.
     * onFragmentResume reads it, refetches the reminder, and clears it.
     */
    public boolean needRefresh;
    /**
     * Cached result of isPendingConfirm from the last refreshReminderState. updateRemindView and
     * onReminderLongClick read it, so it must be set before updateRemindView runs.
     */
    public boolean waitingConfirm;
    public MenuItem deleteMenuItem;
    public MenuItem createMenuItem;
    public MenuItem editMenuItem;
    public MenuItem inviteMenuItem;
    /**
     * Index picked in the refuse dialog's single-choice list. It starts at 0, matching the
     * dialog's preselected first item.
     */
    public int refuseChoice;
    /**
     * Replaced with a new adapter on every refreshReminderState that finds attachments.
     */
    public ScheduleFileAdapter attachmentAdapter;

    /**
     * Kept across view recreation, so the layout is inflated, bound and loaded only the first time
     * onCreateView runs.
     */
    public View rootView;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_schedule_detail, container, false);
            ButterKnife.bind(this, rootView);
            setTitle(getString(R.string.kk_reminder_detail));
            rootWatermarkLayout.setShowWaterMark(WaterMarkHelper.INSTANCE.applyWaterMarkOptionOne(getActivity()));
            // The caller may pass a full reminder under "data". When it is present, it is drawn at
            // once, before the network load finishes.
            reminder = getArguments().getParcelable("data");
            if (reminder != null) {
                reminderId = reminder.getRid();
                refreshReminderState();
            }

            // 参数中非0的rid优先于数据中的rid
            String uidStr = getArguments().getString("rid", "" + reminderId);
            // The default is the id from "data", so with no "rid" argument the value round-trips.
            // For example, data rid 42 with no argument gives 42, an argument "7" gives 7, and "0"
            // keeps 42. A non-numeric string makes parseLong throw.
            long uid = Long.parseLong(uidStr);
            if (uid != 0) {
                reminderId = uid;
            }

            // Reached with 0 or less when neither the argument nor the data supplies an id; the
            // page then shows an error and closes after one second.
            if (reminderId <= 0) {
                showErrDialog(getString(R.string.kk_load_reminder_err));
                finishAfter(1000);
            } else {
                loadReminder(reminderId);
            }
        }
        return rootView;
    }

    @Override public void onFragmentResume() {
        super.onFragmentResume();
        // The flag is cleared right after the request is sent, not on success. A failed refresh is
        // only logged and is not retried on a later resume.
        if (needRefresh && reminder != null) {
            KKClient.getService(ReminderService.class)
                    .getReminder(mUid, Arrays.asList(reminder.getRid()))
                    .timeout(30, TimeUnit.SECONDS)
                    .take(1)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<KKReminder>>() {
                        @Override public void accept(List<KKReminder> reminders) {
                            // An empty or null result leaves the current reminder on screen.
                            if (reminders != null && !reminders.isEmpty()) {
                                reminder = reminders.get(0);
                                refreshReminderState();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override public void accept(Throwable throwable) throws Exception {
                            Logger.errorWithThrowable("refresh reminder fail", throwable);
                        }
                    });
            needRefresh = false;
        }
        // Runs on every resume because the subscriptions it makes end at pause.
        observeReminderSummary();
    }

    @Override
    public void refreshReminderState() {
        // Runs before the guard, so whatever the base class derives from the reminder is updated
        // even when canRefresh then closes the page.
        super.refreshReminderState();
        // canRefresh shows an error and schedules the page to finish when the reminder is missing,
        // cancelled, deleted or carries an error code. Nothing below runs in that case.
        if (!canRefresh()) return;
        // Both menu items are created together in onCreateOptionsMenu, so a non-null edit item
        // means the delete item also exists.
        if (editMenuItem != null) {
            editMenuItem.setVisible(isCreator);
            deleteMenuItem.setVisible(selfInReminder);
        }

        if (inviteMenuItem != null) {
            inviteMenuItem.setVisible(isCreator);
            inviteMenuItem.setVisible(selfInReminder);
        }

        // Computed before updateRemindView below, which reads waitingConfirm.
        waitingConfirm = isPendingConfirm();
        if (waitingConfirm) {
            llConfirm.setVisibility(View.VISIBLE);
        } else {
            llConfirm.setVisibility(View.GONE);
        }
        textScheduleTitle.setText(reminder.getTitle());
        textLabelPrivate.setVisibility(reminder.isPrivacy() ? View.VISIBLE : View.GONE);
        // Any non-zero level counts as important. updateTitleMaxWidth uses the same test to
        // reserve room for this label.
        textLabelImportant.setVisibility(reminder.getLevel() != 0 ? View.VISIBLE : View.GONE);

        final List<KKReminderAttachment> reminderAttachments = reminder.getmAttachments();
        if (reminderAttachments == null || reminderAttachments.size() == 0) {
            wstAttachmentFile.setVisibility(View.GONE);
            attachmentRecyclerView.setVisibility(View.GONE);
        } else {
            // The attachment count fills the format string. For example, three attachments
            // substitute "3" into kk_attachment_file.
            String title = String.format(getString(R.string.kk_attachment_file), String.valueOf(reminderAttachments.size()));
            wstAttachmentFile.setTitleText(title);
            wstAttachmentFile.setVisibility(View.VISIBLE);
            attachmentRecyclerView.setVisibility(View.VISIBLE);
            attachmentAdapter = new ScheduleFileAdapter(getContext(), reminderAttachments, false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            attachmentRecyclerView.addItemDecoration(new DividerDrawable(getContext(), 1));
            attachmentRecyclerView.setLayoutManager(linearLayoutManager);
            attachmentRecyclerView.setAdapter(attachmentAdapter);
        }

        // The remark row is hidden for a null or empty remark, but its text is still set either
        // way.
        wstDesc.setVisibility(TextUtils.isEmpty(reminder.getRemark()) ? View.GONE : View.VISIBLE);
        wstDesc.setSubText(reminder.getRemark());

        wstAddress.setVisibility(TextUtils.isEmpty(reminder.getAddress()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(reminder.getAddress())) {
            wstAddress.setTitleText(reminder.getAddress());
        }

        bindTimeViews(reminder, textStartTimeDay, textEndTimeDay, textStartTime, textEndTime);
        updateWaitConfirm(reminder);

        updateInviteView(reminder);
        bindRepeat(reminder, wstRepeat);
        updateRemindView();
        wstFullDay.setVisibility(reminder.isFullDay() ? View.VISIBLE : View.GONE);

        updateTitleMaxWidth();
    }

    public final void updateWaitConfirm(KKReminder reminder) {
        // Collects every participant whose confirm state is 0, meaning not yet answered. These
        // feed the wait-confirm row, which is hidden when there are none.
        final List<KKReminderUid> reminderUids = reminder.getReminderUids();
        List<KKReminderUid> unConfirmedUids = new ArrayList<>();

        for (KKReminderUid reminderUid : reminderUids) {
            if (reminderUid.getConfirm() == 0) {
                unConfirmedUids.add(reminderUid);
            }
        }

        bindInviteUsers(unConfirmedUids, reminder.getUserCount(), 0, wstWaitConfirm, false, 0L);

        if (unConfirmedUids.isEmpty()) {
            wstWaitConfirm.setVisibility(View.GONE);
        } else {
            wstWaitConfirm.setVisibility(View.VISIBLE);
        }
    }

    public final void updateTitleMaxWidth() {
        // Reserves 40dp for each shown label, privacy and important, plus a 30dp margin. For
        // example, on a 1080px screen at 3x density with both labels: 1080 - 2*120 - 90 = 750px.
        int iconWidth = DensityUtil.dp2px(40);
        int iconSize = 0;
        iconSize += reminder.isPrivacy() ? 1 : 0;
        iconSize += reminder.getLevel() != 0 ? 1 : 0;
        int maxWidth = DensityUtil.screenWidth - (iconWidth * iconSize) - DensityUtil.dp2px(30);
        textScheduleTitle.setMaxWidth(maxWidth);
    }

    /**
     * Answers whether the current user's alert is on. It defaults to true, and only changes for a
     * reminder whose reminderWho is not 1, viewed by a participant who is not the creator. In that
     * case the user's own uid row decides: reminderSetting 1 gives true, any other value gives
     * false. No matching row keeps true.
     */
    public final boolean hasReminder() {
        boolean hasReminder = true;
        boolean isPrivate = !(reminder.getReminderWho() == 1);
        if (isPrivate && selfInReminder && !isCreator) {
            List<KKReminderUid> reminderUids = reminder.getReminderUids();
            if (reminderUids != null) {
                for (KKReminderUid reminderUid : reminderUids) {
                    if (reminderUid.getUid() == mUid) {
                        hasReminder = reminderUid.getReminderSetting() == 1;
                        break;
                    }
                }
            }
        }
        return hasReminder;
    }

    public final void observeReminderSummary() {
        // Asks the service to sync summaries every 10 seconds, starting 10 seconds after
        // subscription. The ticks stop at the fragment's PAUSE event.
        Observable.interval(10, TimeUnit.SECONDS)
                .compose(bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.PAUSE))
                .subscribe(new Consumer<Long>() {
                    @Override public void accept(Long aLong) {
                        KKClient.getService(ReminderService.class)
                                .syncSummary(mUid);
                    }
                });

        // Summary changes are filtered to the rid on screen, refetched, and applied only if the
        // returned reminder still has that rid. This guards against the field having changed while
        // the fetch ran.
        KKClient.getService(ReminderService.class)
                .observeSummaryChange()
                .compose(bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.PAUSE))
                .filter(new Predicate<Long>() {
                    @Override public boolean test(Long rid) {
                        return reminder != null && reminder.getRid() == rid;
                    }
                })
                .flatMap(new Function<Long, ObservableSource<List<KKReminder>>>() {
                    @Override public Observable<List<KKReminder>> apply(Long rid) {
                        return KKClient.getService(ReminderService.class).getReminder(mUid, Arrays.asList(rid));
                    }
                })
                .subscribe(new Consumer<List<KKReminder>>() {
                    @Override public void accept(List<KKReminder> reminders) throws Exception {
                        if (reminders.size() > 0) {
                            KKReminder reminder1 = reminders.get(0);
                            if (reminder1.getRid() == reminder.getRid()) {
                                reminder = reminder1;
                                refreshReminderState();
                            }
                        }
                    }
                });
    }

    /**
     * True only when the viewer is not the creator, the reminder requires confirmation, and the
     * viewer's own participant row still has confirm 0. A viewer with no row gets false.
     */
    public final boolean isPendingConfirm() {
        if (reminder.getCreatorUid() == mUid || !reminder.isConfirm()) return false;
        List<KKReminderUid> reminderUids = reminder.getReminderUids();
        if (reminderUids != null) {
            for (KKReminderUid reminderUid : reminderUids) {
                if (reminderUid.getUid() == mUid && reminderUid.getConfirm() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shared by the first load and by the reload after an alert setting change. The result list is
     * searched for the field reminderId, not for the parameter.
     */
    public final void loadReminder(long reminderId) {
        KKClient.getService(ReminderService.class)
                .getReminder(mUid, Arrays.asList(reminderId))
                .timeout(30, TimeUnit.SECONDS)
                .take(1)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<KKReminder>>(this) {
                    // The loading indicator is shown only on the first load, while nothing is on
                    // screen yet.
                    @Override public boolean shouldShowLoading() {
                        return reminder == null;
                    }

                    // When a reminder with a title is already shown, a failed reload only shows a
                    // toast and keeps it. Otherwise the page shows an error and closes.
                    @Override public void onFailure(Throwable throwable) {
                        if (reminder != null && !TextUtils.isEmpty(reminder.getTitle())) {
                            Toast.makeText(getContext(), R.string.kk_refresh_reminder_fail, Toast.LENGTH_SHORT).show();
                        } else {
                            showErrorAndFinish(getString(R.string.kk_load_reminder_err));
                        }
                    }

                    @Override public void onSuccess(List<KKReminder> reminders) {
                        // An empty result leaves the page as it is; no error is shown.
                        if (reminders == null || reminders.isEmpty()) return;
                        for (KKReminder reminder : reminders) {
                            if (ScheduleDetailFragment.this.reminderId == reminder.getRid()) {
                                ScheduleDetailFragment.this.reminder = reminder;
                                refreshReminderState();
                                break;
                            }
                        }
                    }
                });
    }

    public final void refuseReminder(int refuseType) {
        // Sends confirm state 2 for this rid; accepting sends 1. The returned reminder replaces
        // the field, so the confirm bar is recomputed.
        KKClient.getService(ReminderService.class).confirmReminder(reminder.getRid(), 2)
                .timeout(30, TimeUnit.SECONDS)
                .take(1)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<KKReminder>(ScheduleDetailFragment.this) {
                    @Override
                    public void onFailure(Throwable throwable) {
                        showErrDialog(getString(R.string.kk_refuse) + getString(R.string.failure));
                    }

                    @Override
                    public void onSuccess(KKReminder reminderResult) {
                        reminder = reminderResult;
                        refreshReminderState();
                    }
                });
    }

    /**
     * Changes the viewer's own alert setting for this reminder. Callers pass 1 to add the alert, 0
     * to cancel it, and 2 for a non-creator deleting the reminder. With 2, success closes the
     * activity; any other value reloads the reminder.
     */
    public final void setReminderSetting(final int setting) {
        KKClient.getService(ReminderService.class).setSetting(reminder.getRid(), (setting))
                .timeout(30, TimeUnit.SECONDS)
                .take(1)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>(this) {
                    @Override public void onFailure(Throwable throwable) {
                        showErrDialog(getString(setting == 2 ? R.string.kk_delete_fail : R.string.kk_set_reminder_fail));
                    }

                    @Override public void onSuccess(Boolean aBoolean) {
                        if (setting == 2) {
                            getActivity().finish();
                        } else {
                            loadReminder(reminderId);
                        }
                    }
                });
    }

    /**
     * Checks run in this order: missing reminder, negative fixed start or end time, the viewer's
     * own setting 2 as a non-creator, then a non-zero error code. The null check must come first
     * because every later check dereferences the reminder. Each failure shows a message, arranges
     * for the page to close, and returns false.
     */
    @Override public boolean canRefresh() {
        if (reminder == null) {
            showErrDialog(getString(R.string.kk_load_reminder_err));
            finishAfter(1000);
            return false;
        }
        if (reminder.getFixedEndTime() < 0 || reminder.getFixedStartTime() < 0) {
            showErrDialog(getString(R.string.kk_load_reminder_cancelled));
            finishAfter(1000);
            return false;
        }

        if (reminder.getCreatorUid() != mUid) {
            List<KKReminderUid> reminderUids = reminder.getReminderUids();
            if (reminderUids != null) {
                for (KKReminderUid reminderUid : reminderUids) {
                    if (reminderUid.getUid() == mUid) {
                        if (reminderUid.getReminderSetting() == 2) {
                            showErrorAndFinish(getString(R.string.kk_reminder_being_delete));
                            return false;
                        }
                    }
                }
            }
        }

        long errCode = reminder.getErrCode();
        if (errCode != 0) {
            // One specific error code gets the kk_reminder_been_delete message; every other
            // non-zero code gets the generic detail error.
            if (errCode == 10003204) {
                showErrorAndFinish(getString(R.string.kk_reminder_been_delete));
            } else {
                showErrorAndFinish(getString(R.string.kk_reminder_detail_err));
            }
            return false;
        }

        return true;
    }

    @Override
    public void bindRepeat(KKReminder reminder, WithSubTextView wstRepeat) {
        super.bindRepeat(reminder, wstRepeat);
        int repeat = reminder.getRepeat();
        // The repeat value indexes the schedule_repeat string array. It is hidden at 0 or when it
        // is out of range. For example, with a five-entry array, only values 1 to 4 show the row.
        int length = getResources().getStringArray(R.array.schedule_repeat).length;
        if (repeat == 0 || repeat >= length) {
            wstRepeat.setVisibility(View.GONE);
        } else {
            wstRepeat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds four items: edit, add invitee, create new, and delete. Their visibility depends on the
     * base-class flags isCreator and selfInReminder, which refreshReminderState updates later.
     */
    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        editMenuItem = menu.add(R.string.edit);
        editMenuItem.setIcon(R.drawable.bt_edit_schedule);
        inviteMenuItem = menu.add(R.string.add_inviter);
        inviteMenuItem.setIcon(R.drawable.icon_inviter);
        inviteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                EventReportKt.reportMemberSchedule();
                List<KKReminderUid> reminderUids = reminder.getReminderUids();
                ArrayList<Integer> depts = reminder.getDepts();
                // The chooser is preloaded with every current participant, the viewer and the
                // creator. These uids are both preselected and matched, so existing members start
                // checked. The reminder's department ids are passed as selected ids.
                List<Long> selectedIds = new ArrayList<>();
                if (reminderUids != null) {
                    for (KKReminderUid reminderUid : reminderUids) {
                        selectedIds.add(reminderUid.getUid());
                    }
                }
                selectedIds.add(mUid);
                BootSourceSelector chooseResultHandler = new BootSourceSelector() {
                    @Override
                    public void onChooseResult(SoftReference<BaseActivity> act, ArrayList<Identifiable> items) {
                        BaseActivity activity = act.get();
                        // The picker is closed before the reminder is rebuilt from the choice. The
                        // host's person picker hands back this page instead, which stays open.
                        if (activity instanceof ChooseActivity) {
                            activity.finish();
                        }
                        ArrayList<Integer> depts = reminder.getDepts();
                        // The reminder's department list is cleared before items is checked. A
                        // null result therefore drops the departments locally without sending any
                        // change.
                        depts.clear();
                        if (items != null) {
                            List<KKReminderUid> reminderUids = new ArrayList<>();
                            // 创建者计入人数
                            int userCount = 1;
                            for (Identifiable item : items) {
                                // The creator is already counted in the starting userCount of 1,
                                // so a chosen creator is skipped rather than counted twice.
                                if (item.getId() == reminder.getCreatorUid()) {
                                    continue;
                                }
                                // Data type 3 items become participant rows, one count each. Type
                                // 4 items are departments: the department id is recorded, and its
                                // member count is added when the item is a DataItem. For example,
                                // 2 users plus a department with "5" members gives 1 + 2 + 5 = 8.
                                if (item.getDataType() == 3) {
                                    KKReminderUid reminderUid = new KKReminderUid();
                                    reminderUid.setUid(item.getId());
                                    reminderUids.add(reminderUid);
                                    userCount++;
                                }
                                if (item.getDataType() == 4) {
                                    if (item instanceof DataItem) {
                                        DataItem deptItem = (DataItem) item;
                                        int memberCount = 0;
                                        try {
                                            // An unparsable member count is treated as 0 rather
                                            // than failing the whole selection.
                                            memberCount = Integer.valueOf(deptItem.getMemberCount());
                                        } catch (NumberFormatException e) {
                                        }
                                        userCount += memberCount;
                                    }
                                    depts.add((int) item.getId());
                                }
                            }
                            reminder.setReminderUids(reminderUids);
                            reminder.setDepts(depts);
                            // The reminder is a team reminder when it has any invited user or any
                            // department.
                            boolean isTeam = !reminderUids.isEmpty() || !depts.isEmpty();
                            reminder.setTeam(isTeam);
                            reminder.setUserCount(userCount);
                            // The invitee row is redrawn from the local edit before the server
                            // call. On success the reminder is fetched again so the screen shows
                            // the stored state; on failure only an error dialog is shown.
                            updateInviteView(reminder);
                            KKClient.getService(ReminderService.class).modifyReminder(reminder)
                                    .timeout(30, TimeUnit.SECONDS)
                                    .take(1)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(bindToLifecycle())
                                    .subscribe(new BaseObserver<KKReminder>(ScheduleDetailFragment.this) {
                                        @Override
                                        public void onFailure(Throwable throwable) {
                                            showErrDialog(getString(R.string.kk_edit_remider_fail));
                                        }

                                        @Override
                                        public void onSuccess(KKReminder modifyReminder) {
                                            KKClient.getService(ReminderService.class)
                                                    .getReminder(mUid, Arrays.asList(reminder.getRid()))
                                                    .timeout(30, TimeUnit.SECONDS)
                                                    .take(1)
                                                    .compose(bindToLifecycle())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Consumer<List<KKReminder>>() {
                                                        @Override
                                                        public void accept(List<KKReminder> reminders) {
                                                            if (reminders != null && !reminders.isEmpty()) {
                                                                reminder = reminders.get(0);
                                                                refreshReminderState();
                                                            }
                                                        }
                                                    }, new Consumer<Throwable>() {
                                                        @Override public void accept(Throwable throwable) throws Exception {
                                                            Logger.errorWithThrowable("refresh reminder fail", throwable);
                                                        }
                                                    });
                                        }
                                    });
                        }
                    }
                };
                boolean inList = false;
                for (Long uid : selectedIds) {
                    if (uid == reminder.getCreatorUid()) {
                        inList = true;
                        break;
                    }
                }
                if (!inList) {
                    selectedIds.add(reminder.getCreatorUid());
                }
                ChooseOptions.Builder optionsBuilder = ChooseOptionsFactory.createBuilder();
                optionsBuilder.setAllowExternal(false);
                optionsBuilder.setSelectedIds(depts);
                optionsBuilder.addUidMatcher(selectedIds);
                optionsBuilder.setPreselectedUids(selectedIds);
                ChooseOptions chooseOptions = optionsBuilder.build();
                ChooseActivity.startChoose(getContext(), chooseResultHandler, chooseOptions);
                return true;
            }
        });
        createMenuItem = menu.add(R.string.create_new_schedule);
        deleteMenuItem = menu.add(R.string.delete);
        createMenuItem.setIcon(R.drawable.bt_edit_schedule);
        deleteMenuItem.setIcon(R.drawable.bt_delete_schedule);
        editMenuItem.setVisible(isCreator);
        createMenuItem.setVisible(true);
        deleteMenuItem.setVisible(selfInReminder);
        editMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
                // Set before leaving so that onFragmentResume refetches whatever the edit page
                // saved.
                needRefresh = true;
                ScheduleDetailActivity.startWithReminder(getContext(), 2, reminder);
                return true;
            }
        });

        createMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
                KKUserInfo selfUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();
                long cid = KKClient.getService(AuthService.class).getCid();
                // The corp role is looked up for the viewer's uid in the current corp. Creating a
                // schedule is allowed only when the role's manage-authority value passes the bit
                // test against this constant.
                KKClient.getService(CorpService.class).getLocalCorpRole(cid, selfUserInfo.getmUlUid())
                        .compose(bindToLifecycle())
                        .subscribe(new Consumer<KKCorpRole>() {
                            @Override
                            public void accept(KKCorpRole corpRole) throws Exception {
                                if (!BitUtils.bitTest(corpRole.getmManageAuthority(), 4194304)) {
                                    new AlertDialog.Builder(getContext())
                                            .setTitle(getString(R.string.schedule_no_authority))
                                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                } else {
                                    // The shown reminder object is reused and changed in place as
                                    // a template for the new one. needRefresh makes the next
                                    // resume refetch this rid from the server, which replaces the
                                    // changed copy.
                                    needRefresh = true;
                                    DateTime now = new DateTime();
                                    DateTime targetTime;
                                    // Rounds the start up to the next half hour. Seconds and
                                    // milliseconds are kept. For example, 10:12:40 becomes
                                    // 10:30:40, and 10:45 becomes 11:00 after taking off 45
                                    // minutes and adding one hour. The end is one hour after the
                                    // start.
                                    if (now.getMinuteOfHour() < 30) {
                                        targetTime = now.plusMinutes(30 - now.getMinuteOfHour());
                                    } else {
                                        targetTime = now.plusMinutes(-now.getMinuteOfHour()).plusHours(1);
                                    }
                                    reminder.setStartTime(targetTime.getMillis());
                                    reminder.setEndTime(targetTime.plusHours(1).getMillis());
                                    // The viewer becomes the creator of the copy. The alert,
                                    // audience and repeat are reset to fixed values, and
                                    // attachments, address and remark are cleared.
                                    long originCreatorUid = reminder.getCreatorUid();
                                    reminder.setCreatorUid(mUid);
                                    reminder.setCreatorCid(mCid);
                                    reminder.setCreatorName(selfUserInfo.getmSName());
                                    reminder.setReminderTime(900);
                                    reminder.setReminderWho(0);
                                    reminder.setRepeat(0);
                                    reminder.setmAttachments(null);
                                    reminder.setAddress("");
                                    reminder.setRemark("");
                                    List<KKReminderUid> reminderUids = reminder.getReminderUids();
                                    if (reminderUids != null) {
                                        // The viewer is removed from the participants, since they
                                        // are now the creator. The old creator is added as a
                                        // participant unless the viewer was already the creator.
                                        Iterator<KKReminderUid> iterator = reminderUids.iterator();
                                        while (iterator.hasNext()) {
                                            if (iterator.next().getUid() == mUid) {
                                                iterator.remove();
                                            }
                                        }
                                        if (mUid != originCreatorUid) {
                                            KKReminderUid reminderUid = new KKReminderUid();
                                            reminderUid.setUid(originCreatorUid);
                                            reminderUids.add(reminderUid);
                                        }
                                    }
                                    ScheduleDetailActivity.startWithReminder(getContext(), 3, reminder);
                                }
                            }
                        }, new PrintErrorConsumer("create new schedule"));
                return true;
            }
        });
        deleteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.kk_delete_reminder_confirm)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // A creator deletes the reminder on the server. Anyone else only
                                // sets their own setting to 2, which leaves the reminder in place
                                // for the other participants.
                                if (isCreator) {
                                    deleteReminder3();
                                } else {
                                    setReminderSetting(2);
                                }
                            }
                        }).show();
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    public final void updateInviteView(KKReminder reminder) {
        List<KKReminderUid> reminderUids = reminder.getReminderUids();
        // Without participant rows the invitee row is hidden, and the team label keeps its
        // previous visibility.
        if (reminderUids != null && !reminderUids.isEmpty()) {
            wstInvite.setVisibility(View.VISIBLE);
            // 已确认或已拒绝的人员
            List<KKReminderUid> refuseUids = new ArrayList<>();
            for (KKReminderUid reminderUid : reminderUids) {
                if (reminderUid.getConfirm() == 0) {
                    continue;
                }
                refuseUids.add(reminderUid);
            }
            // bindInviteUsers returns a count. The team label is shown only when that count is
            // above 1.
            int count = bindInviteUsers(refuseUids, reminder.getUserCount(), 0, wstInvite, false, reminder.getCreatorUid());
            if (count > 1) {
                textLabelTeam.setVisibility(View.VISIBLE);
            } else {
                textLabelTeam.setVisibility(View.GONE);
            }
        } else {
            wstInvite.setVisibility(View.GONE);
        }
    }

    public final void updateRemindView() {
        // The creator always sees the alert row. Others see it only as participants, and only when
        // reminderWho is neither 1 nor 3.
        boolean hasReminder = hasReminder();
        boolean showReminder;
        if (isCreator) {
            showReminder = true;
        } else {
            boolean availableReminder = !(reminder.getReminderWho() == 1 || reminder.getReminderWho() == 3);
            showReminder = selfInReminder && availableReminder;
        }
        // The close icon beside the alert row is shown only to a non-creator who is not waiting to
        // confirm and whose alert is on. Tapping it goes through the same cancel flow as a long
        // press.
        boolean showEditHint = !isCreator && !waitingConfirm && hasReminder;

        wstRemind.setVisibility(showReminder ? View.VISIBLE : View.GONE);
        if (showReminder) {
            bindTitle(reminder, wstRemind);
        }
        // A participant whose alert is off sees the add-reminder prompt as the row title. This
        // replaces the title bindTitle set.
        if (!isCreator && selfInReminder && !hasReminder) {
            wstRemind.setTitleText(getString(R.string.kk_add_reminder));
        }
        ImageView ivRight = wstRemind.getIvRight();
        ivRight.setVisibility(showEditHint ? View.VISIBLE : View.GONE);
        ivRight.setImageResource(isCreator ? R.drawable.ic_right : R.drawable.cc_icon_close);
        if (showEditHint) {
            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onReminderLongClick();
                }
            });
        } else {
            ivRight.setOnClickListener(null);
        }
    }

    @OnClick(R.id.wst_invite)
    public void onInviteUserClick() {
        KKReminder reminder1 = reminder;
        if (reminder1 == null) {
            return;
        }
        List<KKReminderUid> reminderUids = reminder1.getReminderUids();
        // The list opens with two tabs: confirmed users and refused users. The creator is added
        // first under the kk_creator label. Participants with confirm 1 go to the first tab and
        // those with 2 to the second. Confirm 0 users are left out; the wait-confirm row lists
        // them. With no participants, both lists are empty.
        List<UserItem> confirmedUsers = new ArrayList<>();//已确认用户
        List<UserItem> unConfirmedUsers = new ArrayList<>();//未接受日程用户
        if (reminderUids != null && !reminderUids.isEmpty()) {
            UserItem userItem = new UserItem();
            userItem.uid = reminder.getCreatorUid();
            userItem.name = getString(R.string.kk_creator);
            confirmedUsers.add(userItem);
            for (KKReminderUid uid : reminderUids) {
                if (uid.getUid() == reminder.getCreatorUid()) {
                    continue;
                }
                UserItem item = new UserItem();
                item.uid = uid.getUid();
                switch (uid.getConfirm()) {
                    case 1:
                        confirmedUsers.add(item);
                        break;
                    case 2:
                        unConfirmedUsers.add(item);
                        break;
                }
            }
        }
        UserListActivity.launchForResult(getActivity(), getString(R.string.kk_inviter), new String[]{
                getString(R.string.kk_confirmed), getString(R.string.kk_refused)},
                Arrays.asList(confirmedUsers, unConfirmedUsers),
                false, 0);
    }

    @OnClick(R.id.wst_remind)
    public void onReminderClick() {

        // Only a non-creator whose alert is off gets past this check. Such a user is asked whether
        // to add the alert, which sends setting 1.
        if (hasReminder() || isCreator) {
            return;
        }
        if (selfInReminder) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.kk_ask_add_reminder)
                    .setMessage(reminderText(reminder))
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    setReminderSetting(1);
                }
            }).show();
        }
    }

    @OnLongClick(R.id.wst_remind)
    public boolean onReminderLongClick() {

        // Only a participant who is not the creator, has the alert on, and is not waiting to
        // confirm may cancel it, which sends setting 0. Every path returns true, so the long press
        // is always consumed.
        if (!hasReminder() || isCreator || !selfInReminder) {
            return true;
        }
        boolean ignoreReminder = reminder.getCreatorUid() == mUid || waitingConfirm;
        if (ignoreReminder) {
            return true;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.kk_cancel_reminder_confirm)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                setReminderSetting(0);
            }
        }).show();
        return true;
    }

    @OnClick(R.id.tv_confirm_accept)
    public void onTextAcceptClicked() {
        // Sends confirm state 1. The returned reminder replaces the field, and the refresh then
        // hides the confirm bar because isPendingConfirm becomes false.
        KKClient.getService(ReminderService.class)
                .confirmReminder(reminder.getRid(), 1)
                .timeout(30, TimeUnit.SECONDS)
                .take(1)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<KKReminder>(ScheduleDetailFragment.this) {
                    @Override
                    public void onFailure(Throwable throwable) {
                        showErrDialog(getString(R.string.confirm) + getString(R.string.failure));
                    }

                    @Override
                    public void onSuccess(KKReminder reminderResult) {
                        reminder = reminderResult;
                        refreshReminderState();
                    }
                });
    }

    @OnClick(R.id.tv_confirm_reject)
    public void onTextRefuseClicked() {
        // The positive button, kk_wait_later, only closes the dialog. The negative button refuses
        // with the recorded choice.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.kk_refuse_hint)
                .setSingleChoiceItems(new String[]{
                        getString(R.string.kk_other_plan),
                        getString(R.string.kk_no_invite)
                }, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refuseChoice = which;
                    }
                })
                .setPositiveButton(R.string.kk_wait_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.kk_refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        refuseReminder(refuseChoice);
                    }
                }).show();
    }

    @OnClick(R.id.wst_wait_confirm)
    public void onWaitConfirmClick() {
        // Lists every participant whose confirm state is 0. The tap does nothing when there are
        // none.
        final List<KKReminderUid> reminderUids = reminder.getReminderUids();
        List<UserItem> pendingConfirmUsers = new ArrayList<>();
        if (reminderUids != null && !reminderUids.isEmpty()) {
            for (KKReminderUid reminderUid : reminderUids) {
                if (reminderUid.getConfirm() == 0) {
                    UserItem item = new UserItem();
                    item.uid = reminderUid.getUid();
                    pendingConfirmUsers.add(item);
                }
            }

        }
        if (pendingConfirmUsers.isEmpty()) {
            return;
        }
        UserListActivity.launchSingleList(getActivity(), getString(R.string.kk_wait_confirm), pendingConfirmUsers, false, 0);
    }

    /**
     * Deletes the reminder on the server. Only a creator reaches this, through the delete menu.
     * Success shows a toast and closes the activity; failure shows a toast and keeps the page.
     */
    public final void deleteReminder3() {
        KKClient.getService(ReminderService.class)
                .deleteReminder(reminder.getRid())
                .compose(bindToLifecycle())
                .timeout(30, TimeUnit.SECONDS)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Long>(ScheduleDetailFragment.this) {
                    @Override
                    public void onFailure(Throwable throwable) {
                        Toast.makeText(getContext(), R.string.kk_delete_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Long reminderIdResult) {
                        Toast.makeText(getContext(), R.string.kk_delete_succeed, Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                });
    }
}
