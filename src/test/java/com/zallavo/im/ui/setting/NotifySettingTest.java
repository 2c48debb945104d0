package com.zallavo.im.ui.setting;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * New-message notifications: from the IM settings the user opens the notification page and turns
 * notifications off; sound and vibration can no longer be changed, and the page opened again shows them off.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifySettingTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void turningNotificationsOffIsKept() throws Exception {
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.sivNotification.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(NotifySettingActivity.class.getName(), next.getComponent().getClassName());

        NotifySettingActivity page = Robolectric.buildActivity(NotifySettingActivity.class, next).setup().get();
        assertTrue(page.swvAcceptNotify.isChecked());
        assertTrue(page.swvSound.isEnabled());
        page.swvAcceptNotify.getSwitchButton().performClick();
        ImSession.idle();
        assertFalse(page.swvSound.isEnabled());
        assertFalse(page.swvVibration.isEnabled());

        NotifySettingActivity again = Robolectric.buildActivity(NotifySettingActivity.class, next).setup().get();
        assertFalse("the choice is kept", again.swvAcceptNotify.isChecked());
        assertFalse(again.swvSound.isEnabled());
    }
}
