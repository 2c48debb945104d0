package com.quaralia.ejs.h5applets.view;

import android.app.Application;
import android.content.Intent;

import com.quaralia.ec.view.ECWebActivity;
import com.quaralia.valvirio.features.init.WplInitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An applet's home-screen shortcut (the intent AppletsShortcutHelper.requestPinShortcut pins) tapped while the
 * app is not running: the shortcut page starts the launcher, and the signed-in start's main screen opens the applet
 * in the applet container.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTargetActivityTest {

    @Test
    public void aShortcutTappedWhileTheAppIsClosedOpensItsAppletAfterTheStart() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent shortcut = new Intent(app, ShortcutTargetActivity.class).setAction(Intent.ACTION_VIEW).putExtra("appid", "leave");
        ShortcutTargetActivity target = Robolectric.buildActivity(ShortcutTargetActivity.class, shortcut).setup().get();
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertNotNull(launcher);
        assertEquals(WplInitActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(target.isFinishing());

        PlatformRoutes.signedInMainScreen();
        Intent applet = PlatformRoutes.started(ECWebActivity.class);
        assertEquals("h5://leave", applet.getStringExtra("pageUrl"));
    }
}
