package com.quaralia.valvirio.features.auth;

import android.content.Intent;
import android.os.Looper;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.valvirio.features.auth.view.AuthActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Authorising an applet: the page names the applet that asks (from the backend's app info), and
 * "authorise" fetches the signed-in user's code for it and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class AuthActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        assertTrue(PlatformRoutes.startSignedIn()[0] != null);
    }

    @Test
    public void namesTheAppletAndClosesOnceAuthorised() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class).putExtra("appkey", "leave");
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        String named = activity.getString(com.quaralia.app.R.string.wpl_auth_apply, "请假");
        for (int i = 0; i < start.ImSession.WAITS && !named.contentEquals(activity.getBinding().tvAuthApply.getText()); i++) {
            idle();
        }
        assertEquals(named, activity.getBinding().tvAuthApply.getText().toString());

        activity.getBinding().btnAuth.performClick();
        for (int i = 0; i < start.ImSession.WAITS && !activity.isFinishing(); i++) {
            idle();
        }
        assertTrue("a granted code closes the page", activity.isFinishing());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
