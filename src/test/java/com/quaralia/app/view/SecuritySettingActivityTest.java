package com.quaralia.app.view;

import android.os.Looper;
import android.view.View;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.dzt.view.EpointSecuritySettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The security settings page gives a signed-in user a code for adding a new device: the code is
 * shown, and the button waits 60 s before the next one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class SecuritySettingActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void deviceCodeIsShownAndTheButtonWaits() throws Exception {
        PlatformRoutes.start();
        assertNotNull(PlatformRoutes.signIn()[0]);

        EpointSecuritySettingActivity page = Robolectric.buildActivity(EpointSecuritySettingActivity.class).setup().get();
        assertTrue(page.binding.btnGetCode.isEnabled());
        page.binding.btnGetCode.performClick();

        for (int i = 0; i < 200 && page.binding.tvDeviceCode.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, page.binding.tvDeviceCode.getVisibility());
        // six digits, each in its own highlighted block
        assertEquals(6, page.binding.tvDeviceCode.getText().toString().replaceAll("\\D", "").length());
        assertFalse(page.binding.btnGetCode.isEnabled());
        assertEquals("60s", page.binding.btnGetCode.getText().toString());
    }
}
