package com.quaralia.valvirio.features.init;

import com.quaralia.app.view.MainStatusActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.PlatformRoutes;
import stubs.server.StubServer;

/**
 * A signed-in start with no tab list kept for the user while the backend can't be reached: after a new user's
 * SMS sign-in the tab list it fetched is kept under the signed-out key (the code page signs in after the fetch),
 * so the start asks for it, the request fails and no bundled one stands in: the launch ends with -2 and opens
 * the status page. Its own class, as the real AppApplication is created once a JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class WplInitStatusPageTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void signedInWithoutATabListWhileTheBackendIsDownTheStartOpensTheStatusPage() throws Exception {
        PlatformRoutes.signInBySmsCode();
        StubServer.stop();
        PlatformRoutes.launchAndAgree();
        PlatformRoutes.started(MainStatusActivity.class);
    }
}
