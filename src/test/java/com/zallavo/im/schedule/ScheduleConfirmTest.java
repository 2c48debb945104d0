package com.zallavo.im.schedule;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Confirming an invite: a colleague's schedule invites the user (seed: "Release planning"). With the
 * schedule opened (ScheduleListActivity syncs the user's schedules), the invites page (UnConfirmScheduleActivity)
 * lists it; a tap opens its detail, which asks for an answer; Accept is kept and the question goes away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ScheduleConfirmTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void anAcceptedInviteLeavesTheInvitesList() throws Exception {
        ScheduleSession.signInAndSync();

        UnConfirmScheduleActivity invites = Robolectric.buildActivity(UnConfirmScheduleActivity.class).setup().visible().get();
        for (int i = 0; i < ImSession.WAITS && (invites.reminders == null || invites.reminders.isEmpty()); i++) {
            ImSession.idle();
        }
        assertEquals(1, invites.reminders.size());
        View row = invites.recyclerList.getChildAt(0);
        assertEquals("Release planning", ((TextView) row.findViewById(R.id.text_schedule_title)).getText().toString());
        tap(invites.recyclerList, row);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the tap opens the schedule", detail);

        ScheduleDetailActivity page = Robolectric.buildActivity(ScheduleDetailActivity.class, detail).setup().get();
        ImSession.idle();
        View question = page.findViewById(R.id.layout_confirm);
        assertEquals(View.VISIBLE, question.getVisibility());
        page.findViewById(R.id.tv_confirm_accept).performClick();
        for (int i = 0; i < ImSession.WAITS && question.getVisibility() == View.VISIBLE; i++) {
            ImSession.idle();
        }
        assertEquals(View.GONE, question.getVisibility());

        UnConfirmScheduleActivity again = Robolectric.buildActivity(UnConfirmScheduleActivity.class).setup().get();
        for (int i = 0; i < ImSession.WAITS && again.reminders == null; i++) {
            ImSession.idle();
        }
        assertEquals(0, again.reminders.size());
    }

    private static void tap(View list, View row) throws InterruptedException {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ImSession.idle();
    }
}
