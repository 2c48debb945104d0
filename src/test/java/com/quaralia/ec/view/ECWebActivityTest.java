package com.quaralia.ec.view;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.quaralia.core.application.FrmApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.bridge.PageLauncher;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An EC H5 applet page opened by address: the launcher starts the EC container, which puts the
 * web fragment in and loads the page in its web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ECWebActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        PlatformRoutes.start();
    }

    @Test
    public void openedByAddressLoadsThePageInTheWebFragment() throws Exception {
        String page = StubServer.url("h5/notice/index.html?guid=notice-1");
        ECWebFragment fragment = openApplet(page);
        String loaded = null;
        for (int i = 0; i < start.ImSession.WAITS && loaded == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            loaded = shadowOf(fragment.getWebView()).getLastLoadedUrl();
        }
        assertNotNull(loaded);
        assertTrue(loaded, loaded.startsWith(page));
    }

    /** Opens the page as an applet by its address, as the launcher does, and returns its web fragment once it is in */
    public static ECWebFragment openApplet(String page) throws Exception {
        PageLauncher launcher = new PageLauncher(null);
        launcher.setUrlMode(true);
        launcher.setUrl(page);
        launcher.start();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(started.getComponent().getClassName(), PlatformRoutes.starts(started, ECWebActivity.class));

        ECWebActivity activity = Robolectric.buildActivity(ECWebActivity.class, started).setup().get();
        ECWebFragment fragment = null;
        for (int i = 0; i < start.ImSession.WAITS && fragment == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ECWebFragment) {
                    fragment = (ECWebFragment) f;
                }
            }
        }
        assertNotNull("the web fragment is put in", fragment);
        return fragment;
    }
}
