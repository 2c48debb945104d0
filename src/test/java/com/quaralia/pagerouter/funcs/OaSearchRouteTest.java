package com.quaralia.pagerouter.funcs;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.db.ConfigStore;
import app.router.RouteRegistry;
import app.ui.style.AppConfig2;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search entry ("/func/search", as the message centre opens it) with the router set up as the
 * app's start does: the app's own ("oa") table answers it first, and with a full-text search
 * address configured it opens that page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class OaSearchRouteTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        PlatformRoutes.start();
    }

    @Test
    public void searchOpensTheConfiguredFullTextSearchPage() {
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.init(app, new IRouteRoot[]{new RouteRegistry()}, "ui", "ec", "ec_business", "valvirio");
        String search = StubServer.url("search/index.html?from=app");
        ConfigStore.INSTANCE.put(AppConfig2.fullTextSearchUrl, search);

        PageRouter.getsInstance().build("/func/search").navigation(app);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        String extras = String.valueOf(started.getExtras()) + started.getDataString();
        assertTrue(extras, extras.contains(search + "&ejs_show_speech=0"));
    }
}
