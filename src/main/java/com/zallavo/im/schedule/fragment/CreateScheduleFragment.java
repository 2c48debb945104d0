/*
 * Drives a form for creating or editing one schedule reminder. Views are bound once in
 * onCreateView, and the arguments pick the mode (0 new, 1 edit, 2 create from passed-in data) and
 * the KKReminder to work on; setupForm then fills the widgets. Pickers, dialogs and switches write
 * straight into the inherited reminder field, and refreshReminderState or the narrower bind
 * helpers redraw views from it. The Done menu item checks the title and times, snaps full-day
 * times, and sends the reminder to ReminderService as a create or a modify call, closing the
 * activity on success.
 */
package com.zallavo.im.schedule.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.quaralia.ccim.R;
import com.zallavo.im.schedule.ScheduleDescActivity;
import com.zallavo.im.schedule.ui.WithSubTextView;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.kkbizbase.watermark.WaterMarkConstraintLayout;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.schedule.KKReminder;
import com.zallavo.sdk.wrapper.schedule.KKReminderUid;
import com.zallavo.sdk.wrapper.schedule.ReminderService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.dialog.DateTimePicker;

import app.watermark.WaterMarkHelper;
import app.logging2.CollectionUtils;
import app.recall.RecallSettings;
import app.lifecycle.BaseObserver;
import app.choose.ChooseListener;
import app.helper.EventReportKt;
import app.chat.data.DataItem;
import app.chat.data.Identifiable;
import app.choose2.ChooseOptions;
import app.choose2.ChooseOptionsFactory;
import app.schedule.files.ScheduleFileAdapter;
import app.main.im.ui.widget.ForwardDialog;
import app.common.DefaultValueUtils;
import app.hash.TransIdGenerator;
import app.recycler.decor.DividerDrawable;
import app.core.view.util.keyboard.KeyboardUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * Form fragment layered on BaseScheduleFragment, which supplies the reminder field, mUid, mCid and
 * the bind helpers used below.
 */
public class CreateScheduleFragment extends BaseScheduleFragment {

    @BindView(R.id.tv_start_time)
    TextView textStartTime;
    @BindView(R.id.ll_item_container)
    LinearLayout llItemContainer;
    @BindView(R.id.tv_start_time_day)
    TextView textStartTimeDay;
    @BindView(R.id.tv_end_time)
    TextView textEndTime;
    @BindView(R.id.tv_end_time_day)
    TextView textEndTimeDay;
    @BindView(R.id.ll_schedule_title)
    LinearLayout llScheduleTitle;
    @BindView(R.id.wst_invite)
    WithSubTextView wstInvite;
    @BindView(R.id.wst_remind)
    WithSubTextView wstRemind;
    @BindView(R.id.wst_private)
    WithSubTextView wstPrivate;
    @BindView(R.id.wst_repeat)
    WithSubTextView wstRepeat;
    @BindView(R.id.wst_desc)
    WithSubTextView wstDesc;
    @BindView(R.id.wst_location)
    WithSubTextView wstLocation;
    @BindView(R.id.et_schedule_title)
    EditText etScheduleTitle;
    /**
     * Cached after the first inflate, so later onCreateView calls return the same view without
     * binding or running setupForm again.
     */
    View rootView;
    @BindView(R.id.wst_full_day)
    WithSubTextView wstFullDay;
    @BindView(R.id.wst_confirm)
    WithSubTextView wstConfirm;
    @BindView(R.id.ll_schedule_start_time)
    LinearLayout llScheduleStartTime;
    @BindView(R.id.ll_schedule_end_time)
    LinearLayout llScheduleEndTime;

    @BindView(R.id.wst_important)
    WithSubTextView wstImportant;
    @BindView(R.id.wst_attachment_file)
    WithSubTextView wstAttachmentFile;
    @BindView(R.id.rv_attachment_files)
    RecyclerView attachmentRecyclerView;
    @BindView(R.id.rl_watermark_root)
    WaterMarkConstraintLayout rootWatermarkLayout;
    /**
     * Only built in edit mode when the reminder already has attachments.
     */
    private ScheduleFileAdapter attachmentAdapter;

    @BindView(R.id.iv_delete)
    ImageView ivClose;


    @BindView(R.id.scrollView_items)
    ScrollView scrollItems;
    /**
     * Captured once at first view creation; fillDefaults rounds a copy of it into the default
     * start and end times.
     */
    private DateTime currentTime;
    /**
     * Hidden when the "simple_schedule" setting is "1".
     */
    @BindView(R.id.ll_floating_placeholder)
    View simpleScheduleLayout;

