/*
 * Runs a date-based search over one conversation. onCreate reads the conversation id and type from
 * the launching intent and puts them in one argument bundle. Both the month calendar fragment and
 * the week message-list fragment get that bundle, and the calendar is shown first in
 * frame_calendar. A menu item swaps the two fragments and flips weekMode on each click. While the
 * page is open it watches group changes for the same id. If that group is dismissed, left or
 * disabled, it shows a one-time confirm dialog that closes the page and deletes the group
 * conversation, or it simply finishes when another activity is in front.
 */
package com.zallavo.im.ui.search.calendar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.activity.tracker.ActivityTracker;
import app.search.presenter.SearchCalendarPresenter;
import app.calendar.search.presenter.CalendarSearchPresenter;
import app.dialog2.DialogUtils;

import io.reactivex.functions.Consumer;

/**
 * 按照时间搜索页面
 */
public class CalendarSearchActivity extends BaseActivity {
    /**
     * Month calendar fragment; onCreate builds a CalendarSearchPresenter for it before it is first
     * shown.
     */
    public CalendarSearchFragment calendarFragment;
    /**
     * Created in onCreateOptionsMenu and added hidden. Its title names the mode the next click
     * will switch to.
     */
    public MenuItem weekMenuItem;
    /**
     * Week-view fragment; it gets the same fragmentArgs bundle as the calendar.
     */
    public ShownMessageListFragment messageListFragment;
    /**
     * Holds "chatType" and "id", the keys both fragments read in their view setup.
     */
    public Bundle fragmentArgs;
    /**
     * EConvType ordinal taken from the "type" extra; it defaults to the single-chat ordinal.
     */
    public int chatType;
    /**
     * Stays 0 when the intent has no "id" extra. The group-change filter compares against it.
     */
    public long convId;
    /**
     * False while the month calendar is shown and true while the week list is shown; only the menu
     * click flips it.
     */
    public boolean weekMode;
    /**
     * Assigned only by menu clicks, so it is null until the first toggle.
     */
    public SearchCalendarPresenter currentFragment;
    /**
     * Kept so the group-loss dialog is built at most once per activity instance and later events
     * only re-show it.
     */
    public AppCompatDialog groupDialog;

    @Override
    public void onTitleBackClick() {
        finish();
    }

    /**
     * The "id" and "type" extras are the keys onCreate reads back; chatType is expected to be an
     * EConvType ordinal.
     */
    public static void start(Context context, long id, int chatType) {
        Intent intent = new Intent(context, CalendarSearchActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", chatType);
        context.startActivity(intent);
    }


    public final void observeGroupChanges() {
        // The subscription is composed with bindToLifecycle, so it ends with this activity's
        // lifecycle instead of outliving the page.
        KKClient.getService(GroupService.class).getGroupChangeObservable().compose(bindToLifecycle()).subscribe(new Consumer<KKGroupInfo>() {
            @Override
            public void accept(KKGroupInfo groupInfo) throws Exception {
                // Events for any other group id are dropped, so only the conversation being
                // searched can close this page.
                if (groupInfo == null || groupInfo.getmGroupId() != convId)
                    return;
                // The page reacts only when access to the group is lost; other group updates, such
                // as renames, pass through silently.
                if (groupInfo.isNull() || groupInfo.isLeaveGroup() || groupInfo.isExtDisable()) {

                    // The dialog is offered only when this page is the foreground activity;
                    // otherwise the page just closes.
                    if (ActivityTracker.getInstance().getCurrentActivity() instanceof CalendarSearchActivity)
                    {
                        // The checks run in the same order as the outer condition, so a group that
                        // is both dismissed and left shows the dismissed text.
                        String tips = "";
                        if (groupInfo.isNull()) {
                            tips = getString(R.string.group_dismissed);
                        } else if (groupInfo.isLeaveGroup()) {
                            tips = getString(R.string.group_leaved_message);
                        } else if (groupInfo.isExtDisable()) {
                            tips = getString(R.string.err_connect_cluster);
                        }

                        // The dialog is built once, so a later event with a different cause still
                        // shows the first event's text.
                        if (groupDialog == null) {
                            // Both callbacks finish the page and delete the group conversation for
                            // convId, so either button ends the same way.
                            groupDialog = DialogUtils.showConfirmDialog(
                                    getContext(),
                                    null,
                                    tips,
                                    getString(R.string.confirm),
                                    null,
                                    new DialogUtils.ClickCallback() {
                                        @Override
                                        public void onClick(DialogInterface dialog) {
                                            finish();
                                            KKClient.getService(MsgService.class).deleteConversation(EConvType.ECONV_TYPE_GROUP, convId);
                                        }
                                    },
                                    new DialogUtils.ClickCallback() {
                                        @Override
                                        public void onClick(DialogInterface dialog) {
                                            finish();
                                            KKClient.getService(MsgService.class).deleteConversation(EConvType.ECONV_TYPE_GROUP, convId);
                                        }
                                    },
                                    false
                            );
                        }
                        // Re-shows a hidden dialog and avoids stacking a second show when it is
                        // already visible.
                        if (groupDialog != null && !groupDialog.isShowing())
                            groupDialog.show();
                    } else {
                        // When the page is not in front it closes without prompting, and the
                        // conversation is not deleted.
                        finish();
                    }


                }
            }
        });
    }


    /**
     * Replaces whatever is in frame_calendar. A null tag skips the back stack, and every call here
     * passes null, so toggling never builds history. commitAllowingStateLoss lets the swap run
     * even after state is saved.
     */
    public void showFragment(Fragment targetFragment, String tag) {
        if (targetFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.frame_calendar, targetFragment, tag);
            if (tag != null)
                transaction.addToBackStack(tag);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the page outright, so no fragment back-stack pop happens first.
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search_by_date_title);
        setContentView(R.layout.activity_calendar_search);

        calendarFragment = new CalendarSearchFragment();
        messageListFragment = new ShownMessageListFragment();
        // The presenter object is not stored here. It has to be wired to calendarFragment before
        // that fragment's onCreateView, which calls presenter.showMonthItems.
        new CalendarSearchPresenter(calendarFragment);
        //用于区分是搜索哪种会话
        chatType = getIntent().getIntExtra("type", EConvType.ECONV_TYPE_SINGLE.ordinal());
        convId = getIntent().getLongExtra("id", 0);

        // One bundle instance is shared by both fragments, so each sees identical chatType and id
        // values.
        fragmentArgs = new Bundle();
        fragmentArgs.putInt("chatType", chatType);
        fragmentArgs.putLong("id", convId);

        messageListFragment.setArguments(fragmentArgs);
        calendarFragment.setArguments(fragmentArgs);
        // Showing the calendar first matches weekMode starting false.
        showFragment(calendarFragment, null);

        // Started after convId is read from the intent, because the event filter compares group
        // ids against it.
        observeGroupChanges();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Added hidden; this class itself never makes it visible.
        weekMenuItem = menu.add(R.string.kk_calendar_week);
        weekMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        weekMenuItem.setVisible(false);
        weekMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Trace: weekMode false, so the title becomes the month label, the week list is
                // shown and weekMode turns true; the next click reverses each step.
                if (weekMode) {
                    item.setTitle(R.string.kk_calendar_week);
                    showFragment(calendarFragment, null);
                    currentFragment = calendarFragment;
                } else {
                    item.setTitle(R.string.kk_calendar_month);
                    showFragment(messageListFragment, null);
                    currentFragment = messageListFragment;
                }
                weekMode = !weekMode;
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

}
