package com.quaralia.dzt.view;

import android.content.Intent;
import android.view.View;

import com.quaralia.app.view.ContactActivity;
import com.quaralia.core.application.FrmApplication;

import org.junit.Before;
import org.junit.BeforeClass;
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
 * The contacts tab's org tree entry (ContactActivity.go, "/activity/contact") opens the customised
 * page (EpointContactActivity, "/activity/contact/new"), which drops the home button that the
 * standard page puts on its navigation bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class EpointContactActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        PlatformRoutes.startSignedIn();
    }

    @Test
    public void theOrgTreeEntryOpensTheCustomisedPageWithoutItsHomeButton() {
        ContactActivity.go(RuntimeEnvironment.getApplication(), 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EpointContactActivity.class.getName(), started.getComponent().getClassName());
        EpointContactActivity page = Robolectric.buildActivity(EpointContactActivity.class, started).setup().get();
        assertEquals(View.GONE, page.pageControl.getNbBar().getViewHolder().nbRight[0].getVisibility());
    }
}
