package com.quaralia.valvirio.features.proxy;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.quaralia.app.view.MainStatusFragment;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.features.mutualpull.WplProtocolAnalysisActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.provider.ServiceLocator;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A link that opens a page of the app by its route ("valvirio:///client/open?router=...&entrancetype=3"),
 * signed in: a fragment route goes through the page navigator to the proxy page
 * ("/activity/proxyfragment"), which shows the routed fragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ProxyFragmentRouteTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void fragmentRouteOpensInTheProxyPage() throws Exception {
        assertNull(PlatformRoutes.startSignedIn()[1]);
        ServiceLocator.getService(ICommonInfoProvider.class).setLogin(true); // as the login's last step does
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("valvirio:///client/open?router=/fragment/mainstatus&entrancetype=3"))
                .setClass(RuntimeEnvironment.getApplication(), WplProtocolAnalysisActivity.class);
        Robolectric.buildActivity(WplProtocolAnalysisActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the proxy page opens", opened);
        assertEquals(WplProxyFragementRouterActivity.class.getName(), opened.getComponent().getClassName());
        WplProxyFragementRouterActivity proxy = Robolectric.buildActivity(WplProxyFragementRouterActivity.class, opened)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = proxy.getSupportFragmentManager().findFragmentByTag("proxyfragment");
        assertTrue(String.valueOf(shown), shown instanceof MainStatusFragment);
        assertTrue(shown.isVisible());
        assertTrue(((MainStatusFragment) shown).binding.tvStatus.getText().length() > 0);
    }
}
