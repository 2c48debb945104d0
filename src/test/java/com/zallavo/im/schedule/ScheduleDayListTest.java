package com.zallavo.im.schedule;

import android.widget.TextView;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * A day's schedules (ScheduleDayListActivity, as the month list opens it for a day, after the month list
 * has synced the user's schedules from the IM backend): the page loads the day from the IM core and lists
 * the colleague's schedule that invites the user on its day (seed: "Release planning", 12 January 2027).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ScheduleDayListTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void theDayListsItsSchedule() throws Exception {
        // the month list (ScheduleListActivity) syncs the user's schedules, then opens a day
        ScheduleSession.signInAndSync();
        ScheduleDayListActivity page = ScheduleSession.openInvitedDay();
        assertEquals(1, page.reminders.size());
        ImSession.idle();
        TextView title = page.recyclerList.getChildAt(0).findViewById(R.id.text_schedule_title);
        assertEquals("Release planning", title.getText().toString());
    }
}
