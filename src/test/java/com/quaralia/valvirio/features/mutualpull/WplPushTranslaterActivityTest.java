package com.quaralia.valvirio.features.mutualpull;

import android.content.Intent;
import android.os.Looper;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tapped push notification while the main page is not running: the push relay page hands the
 * notice's address to the push service, which opens the main page first (the jump waits there).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class WplPushTranslaterActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        PlatformRoutes.start();
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");
    }

    @Test
    public void pushClickOpensTheMainPageAndCloses() throws Exception {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), WplPushTranslaterActivity.class)
                .putExtra("url", StubServer.url("h5/notice/index.html?guid=notice-1"))
                .putExtra("androidenter", "")
                .putExtra("urltype", "0");
        WplPushTranslaterActivity activity = Robolectric.buildActivity(WplPushTranslaterActivity.class, push).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the main page opens", next);
        assertEquals(PageRouter.getsInstance().getDestination("/activity/mainActivity").getName(),
                next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