    /**
     * Read from the "edit" argument, default 0: 0 creates with defaults, 1 modifies an existing
     * reminder, 2 creates from a reminder passed in.
     */
    private int editMode;
    /**
     * Null until onCreateOptionsMenu runs, which is why the title watcher checks it before use.
     */
    private MenuItem doneMenuItem;
    private KKUserInfo selfUserInfo;
    /**
     * Set just before a create request and cleared on its failure, so repeated Done taps cannot
     * send a second create while one is pending.
     */
    private boolean submitted;
    /**
     * Taken from the "title" argument and cut to 50 characters, the same limit Done enforces.
     */
    private String initialTitle;


    @OnClick(R.id.wst_desc)
    void onDescClick() {
        // Request code 1 is the only one onActivityResult handles; the editor gets the current
        // remark under "data" and returns the new text the same way.
        Intent intent = new Intent(getContext(), ScheduleDescActivity.class);
        intent.putExtra("data", reminder.getRemark());
        // Copies the typed location into the reminder first, because the refresh on return
        // rewrites the location view from reminder.getAddress() and would otherwise drop text that
        // was never saved.
        reminder.setAddress(wstLocation.getContent());
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.ll_schedule_start_time)
    void onStartTimeClick() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the fixed start time, and hides its time part for full-day
        // reminders.
        calendar.setTimeInMillis(reminder.getFixedStartTime());
        DateTimePicker picker = new DateTimePicker();
        picker.setCalendar(calendar);
        picker.setShowTime(!reminder.isFullDay());
        picker.setOnDateSelectListener(new DateTimePicker.OnDateSelectListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                DateTime dateTimeValue = new DateTime(calendar);
                // Both start and fixed start are set, since the picker reads the fixed value and
                // submission reads the plain one.
                reminder.setStartTime(dateTimeValue.getMillis()).setFixedStartTime(dateTimeValue.getMillis());
                DateTime endFixTime = new DateTime(reminder.getFixedEndTime());
                // Keeps end from falling before start: picking 15:00 while end is 14:00 moves end
                // to 16:00. An end exactly equal to the new start is left as is, because isBefore
                // is strict.
                if (endFixTime.isBefore(dateTimeValue)) {
                    dateTimeValue = dateTimeValue.plusHours(1);
                    reminder.setEndTime(dateTimeValue.getMillis()).setFixedEndTime(dateTimeValue.getMillis());
                }
                refreshReminderState();
            }
        });
        picker.show(getFragmentManager(), "");
    }

    @OnClick(R.id.ll_schedule_end_time)
    void onEndTimeClick() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(reminder.getFixedEndTime());
        DateTimePicker picker = new DateTimePicker();
        picker.setCalendar(calendar);
        picker.setShowTime(!reminder.isFullDay());
        picker.setOnDateSelectListener(new DateTimePicker.OnDateSelectListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                DateTime dateTimeValue = new DateTime(calendar);
                // Start is never adjusted here; an end earlier than start is left for the Done
                // check to reject.
                reminder.setEndTime(dateTimeValue.getMillis()).setFixedEndTime(dateTimeValue.getMillis());
                refreshReminderState();
            }
        });
        picker.show(getFragmentManager(), "");
    }

    @OnClick(R.id.wst_invite)
    void onInviteUserClick() {
        // Preselects the current invitees plus self, opens the shared picker, and the callback
        // rebuilds users, departments, team flag and head count from the result.
        EventReportKt.reportMemberSchedule();
        List<KKReminderUid> kk = reminder.getReminderUids();
        ArrayList<Integer> depts = reminder.getDepts();
        List<Long> selectedUids = new ArrayList<>();

        if (kk != null) {
            for (KKReminderUid w : kk) {
                selectedUids.add(w.getUid());
            }
        }

        // Self is always preselected, and the callback skips self again, so the creator never
        // becomes an invitee entry.
        selectedUids.add(mUid);

        ChooseListener callback = new ChooseListener() {

            @Override
            public void onChooseResult(SoftReference<BaseActivity> activityRef, ArrayList<Identifiable> selected) {

                // The host's person picker hands back the page that opened it, which stays open.
                if (activityRef.get() instanceof ChooseActivity) {
                    activityRef.get().finish();
                }
                // This is the reminder's own list, cleared in place and refilled; it is cleared
                // before the null check, so a null result empties departments but leaves users
                // unchanged.
                ArrayList<Integer> depts = reminder.getDepts();
                depts.clear();
                if (selected != null) {
                    List<KKReminderUid> reminderUids = new ArrayList<>();
                    // Starts at 1 to count self. Each user (type 3) adds one, and each department
                    // (type 4) adds its member count: two users and a department of "12" give 1 +
                    // 2 + 12 = 15.
                    int userCount = 1;
                    for (Identifiable identifiable : selected) {
                        if (identifiable.getId() == mUid) {
                            continue;
                        }
                        if (identifiable.getDataType() == 3) {
                            KKReminderUid u = new KKReminderUid();
                            u.setUid(identifiable.getId());
                            reminderUids.add(u);
                            userCount++;
                        }
                        if (identifiable.getDataType() == 4) {
                            if (identifiable instanceof DataItem) {
                                DataItem i = (DataItem) identifiable;
                                try {
                                    // A count that does not parse adds nothing, but the department
                                    // is still recorded below.
                                    userCount += Integer.valueOf(i.getMemberCount());
                                } catch (NumberFormatException e) {
                                }
                            }
                            depts.add((int) identifiable.getId());
                        }
                    }
                    reminder.setReminderUids(reminderUids);
                    reminder.setDepts(depts);
                    // Team is true as soon as there is any invited user or department.
                    reminder.setTeam(!reminderUids.isEmpty() || !depts.isEmpty());
                    reminder.setUserCount(userCount);
                    updateInviteView(reminder);
                }
            }
        };
        // External contacts are allowed only when creating; department ids go in as selected ids
        // and users as preselected uids.
        ChooseOptions chooseOptions = ChooseOptionsFactory.createBuilder()
                .setAllowExternal(editMode == 0)
                .setSelectedIds(depts)
                .addUidMatcher(CollectionUtils.toLongList(new long[]{}))
                .setPreselectedUids(selectedUids)
                .build();

        ChooseActivity.startChoose(getContext(), callback, chooseOptions);

    }

    private void updateInviteView(KKReminder reminder) {
        // Draws the invitee summary from the stored users, head count and department count, then
        // sets the plus icon over whatever icon the bind helper chose.
        List<KKReminderUid> kk = reminder.getReminderUids();
        ArrayList<Integer> depts = reminder.getDepts();
        bindInviteUsers(kk, reminder.getUserCount(), depts.size(), wstInvite, false, mUid);
        wstInvite.getIvRight().setImageResource(R.drawable.cc_icon_plus);
    }

    @OnClick({R.id.wst_remind})
    void onReminderClick() {
        // Shows one dialog with two choice groups, when to remind and whom to remind, and writes
        // both back on confirm.
        ForwardDialog dialog = new ForwardDialog(getContext());
        List<ForwardDialog.ChoiceGroup> choiceGroupList = new ArrayList<>();
        int reminderTime = (int) reminder.getReminderTime();
        int index;

        String[] reminder_time;
        int[] reminder_integer2;
        if (reminder.isFullDay()) {
            // binarySearch needs the resource int array sorted ascending; a stored time missing
            // from it gives a negative index, which falls back to the first option below. Full-day
            // reminders use a separate label and value set.
            index = Arrays.binarySearch(getResources().getIntArray(R.array.reminder_time_integer_2), reminderTime);
            reminder_time = getResources().getStringArray(R.array.reminder_time_fullday);
            reminder_integer2 = getResources().getIntArray(R.array.reminder_time_integer_2);

        } else {
            index = Arrays.binarySearch(getResources().getIntArray(R.array.reminder_time2), reminderTime);
            reminder_time = getResources().getStringArray(R.array.reminder_time);
            reminder_integer2 = getResources().getIntArray(R.array.reminder_time2);
        }
        ForwardDialog.ChoiceGroup reminderChoiceGroup = new ForwardDialog.ChoiceGroup();

        reminderChoiceGroup.options = reminder_time;
        reminderChoiceGroup.title = getString(R.string.select_reminder_time);
        reminderChoiceGroup.data = reminder_integer2;
        reminderChoiceGroup.selected = index < 0 ? 0 : index;

        ForwardDialog.ChoiceGroup reminderWhoGroup = new ForwardDialog.ChoiceGroup();
        String[] reminder_who = getResources().getStringArray(R.array.reminder_who);
        reminderWhoGroup.options = reminder_who;
        reminderWhoGroup.title = getString(R.string.selecte_reminder_who);

        int selecteWho;
        // A stored who-index past the end of the options is reset to 0, as is a negative one
        // below.
        if (reminder.getReminderWho() >= reminder_who.length) {
            selecteWho = 0;
        } else {
            selecteWho = reminder.getReminderWho();
        }
        reminderWhoGroup.selected = selecteWho;
        if (selecteWho < 0) {
            selecteWho = 0;
        }
        reminderWhoGroup.selected = selecteWho;

        choiceGroupList.add(reminderChoiceGroup);
        choiceGroupList.add(reminderWhoGroup);

        dialog.setOptions(choiceGroupList);
        dialog.setListener(new ForwardDialog.SelectListener() {
            @Override
            public void onSelected(List<ForwardDialog.ChoiceGroup> options) {
                ForwardDialog.ChoiceGroup choiceGroup1 = options.get(0);
                ForwardDialog.ChoiceGroup choiceGroup2 = options.get(1);
                // The time group stores the int value behind the chosen row, while the who group
                // stores the row index itself.
                int choice1 = ((int[]) choiceGroup1.data)[choiceGroup1.selected];
                int choice2 = choiceGroup2.selected;
                reminder.setReminderWho(choice2);
                reminder.setReminderTime(choice1);
                bindTitle(reminder, wstRemind);
            }
        });
        dialog.show();
    }

    @OnClick(R.id.wst_repeat)
    void onRepeatClick() {
        // Removes the fourth entry of the repeat resource before showing the list, so rows from
        // the fourth onward are shifted back by one when saved.
        String[] repeatList = getContext().getResources().getStringArray(R.array.schedule_repeat);
        List<String> repeatList2 = new ArrayList<>(Arrays.asList(repeatList));
        repeatList2.remove(3);
        String[] items = repeatList2.toArray(new String[repeatList2.size() - 1]);
        new AlertDialog.Builder(getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int repeat = 0;
                        switch (which) {
                            case 0:
                                repeat = 0;
                                break;
                            case 1:
                                repeat = 1;
                                break;
                            case 2:
                                repeat = 2;
                                break;
                            default:
                                // Rows 0 to 2 keep their index; later rows skip the removed value,
                                // so the fourth shown row (which 3) is saved as 4.
                                repeat = which + 1;
                                break;
                        }
                        reminder.setRepeat(repeat);
                        bindRepeat(reminder, wstRepeat);
                    }
                }).setTitle(R.string.kk_choose_repeat).show();

    }

    @Override
    public void refreshReminderState() {
        // Redraws time, invitee, reminder, switch, repeat, description and location views from the
        // reminder; the title field and the important and full-day switches are not touched here.
        super.refreshReminderState();
        bindTimeViews(reminder, textStartTimeDay, textEndTimeDay, textStartTime, textEndTime);
        updateInviteView(reminder);
        bindTitle(reminder, wstRemind);
        wstPrivate.setSwitchCheckedSilently(reminder.isPrivacy());
        wstConfirm.setSwitchCheckedSilently(reminder.isConfirm());
        bindRepeat(reminder, wstRepeat);
        wstDesc.setSubText(reminder.getRemark());
        wstLocation.setContent(reminder.getAddress());


    }

    void setupForm() {

        // New mode starts collapsed: the item list and close icon stay hidden until a title is
        // typed, IME Done is pressed or the Done item is tapped.
        if (editMode == 0) {
            setTitle(R.string.new_create);
            fillDefaults();
            ivClose.setVisibility(View.GONE);
            scrollItems.setVisibility(View.GONE);
            attachmentRecyclerView.setVisibility(View.GONE);
            wstAttachmentFile.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(initialTitle)) {
                etScheduleTitle.setText(initialTitle);
            }
            // Both create modes take the default confirm flag from the "schedule_need_confirm"
            // setting; edit mode hides the confirm switch instead.
            if ("1".equals(RecallSettings.getSetting("schedule_need_confirm"))) {
                reminder.setConfirm(true);
            }

        } else if (editMode == 1) {
            setTitle(R.string.edit);
            etScheduleTitle.setText(reminder.getTitle());
            // Puts the cursor after the title; orEmpty keeps a null title from throwing.
            etScheduleTitle.setSelection(DefaultValueUtils.orEmpty(reminder.getTitle()).length());
            wstConfirm.setVisibility(View.GONE);
            wstImportant.setSwitchChecked(reminder.getLevel() == 1);
            List attachments = reminder.getmAttachments();
            // Attachments are shown only in edit mode, and only when the reminder has at least
            // one.
            if (attachments == null || attachments.size() == 0) {
                attachmentRecyclerView.setVisibility(View.GONE);
                wstAttachmentFile.setVisibility(View.GONE);

            } else {
                // The format argument is the attachment count passed as a string.
                wstAttachmentFile.setTitleText(String.format(getString(R.string.kk_attachment_file), attachments.size() + ""));
                attachmentAdapter = new ScheduleFileAdapter(getContext(), attachments, true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                DividerDrawable decoration = new DividerDrawable(getContext(), RecyclerView.VERTICAL);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                attachmentRecyclerView.addItemDecoration(decoration);
                attachmentRecyclerView.setLayoutManager(layoutManager);
                attachmentRecyclerView.setAdapter(attachmentAdapter);

            }


        } else if (editMode == 2) {
            setTitle(R.string.new_create);
            attachmentRecyclerView.setVisibility(View.GONE);
            wstAttachmentFile.setVisibility(View.GONE);

            wstImportant.setSwitchChecked(reminder.getLevel() == 1);
            if ("1".equals(RecallSettings.getSetting("schedule_need_confirm"))) {
                reminder.setConfirm(true);
            }
            etScheduleTitle.setText(reminder.getTitle());
            etScheduleTitle.setSelection(DefaultValueUtils.orEmpty(reminder.getTitle()).length());
        }
        // After 300 ms on the main thread, shows the keyboard in modes 1 and 2, hides it in new
        // mode, and moves the cursor to the end of the title.
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (editMode != 0) {
                            KeyboardUtils.showKeyboard(etScheduleTitle);
                        } else {
                            KeyboardUtils.hideKeyboard(etScheduleTitle);
                        }

                        etScheduleTitle.setSelection(etScheduleTitle.getText().length());
                    }
                });

        wstImportant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reminder.setLevel(isChecked ? 1 : 0);
            }
        });
        wstConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reminder.setConfirm(isChecked);
            }
        });
        wstPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reminder.setPrivacy(isChecked);
            }
        });
        wstFullDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching full day resets the reminder time: 0 when on, 900 when off, the same
                // value as the 15 * 60 the remind icon restores.
                reminder.setFullDay(isChecked);
                if (isChecked) {
                    reminder.setReminderTime(0);
                } else {
                    reminder.setReminderTime(900);
                }
                bindTitle(reminder, wstRemind);
                bindTimeViews(reminder, textStartTimeDay, textEndTimeDay, textStartTime, textEndTime);
            }
        });
        // Listeners are attached before the refresh below, so the switch states set there come
        // after the listeners exist.
        bindTitleInput();
        refreshReminderState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The description result is only applied on RESULT_OK; the returned intent is expected to
        // be present then.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String desc = data.getStringExtra("data");
            reminder.setRemark(desc);
            refreshReminderState();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the Done item never appears.
        setHasOptionsMenu(true);


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        doneMenuItem = menu.add(R.string.kk_done);
        doneMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // Initially enabled outside new mode or when a title came in the arguments; afterwards the
        // title watcher enables it only while the title is non-empty.
        doneMenuItem.setEnabled(editMode != 0
                || !TextUtils.isEmpty(initialTitle));
        doneMenuItem.setCheckable(editMode != 0);
        doneMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (submitted) {
                    return true;
                }
                // In a collapsed new form the first tap only expands it and shows the keyboard; a
                // later tap submits.
                if (scrollItems.getVisibility() == View.GONE) {
                    KeyboardUtils.showKeyboard(etScheduleTitle);
                    scrollItems.setVisibility(View.VISIBLE);
                    return true;
                }

                String scheduleTitle = etScheduleTitle.getText().toString();
                // Checks run in this order: empty title, title over 50 characters, end before
                // start. Equal start and end pass.
                if (TextUtils.isEmpty(scheduleTitle)) {
                    showErrDialog(getString(R.string.kk_empty_reminder_hint));
                    return true;
                } else if (scheduleTitle.length() > 50) {
                    showErrDialog(getString(R.string.kk_reminder_length_hint));
                    return true;
                } else if (reminder.getEndTime() < reminder.getStartTime()) {
                    showErrDialog(getString(R.string.kk_endtime_hint));
                    return true;
                }

                reminder.setTitle(scheduleTitle);

                // Only mode 1 modifies; modes 0 and 2 both create a new reminder.
                if (editMode == 1) {
                    submitModify();
                } else {
                    submitCreate();
                }
                return true;
            }


        });


    }

    @OnClick(R.id.iv_delete)
    void onCloseTitleClick() {
        etScheduleTitle.setText("");
    }

    /***
     * 绑定标题输入
     */
    private void bindTitleInput() {
        // RxTextView.textChanges emits the current text as soon as it subscribes, so a preset
        // title expands the form right away; each later edit re-enables or disables Done.
        RxTextView.textChanges(etScheduleTitle).subscribe(new Consumer<CharSequence>() {

            @Override
            public void accept(CharSequence charSequence) {
                if (!TextUtils.isEmpty(charSequence)) {
                    ivClose.setVisibility(View.VISIBLE);
                    if (scrollItems.getVisibility() == View.GONE) {
                        scrollItems.setVisibility(View.VISIBLE);
                    }
                }
                if (doneMenuItem != null) {
                    doneMenuItem.setEnabled(!TextUtils.isEmpty(charSequence));
                }
            }
        });
        // IME Done expands the item list and keeps the keyboard up instead of closing it.
        RxTextView.editorActions(etScheduleTitle)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer actionId) {
                        if (EditorInfo.IME_ACTION_DONE == actionId) {
                            if (scrollItems.getVisibility() == View.GONE) {
                                scrollItems.setVisibility(View.VISIBLE);
                            }
                            KeyboardUtils.showKeyboard(etScheduleTitle);
                        }
                    }
                });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_create_schedule, container, false);
            ButterKnife.bind(this, rootView);
            rootWatermarkLayout.setShowWaterMark(WaterMarkHelper.INSTANCE.applyWaterMarkOptionOne(getActivity()));
            currentTime = new DateTime();


            Bundle bundle = getArguments();
            if (bundle != null) {
                // Arguments supply the mode under "edit", the reminder under "data" and a preset
                // title under "title".
                editMode = bundle.getInt("edit", 0);
                // The reminder may come back null here; fillDefaults creates one only in new mode.
                reminder = bundle.getParcelable("data");
                initialTitle = bundle.getString("title", "");
                if (initialTitle.length() > 50) {
                    initialTitle = initialTitle.substring(0, 50);
                }
            }
            // Loaded before setupForm because fillDefaults reads the creator name from it.
            selfUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();

            setupForm();

            // With "simple_schedule" set to "1" the placeholder view is hidden; fillDefaults also
            // reads this setting.
            if ("1".equals(RecallSettings.getSetting("simple_schedule"))) {
                simpleScheduleLayout.setVisibility(View.GONE);
            }
        }


        return rootView;
    }

    private void fillDefaults() {
        if (reminder == null) {
            reminder = new KKReminder();
        }
        DateTime currentTime = this.currentTime;
        // Rounds the start up to the next half or full hour: 10:12 becomes 10:30, and 10:45
        // becomes 10:00 plus one hour, 11:00. Seconds and milliseconds are kept as they were.
        if (currentTime.getMinuteOfHour() < 30) {
            currentTime = currentTime.plusMinutes(30 - currentTime.getMinuteOfHour());
        } else {
            currentTime = currentTime.plusMinutes(-currentTime.getMinuteOfHour()).plusHours(1);
        }
        // Only zero times are replaced, so times passed in through the arguments survive; the
        // default end is one hour after the rounded start.
        if (reminder.getStartTime() == 0) {
            reminder.setStartTime(currentTime.getMillis());
        }
        if (reminder.getEndTime() == 0) {
            reminder.setEndTime(currentTime.plusHours(1).getMillis());
        }
        reminder.setCreatorUid(mUid);
        reminder.setCreatorCid(mCid);
        reminder.setCreatorName(selfUserInfo.getmSName());
        // Always resets the reminder time to 900, even for a reminder passed in.
        reminder.setReminderTime(900);
        if ("1".equals(RecallSettings.getSetting("simple_schedule"))) {
            // Who value 3 is the state bindTitle shows as "add reminder" with a plus icon.
            reminder.setReminderWho(3);
        }

    }

    private void submitCreate() {
        // Full-day times are snapped before the address and a fresh client id are set and the
        // request is sent.
        adjustFullDayTimes();
        reminder.setAddress(wstLocation.getContent());
        reminder.setClientId(TransIdGenerator.generateId());
        EventReportKt.reportSchedule();
        // Set before the request so Done ignores taps while it runs; only onFailure clears it, so
        // a failed create can be retried.
        submitted = true;
        // Request is tied to the fragment lifecycle, given up after 30 seconds, limited to its
        // first result and delivered on the main thread.
        KKClient.getService(ReminderService.class)
                .createReminder(reminder)
                .compose(this.<KKReminder>bindToLifecycle())
                .timeout(30, TimeUnit.SECONDS)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<KKReminder>(this) {
                    @Override
                    public void onFailure(Throwable e) {
                        submitted = false;
                        showErrDialog(getString(R.string.kk_create_reminder_fail));
                    }

                    @Override
                    public void onSuccess(KKReminder reminder) {
                        showSuccessAndFinish();
                    }
                });

    }

    private void adjustFullDayTimes() {
        // Full-day reminders get 09:00:00 on the start day and 23:59:59 on the end day in the
        // default time zone; a 15:20 start on one day becomes 09:00 that day. The fixed times are
        // left unchanged.
        if (reminder.isFullDay()) {
            DateTime dateTimeText = new DateTime(reminder.getStartTime());
            DateTime dateTimeText2 = new DateTime(reminder.getEndTime());
            long startTime = new DateTime(dateTimeText.getYear(),
                    dateTimeText.getMonthOfYear(), dateTimeText.getDayOfMonth(), 9, 0, 0, 0).getMillis();
            long endTime = new DateTime(dateTimeText2.getYear(),
                    dateTimeText2.getMonthOfYear(), dateTimeText2.getDayOfMonth(), 23, 59, 59, 0).getMillis();
            reminder.setStartTime(startTime)
                    .setEndTime(endTime);
        }
    }

    private void submitModify() {
        // Same preparation as submitCreate minus the client id, and the submitted flag is not used
        // on this path.
        adjustFullDayTimes();
        reminder.setAddress(wstLocation.getContent());
        KKClient.getService(ReminderService.class)
                .modifyReminder(reminder)
                .timeout(30, TimeUnit.SECONDS)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<KKReminder>bindToLifecycle())
                .subscribe(new BaseObserver<KKReminder>(this) {
                    @Override
                    public void onFailure(Throwable e) {
                        showErrDialog(getString(R.string.kk_edit_remider_fail));
                    }

                    @Override
                    public void onSuccess(KKReminder reminder) {
                        Toast.makeText(getContext(), R.string.kk_edit_reminder_succeed, Toast.LENGTH_SHORT).show();
                        // On success the activity closes straight away, without the delay used
                        // after a create.
                        getActivity().finish();
                    }
                });

    }

    @SuppressLint("CheckResult")
    private void showSuccessAndFinish() {
        // Skips the toast and delayed close if the host is already finishing.
        if (isFinishing()) {
            return;
        }
        Toast.makeText(getContext(), R.string.kk_create_reminder_succed, Toast.LENGTH_SHORT).show();
        // Waits 2.5 seconds so the toast can be read, then closes the activity only if it still
        // exists and is not finishing; errors from the timer are ignored.
        Observable.just("").delay(2500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void bindTitle(KKReminder reminder, WithSubTextView wstSettings) {
        ImageView ivRight = wstSettings.getIvRight();
        // Reads the who value from the field, not the parameter. Who 3 shows "add reminder" with a
        // plus icon; any other value draws the normal summary with a close icon.
        if (CreateScheduleFragment.this.reminder.getReminderWho() == 3) {
            wstSettings.setTitleText(getString(R.string.kk_add_reminder));
            ivRight.setImageResource(R.drawable.cc_icon_plus);
        } else {
            super.bindTitle(reminder, wstSettings);
            ivRight.setImageResource(R.drawable.cc_icon_close);
        }
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no reminder set the icon opens the picker dialog; otherwise it clears the
                // reminder by restoring 15 * 60 and who 3, then redraws.
                if (CreateScheduleFragment.this.reminder.getReminderWho() == 3) {
                    onReminderClick();
                } else {
                    CreateScheduleFragment.this.reminder.setReminderTime(15 * 60);
                    CreateScheduleFragment.this.reminder.setReminderWho(3);
                    bindTitle(CreateScheduleFragment.this.reminder, wstRemind);
                }
            }
        });
    }
}
