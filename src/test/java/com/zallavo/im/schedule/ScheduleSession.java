package com.zallavo.im.schedule;

import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import start.ImSession;

/**
 * Test support for the schedule pages: the user (zhangwei) signed in to the IM core, with Fresco set up as the IM
 * plugin's start (app.manager.UIManager) sets it up for the pages' avatars.
 */
final class ScheduleSession {

    private ScheduleSession() {
    }

    static void signIn() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
    }

    /** Signed in, with the user's schedules synced from the IM backend as the month list (ScheduleListActivity) syncs them. */
    static void signInAndSync() throws Exception {
        signIn();
        Robolectric.buildActivity(ScheduleListActivity.class).setup();
        for (int i = 0; i < 40; i++) {
            ImSession.idle();
        }
    }

    /**
     * After signInAndSync: the day list (ScheduleDayListActivity) as the month list opens it for the day of the
     * colleague's schedule that invites the user (seed: "Release planning", 12 January 2027), once it has loaded.
     */
    static ScheduleDayListActivity openInvitedDay() throws Exception {
        Intent day = new Intent(RuntimeEnvironment.getApplication(), ScheduleDayListActivity.class).putExtra("time", 1799719200000L);
        ScheduleDayListActivity page = Robolectric.buildActivity(ScheduleDayListActivity.class, day).setup().visible().get();
        for (int i = 0; i < ImSession.WAITS && page.reminders.isEmpty(); i++) {
            ImSession.idle();
        }
        return page;
    }
}
