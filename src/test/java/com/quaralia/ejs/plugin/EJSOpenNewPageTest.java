package com.quaralia.ejs.plugin;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.dzt.view.EpointSecuritySettingActivity;
import com.quaralia.ejs.midevik.view.Epth5CardDebugActivity;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.PreferenceStore;
import app.fragment.PageNavigator;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * "ejs.provider.openNewPage", as the pages route to it: signed in, the security settings'
 * certificate row opens its page in the offline H5 page, and a scanned applet card debug address
 * opens the card debug page with the card in its pull-to-refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class EJSOpenNewPageTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        PlatformRoutes.startSignedIn();
    }

    @Test
    public void certificateRowOpensItsPage() throws Exception {
        String url = StubServer.url("h5/certificate.html");
        // the launch keeps each start parameter under its key
        PreferenceStore.INSTANCE.putString("equipment-certificate-page-url", url);
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.getsInstance().build("/activity/securitysetting").navigation(app);
        EpointSecuritySettingActivity page = Robolectric.buildActivity(EpointSecuritySettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        page.certificateLayout.performClick();
        EJSWebLoader loader = PlatformRoutes.open(page, EJSWebLoader.class);
        assertEquals(url, loader.bean.pageUrl);
    }

    @Test
    public void scannedDebugCardOpensTheCardDebugPage() throws Exception {
        String url = "h5://news.debug?type=card";
        PageNavigator.INSTANCE.handleScanResult(ProcessLifecycleOwner.get(), url);
        Epth5CardDebugActivity page = PlatformRoutes.open(null, Epth5CardDebugActivity.class);
        assertEquals(url, page.ejsBean.pageUrl);
        // the card is the content that the pull-to-refresh reloads
        assertSame(page.refreshLayout, page.cardContainer.getParent());
    }
}
