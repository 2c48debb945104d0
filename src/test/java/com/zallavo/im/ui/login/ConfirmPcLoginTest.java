package com.zallavo.im.ui.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.qrcode.decode.CaptureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Confirming a PC login: signed in to the IM core, the user scans the PC's login code (the scanner's
 * result handler gets its text), the confirm page opens, and its login button confirms the key at the
 * backend; the page closes and the main screen's message list shows the "signed in on PC" bar. The same
 * code a second time is refused and the page shows the error.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPcLoginTest {

    private static final String CODE = "{\"qrCodeKookKey\":{\"type\":2,\"content\":\"pc-login-7f3a\"}}";

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void scannedPcCodeIsConfirmedAndUsedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        Intent main = PlatformRoutes.signedInStart();
        Activity home = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName())
                .asSubclass(Activity.class), main).setup().visible().get();
        PlatformRoutes.waitFor(() -> home.findViewById(R.id.layout_multi_pc) != null);
        ShadowDialog.reset(); // the main screen's own dialogs are not the confirm page's

        ConfirmOtherClientLoginActivity first = scanAndConfirm(app);
        for (int i = 0; i < ImSession.WAITS && !first.isFinishing(); i++) {
            ImSession.idle();
        }
        assertTrue("the confirmed page closes", first.isFinishing());
        View bar = home.findViewById(R.id.layout_multi_pc);
        PlatformRoutes.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals("the message list shows the signed-in PC", View.VISIBLE, bar.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        scanAndConfirm(app);
        for (int i = 0; i < ImSession.WAITS && ShadowDialog.getLatestDialog() == null; i++) {
            ImSession.idle();
        }
        assertNotNull("a used code is refused", ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static ConfirmOtherClientLoginActivity scanAndConfirm(Application app) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureActivity.start(home);
        Intent scanner = shadowOf(app).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).create().get();
        capture.handleResultText(CODE);

        Intent confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfirmOtherClientLoginActivity.class.getName(), confirm.getComponent().getClassName());
        assertTrue("the scanner closes on a handled code", capture.isFinishing());
        ConfirmOtherClientLoginActivity page = Robolectric.buildActivity(ConfirmOtherClientLoginActivity.class, confirm)
                .setup().get();
        page.findViewById(R.id.login_other_client).performClick();
        return page;
    }
}
