package com.quaralia.app.v820.openbox.privacy_auth;

import android.app.Application;
import android.content.Intent;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.dzt.view.EpointGuideActivity;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ui.style.AppConfig2;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app-permissions page, opened by its route: it lists the permissions it asks for, and agreeing
 * with them granted goes on to the guide of a first start (no version kept yet) and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class AccessPermissionsTest {

    @Test
    public void agreeingGoesOnToTheGuide() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.init(app, null, "valvirio");

        PageRouter.getsInstance().build("/activity/accessPermissionsActivity").navigation(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AccessPermissionsActivity.class.getName(), opened.getComponent().getClassName());

        shadowOf(app).grantPermissions(AppConfig2.phonePermissions);
        AccessPermissionsActivity page = Robolectric.buildActivity(AccessPermissionsActivity.class, opened).setup().get();
        assertEquals(3, page.recyclerView.getAdapter().getItemCount());
        page.agreeButton.performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EpointGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isInitData", false));
        assertTrue(page.isFinishing());
    }
}
