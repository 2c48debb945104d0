package com.quaralia.dzt.widget.screenshot;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.dzt.view.EpointAboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The OA custom plugin (its ApplicationLogic registers "oacustomplugin.oacustomprovider"): five quick taps on
 * the about page's copyright ask it for the signed-in user's check code, which the server makes and the page
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class CheckCodeActionTest {

    @Test
    public void copyrightTapsShowTheServersCheckCode() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        assertNull(PlatformRoutes.signIn()[1]);
        Application app = RuntimeEnvironment.getApplication();
        EpointAboutActivity page = Robolectric.buildActivity(EpointAboutActivity.class,
                new Intent(app, EpointAboutActivity.class)).setup().get();
        for (int i = 0; i < 5; i++) {
            page.findViewById(R.id.tv_copyright).performClick();
        }
        String shown = "";
        for (int i = 0; i < start.ImSession.WAITS && !shown.matches(".*: \\d{6}"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
            shown = message == null ? "" : message.getText().toString();
        }
        assertTrue(shown + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), shown.matches(app.getString(R.string.about_check_code) + ": \\d{6}"));
    }
}
