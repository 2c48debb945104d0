package com.quaralia.dzt.view;

import android.app.Application;
import android.content.Intent;

import com.quaralia.valvirio.features.init.WplInitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.home2.RouteKeys;
import app.ui.style.AppConfig2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EpointShortCutActivityTest {

    /**
     * A home-screen shortcut tapped while the main screen is not running: the shortcut's title is
     * kept for the start, the launcher named in the manifest opens, and the pass-through page closes.
     */
    @Test
    public void opensTheLauncherWithTheShortcutTitle() {
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), EpointShortCutActivity.class)
                .putExtra("title", "考勤打卡");

        EpointShortCutActivity page = Robolectric.buildActivity(EpointShortCutActivity.class, shortcut).create().get();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WplInitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("考勤打卡", AppConfig2.INSTANCE.getString(RouteKeys.shortCutTitleKey));
        assertTrue(page.isFinishing());
    }
}
