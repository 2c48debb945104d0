package com.quaralia.dzt.view;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre as the main screen's drawer builds it ("/fragment/usercenter", the customised page):
 * signed in, it lists its setting rows, and the system settings row opens the system settings page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class, qualifiers = "w360dp-h720dp")
public class EpointUserCenterTest {

    @Test
    public void systemSettingsRowOpensTheSettingsPage() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        assertNull(PlatformRoutes.signIn()[1]);
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.init(app, null, "valvirio");

        Object page = PageRouter.getsInstance().build("/fragment/usercenter").withBoolean("show_logout", true).navigation();
        assertTrue(String.valueOf(page), page instanceof EpointUserCenter);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, (Fragment) page).commitNow();
        EpointUserCenter userCenter = (EpointUserCenter) page;

        View row = null;
        for (int i = 0; i < start.ImSession.WAITS && row == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            row = userCenter.binding.rvSettings.findViewById(R.id.setting_item_setting);
        }
        assertNotNull("the system settings row is shown", row);
        row.performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EpointSystemSettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
