package com.quaralia.app.view;

import android.content.Intent;
import android.os.Looper;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's status page ("/activity/initstatus"): it asks the backend for the start params again and, when
 * they come, sends the signed-out user to the account login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class InitStatusActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void theStartParamsComeAndTheLoginOpens() throws Exception {
        PlatformRoutes.start();
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");
        PageRouter.getsInstance().build("/activity/initstatus").navigation();
        Intent status = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InitStatusActivity.class.getName(), status.getComponent().getClassName());
        InitStatusActivity page = Robolectric.buildActivity(InitStatusActivity.class, status).setup().get();

        Intent next = null;
        for (int i = 0; i < start.ImSession.WAITS && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the login opens once the start params have come", next);
        assertEquals(PageRouter.getsInstance().getDestination("/activity/loginaccount").getName(),
                next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
