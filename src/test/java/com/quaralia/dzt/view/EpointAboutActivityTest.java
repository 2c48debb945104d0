package com.quaralia.dzt.view;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The about page, opened by the route the user centre's about row takes: it shows the version and the
 * share row, and the share row opens the share page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class EpointAboutActivityTest {

    @Test
    public void showsTheVersionAndSharesTheApp() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.init(app, null, "valvirio");

        PageRouter.getsInstance().build("/activity/aboutActivity").navigation(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EpointAboutActivity.class.getName(), opened.getComponent().getClassName());

        EpointAboutActivity page = Robolectric.buildActivity(EpointAboutActivity.class, opened).setup().get();
        assertEquals("V8.3.1", page.versionText.getText().toString());
        View share = page.findViewById(R.id.rl_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();

        assertEquals(EpointShareActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
