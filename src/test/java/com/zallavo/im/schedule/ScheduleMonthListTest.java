package com.zallavo.im.schedule;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.zallavo.view.calendar.MonthViewPager;

import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The schedule list by month (ScheduleListActivity, its menu's month view): paged on to January 2027, the month
 * holds the colleague's schedule that invites the user (seed: "Release planning", 12 January); a tap on that day
 * opens the day's list (ScheduleDayListActivity) with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ScheduleMonthListTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void aDayOfTheMonthOpensItsSchedules() throws Exception {
        ScheduleSession.signIn();
        ScheduleListActivity page = Robolectric.buildActivity(ScheduleListActivity.class).setup().visible().get();
        for (int i = 0; i < ImSession.WAITS && page.selectedDay == null; i++) {
            ImSession.idle();
        }
        Menu menu = page.getTitleBar().getMenu();
        MenuItem month = null;
        for (int i = 0; i < menu.size(); i++) {
            if (page.getString(R.string.kk_month_view).contentEquals(menu.getItem(i).getTitle())) {
                month = menu.getItem(i);
            }
        }
        assertNotNull("the month view item", month);
        ((MenuBuilder) menu).performItemAction(month, 0);
        ImSession.idle();

        // the user pages on to January 2027
        MonthViewPager pager = page.flatMonthView;
        DateTime shown = pager.getCurrentData();
        pager.setCurrentItem(pager.getCurrentItem() + (2027 - shown.getYear()) * 12 + 1 - shown.getMonthOfYear(), false);
        for (int i = 0; i < ImSession.WAITS && (page.reminders == null || page.reminders.isEmpty()); i++) {
            ImSession.idle();
        }
        assertEquals(1, pager.getCurrentData().getMonthOfYear());
        assertEquals("Release planning", page.reminders.get(0).getTitle());

        // 12 January 2027 is the third day (Tuesday) of the grid's third week (the grid starts on Sunday 27 December)
        float x = pager.getWidth() * 2.5f / 7;
        float y = pager.getHeight() * 2.5f / 6;
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNotNull("the day opens its list", opened);

        ScheduleDayListActivity day = Robolectric.buildActivity(ScheduleDayListActivity.class, opened).setup().visible().get();
        ImSession.idle();
        assertEquals(1, day.reminders.size());
        TextView title = day.recyclerList.getChildAt(0).findViewById(R.id.text_schedule_title);
        assertEquals("Release planning", title.getText().toString());
    }
}
