package com.zallavo.im.schedule;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The schedule settings page (ScheduleSettingActivity), opened from the schedule list's Setting item: it loads the
 * user's sharing setting through the IM core from the IM backend; a tap on the switch lets others see the
 * schedule, and the page says so; the setting is kept, so the page opened again shows it on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ScheduleSettingTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void sharingTheScheduleIsSavedOnTheBackend() throws Exception {
        ScheduleSession.signIn();

        ScheduleSettingActivity page = open();
        assertFalse(page.sivAllow.isChecked());
        page.sivAllow.getSwitchButton().performClick();
        for (int i = 0; i < ImSession.WAITS && ShadowToast.getLatestToast() == null; i++) {
            ImSession.idle();
        }
        assertEquals(page.getString(R.string.kk_setting_succeed), ShadowToast.getTextOfLatestToast());

        ScheduleSettingActivity again = open();
        assertTrue(again.sivAllow.isChecked());
        assertTrue(again.auth.isGetAuth());
    }

    /** The page as the schedule list's Setting item opens it, once its setting has loaded. */
    private static ScheduleSettingActivity open() throws InterruptedException {
        ScheduleListActivity list = Robolectric.buildActivity(ScheduleListActivity.class).setup().visible().get();
        Menu menu = list.getTitleBar().getMenu();
        MenuItem setting = null;
        for (int i = 0; i < menu.size(); i++) {
            setting = list.getString(R.string.setting).contentEquals(menu.getItem(i).getTitle()) ? menu.getItem(i) : setting;
        }
        assertNotNull("the list's Setting item", setting);
        ((MenuBuilder) menu).performItemAction(setting, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        ScheduleSettingActivity page = Robolectric.buildActivity(ScheduleSettingActivity.class, next).setup().get();
        for (int i = 0; i < ImSession.WAITS && page.auth == null && !page.isFinishing(); i++) {
            ImSession.idle();
        }
        assertNotNull("the setting loaded", page.auth);
        return page;
    }
}
