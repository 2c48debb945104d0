package app.skin;

import android.app.Application;
import android.graphics.Color;

import com.google.gson.Gson;
import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.net.http.response.ConfigureResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.bus.RxBus;
import app.common.AppGlobals;
import app.theme.ThemeManager;
import app.theme.ThemeStore;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Theme: the corp's skin in the login centre's answer colours the navigation bar (title background,
 * title text, menu) and tells the pages to repaint; switched off, the defaults come back. Signing in brings the
 * corp's skin from the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerSkinTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.set(app);
        SkinLoader.loadSkin(app);
    }

    private static void loginCentreAnswers(String skin) {
        ConfigureResponse response = new Gson().fromJson("{\"corp_conf\":{\"skin\":" + skin + "}}", ConfigureResponse.class);
        RxBus.getInstance().postTagged("LOGIN_CENTER_RESP", response);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void corpSkinColoursTheNavigationBarUntilSwitchedOff() {
        List<Integer> repaints = new ArrayList<>();
        ThemeManager.observeChanges().subscribe(repaints::add);

        loginCentreAnswers("{\"skin_switch\":1,\"mob_nav_color\":\"1E88E5\",\"mob_font_color\":\"#FFFFFF\",\"mob_menu_nav_color\":\"#FF9800\"}");
        assertEquals(Color.parseColor("#1E88E5"), ThemeStore.getNavTitleBgColor(app));
        assertEquals(Color.WHITE, ThemeStore.getNavTitleTextColor(app));
        assertEquals(Color.parseColor("#FF9800"), ThemeStore.getNavMenuBgColor(app));
        assertTrue(ThemeStore.isConfigured(app));
        assertFalse(repaints.isEmpty());

        loginCentreAnswers("{\"skin_switch\":0}");
        assertEquals(app.getResources().getColor(R.color.white), ThemeStore.getNavTitleBgColor(app));
        assertEquals(app.getResources().getColor(R.color.text_deep), ThemeStore.getNavTitleTextColor(app));
        assertFalse(ThemeStore.isConfigured(app));
    }

    @Test
    @Config(application = FrmApplication.class)
    public void signingInBringsTheCorpSkin() throws Exception {
        StubServer.start();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        for (int i = 0; i < ImSession.WAITS && !ThemeStore.isConfigured(app); i++) {
            ImSession.idle();
        }
        assertEquals(Color.parseColor("#1E88E5"), ThemeStore.getNavTitleBgColor(app));
    }
}
