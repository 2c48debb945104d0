package com.zallavo.im.schedule;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common.ObjectHolder;
import app.schedule.ui.UserSelectAdapter;
import app.user.model.UserItem;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A schedule's invited users: a colleague's schedule invites the user (seed: "Release planning", not yet answered).
 * Its detail, opened from the day's list, lists who has still to answer (UserListActivity): the user, by name.
 * A user list opened for editing, longer than the screen: "select all" in edit mode selects every user, and rows
 * scrolled into view show them checked; a colleague added from the person picker replaces the list, which stays open
 * and hands the list back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ScheduleInviteesTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void theDetailListsWhoHasStillToAnswer() throws Exception {
        ScheduleSession.signInAndSync();
        ScheduleDayListActivity list = ScheduleSession.openInvitedDay();
        // as a tap on the day's row does
        ScheduleDetailActivity.startWithReminder(list, 1, list.reminders.get(0));
        ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ImSession.idle();

        detail.findViewById(R.id.wst_wait_confirm).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertNotNull("the waiting row opens the user list", opened);
        UserListActivity users = Robolectric.buildActivity(UserListActivity.class, opened).setup().visible().get();
        RecyclerView page = users.pageViews.get(0);
        TextView name = null;
        for (int i = 0; i < ImSession.WAITS && (name == null || name.getText().length() == 0); i++) {
            ImSession.idle();
            page.measure(0, 0);
            page.layout(0, 0, 1080, 1920);
            // row 0 is the list's divider header
            name = page.getChildCount() > 1 ? page.getChildAt(1).findViewById(R.id.textName) : null;
        }
        assertEquals(1, users.dataLists.get(0).size());
        assertNotNull(name);
        assertEquals("张伟", name.getText().toString());

        // a user list opened for editing, longer than the screen: in edit mode (the menu's "remove member"),
        // "select all" selects every user, and the rows scrolled into view show them checked
        List<UserItem> many = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            UserItem item = new UserItem();
            item.uid = 20000 + i;
            item.name = "Invitee " + i;
            many.add(item);
        }
        UserListActivity.launchSingleList(detail, "Invitees", many, true, 0);
        UserListActivity editable = Robolectric.buildActivity(UserListActivity.class, shadowOf(detail).getNextStartedActivity())
                .setup().visible().get();
        RecyclerView rows = editable.pageViews.get(0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        editable.setEditMode(true);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        UserSelectAdapter adapter = (UserSelectAdapter) rows.getAdapter();
        adapter.getHeaderLayout().getChildAt(0).performClick();
        assertEquals("select all selects every user", many.size(), adapter.getUsers().size());
        rows.scrollToPosition(many.size());
        for (int i = 0; i < 5; i++) {
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            ImSession.idle();
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox box = rows.getChildAt(i).findViewById(R.id.checkbox);
            assertTrue("row " + rows.getChildAdapterPosition(rows.getChildAt(i)) + " is checked", box.isChecked());
        }

        // out of edit mode, "add member" opens the person picker; the colleague picked there (lina) replaces the
        // list, which stays open and is handed back on back
        editable.onBackPressed();
        Menu menu = editable.getTitleBar().getMenu();
        MenuItem add = null;
        for (int i = 0; i < menu.size(); i++) {
            if (editable.getString(R.string.kk_add_member).contentEquals(menu.getItem(i).getTitle())) {
                add = menu.getItem(i);
            }
        }
        assertNotNull("the add member item", add);
        ((MenuBuilder) menu).performItemAction(add, 0);
        Intent picker = PlatformRoutes.started(ChoosePersonActivity.class);
        shadowOf(editable).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("resultData", "[{\"sequenceid\":\"10002\",\"displayname\":\"李娜\"}]"));
        ImSession.idle();
        assertFalse("the list stays open after the pick", editable.isFinishing());
        editable.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(editable).getResultCode());
        List<UserItem> handedBack = ObjectHolder.getInstance().get(shadowOf(editable).getResultIntent().getStringExtra("data"));
        assertEquals(1, handedBack.size());
        assertEquals(10002L, handedBack.get(0).uid);
    }
}
