package com.quaralia.valvirio.features.init;

import com.quaralia.app.view.MainStatusActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.auth.StartParamsCache;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A signed-in start with no tab list kept for the user while the backend can't be reached: the new-device
 * check's face way signs in without fetching the tab list, so the next start asks for it, the request fails and
 * no bundled one stands in: the launch ends with -2 and opens the status page. Its own class, as the real
 * AppApplication is created once a JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class WplInitStatusPageTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void signedInWithoutATabListWhileTheBackendIsDownTheStartOpensTheStatusPage() throws Exception {
        assertTrue(PlatformRoutes.signInByFace().isLogin());
        assertFalse("the face sign-in keeps no tab list for the user", StartParamsCache.instance.hasTabList());
        StubServer.stop();
        PlatformRoutes.launchAndAgree();
        PlatformRoutes.started(MainStatusActivity.class);
    }
}
