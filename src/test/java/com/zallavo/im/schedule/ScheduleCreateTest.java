package com.zallavo.im.schedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.schedule.KKReminder;
import com.zallavo.sdk.wrapper.schedule.ReminderService;
import com.zallavo.im.schedule.ui.WithSubTextView;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.zallavo.view.dialog.DateTimePicker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.home.menu.MainMenuHelper;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a schedule from the home menu's "Create reminder", as zhangwei (whose corp role may manage reminders): the
 * user types a title, picks the start day, switches "Important" on, invites a colleague and taps Done (twice, quickly); the IM core hands the schedule
 * to the IM backend, the page says it was created, and the user's schedules fetched from the backend hold it at that time, as a team
 * schedule, and only once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ScheduleCreateTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void aNewScheduleReachesTheBackend() throws Exception {
        ScheduleSession.signIn();
        // "Create reminder" reads the user's corp role from the IM core's copy, which the sign-in's sync loads
        final String[] role = {""};
        for (int i = 0; i < ImSession.WAITS && role[0].isEmpty(); i++) {
            KKClient.getService(CorpService.class).getLocalCorpRole(KKClient.getService(AuthService.class).getCid(),
                    KKClient.getService(UserService.class).getSelfUserInfo().getmUlUid()).subscribe(r -> role[0] = r.getmName());
            ImSession.idle();
        }

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MainMenuHelper.createScheduleItem(home).invoke();
        ScheduleDetailActivity page = PlatformRoutes.open(home, ScheduleDetailActivity.class);
        ImSession.idle();
        EditText title = page.findViewById(R.id.et_schedule_title);
        title.setText("Quarterly review");
        ImSession.idle();
        // the start: the day after tomorrow, picked in the date dialog
        PlatformRoutes.tap(page.findViewById(R.id.ll_schedule_start_time));
        ImSession.idle();
        DateTimePicker picker = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DateTimePicker) {
                picker = (DateTimePicker) f;
            }
        }
        assertNotNull("the date dialog", picker);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        picker.datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.btnConfirm.performClick();
        ImSession.idle();
        // the important row's switch, as the user toggles it
        WithSubTextView important = page.findViewById(R.id.wst_important);
        assertEquals(View.VISIBLE, important.swOff.getVisibility());
        // scrolled into view first, as the user scrolls the page down to it
        important.requestRectangleOnScreen(new Rect(0, 0, important.getWidth(), important.getHeight()), true);
        PlatformRoutes.tap(important.swOff);
        ImSession.idle();

        // one colleague invited (lina), picked in the person picker that the invite row opens: a schedule with
        // someone else invited is a team schedule
        page.findViewById(R.id.wst_invite).performClick();
        Intent chooser = PlatformRoutes.started(ChoosePersonActivity.class);
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent()
                .putExtra("resultData", "[{\"sequenceid\":\"10002\",\"displayname\":\"李娜\"}]"));
        ImSession.idle();
        assertFalse("the schedule page stays open after the pick", page.isFinishing());

        Menu menu = page.getTitleBar().getMenu();
        MenuItem done = null;
        for (int i = 0; i < menu.size(); i++) {
            if (page.getString(R.string.kk_done).contentEquals(menu.getItem(i).getTitle())) {
                done = menu.getItem(i);
            }
        }
        assertNotNull("the Done button", done);
        assertTrue(done.isEnabled());
        // tapped twice in quick succession, before the first create has returned
        ((MenuBuilder) menu).performItemAction(done, 0);
        ((MenuBuilder) menu).performItemAction(done, 0);
        for (int i = 0; i < ImSession.WAITS && ShadowToast.getLatestToast() == null; i++) {
            ImSession.idle();
        }
        assertEquals(page.getString(R.string.kk_create_reminder_succed), ShadowToast.getTextOfLatestToast());

        final List<List<KKReminder>> fetched = new ArrayList<>();
        KKClient.getService(ReminderService.class).getReminder(0, new ArrayList<Long>()).subscribe(fetched::add);
        for (int i = 0; i < ImSession.WAITS && fetched.isEmpty(); i++) {
            ImSession.idle();
        }
        assertEquals(1, fetched.size());
        KKReminder saved = null;
        int copies = 0;
        for (KKReminder r : fetched.get(0)) {
            if ("Quarterly review".equals(r.getTitle())) {
                saved = r;
                copies++;
            }
        }
        assertNotNull("the schedule on the backend", saved);
        assertEquals("a double tap on Done creates the schedule once", 1, copies);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(saved.getStartTime());
        assertEquals(day.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
        assertTrue(saved.getEndTime() > saved.getStartTime());
        assertEquals(1, saved.getLevel());
        assertEquals(1, saved.getReminderUids().size());
        assertTrue("a schedule with an invited colleague is a team schedule", saved.isTeam());
    }
}
