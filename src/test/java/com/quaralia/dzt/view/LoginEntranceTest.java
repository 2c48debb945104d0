package com.quaralia.dzt.view;

import android.os.Looper;
import android.view.View;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account login page's entrance: once its views have faded in, the Log in button shows with them, and a tap
 * where it stands signs the typed user in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class LoginEntranceTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void loginButtonShowsOnceTheEntranceHasPlayed() throws Exception {
        ICommonInfoProvider provider = PlatformRoutes.start();
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");
        EpointLoginAccountActivity login = Robolectric.buildActivity(EpointLoginAccountActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, login.binding.btnLogin.getVisibility());
        assertEquals(1f, login.binding.btnLogin.getAlpha(), 0f);

        login.binding.etAccount.setText("zhangwei");
        login.binding.etPassword.setText("Valvirio@123");
        login.setPrivacyChecked();
        PlatformRoutes.tap(login.binding.btnLogin);
        PlatformRoutes.waitFor(provider::isLogin);
        assertTrue(provider.isLogin());
    }
}
