package com.quaralia.ec.view;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.platform.bootstrap.AppBootstrap;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ec.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.circle.MomentsSession;
import app.core.bridge.PageLauncher;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An EC applet opened by its id ("h5://leave"), the first time: the container's launcher (ECLauncher) gets
 * the applet's detail from the backend, downloads and unpacks its package, and the web view loads the
 * config's index page from the unpacked folder; the page's "more" menu offers to put the applet on the floating panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class AppletLaunchByIdTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void appletByIdLoadsItsDownloadedIndexPage() throws Exception {
        PlatformRoutes.start();
        // as the app's Application does at start (AppApplication), for the data layer
        AppBootstrap.getInstance().init(RuntimeEnvironment.getApplication());
        PageLauncher launcher = new PageLauncher(null);
        launcher.setAppId("leave");
        launcher.start();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(started.getComponent().getClassName(), PlatformRoutes.starts(started, ECWebActivity.class));

        ECWebActivity activity = Robolectric.buildActivity(ECWebActivity.class, started).setup().get();
        String loaded = null;
        ECWebFragment page = null;
        for (int i = 0; i < start.ImSession.WAITS && (loaded == null || loaded.startsWith("about:")); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ECWebFragment && ((ECWebFragment) f).getWebView() != null) {
                    page = (ECWebFragment) f;
                    loaded = shadowOf(page.getWebView()).getLastLoadedUrl();
                }
            }
        }
        assertNotNull("the applet's page loads", loaded);
        assertTrue(loaded, loaded.startsWith("file://") && loaded.contains("leave") && loaded.contains("index.html"));

        // the applet's "more" menu offers the floating panel (to add it, or to remove it where an earlier page
        // of the same process put it there)
        page.showTopRightMenu();
        shadowOf(Looper.getMainLooper()).idle();
        String menu = MomentsSession.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(menu, menu.contains(page.getString(R.string.ec_add_floating))
                || menu.contains(page.getString(R.string.ec_remove_floating)));
    }
}
