package com.quaralia.valvirio.features.init;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in start with no tab list kept for the user (a face sign-in, see WplInitStatusPageTest) after the password was reset
 * on another device, which ended the user's sessions: the backend refuses the tab list (401), the launch ends
 * with -3 and tells that the login expired; the alert's button closes the app. Its own class, as the real
 * AppApplication is created once a JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class WplInitLoginExpiredTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void aStartAfterThePasswordWasResetElsewhereTellsTheLoginExpiredAndCloses() throws Exception {
        assertTrue(PlatformRoutes.signInByFace().isLogin());
        get("mobilelogin/getsmscode?loginid=liuyang");
        get("mobilelogin/resetpwd?loginid=liuyang&newpwd=Valvirio@456&code=" + StubServer.smsCode("13800000004"));

        WplInitActivity init = PlatformRoutes.launchAndAgree();
        BooleanSupplier alert = () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        for (int i = 0; i < 4 && !alert.getAsBoolean(); i++) {
            PlatformRoutes.waitFor(alert);
        }
        AlertDialog expired = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(init.getString(com.quaralia.app.R.string.login_expire),
                ((TextView) expired.findViewById(android.R.id.message)).getText().toString());
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the app closes", init.isFinishing());
    }

    /** A call to the backend from another device. */
    private static void get(String path) throws Exception {
        try (InputStream in = new URL(StubServer.url(path)).openStream()) {
            in.readAllBytes();
        }
    }
}
