package com.quaralia.app.crash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.crash.CrashCollector;
import app.launch.AppStartManager;
import app.logging2.CrashHandler;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    /**
     * A crash after the app's start reaches the handler the start installed: it opens the crash screen, whose
     * "look" shows the stack trace, hands the crash on, and leaves it for the next start's crash upload.
     */
    @Test
    public void anUncaughtCrashOpensTheCrashScreenAndIsUploadedAtTheNextStart() throws Exception {
        Throwable[] handedOn = new Throwable[1];
        // The handler before the app's: the test JVM's own must not end the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
        PlatformRoutes.withoutImCore();
        // The start runs on to its next page (and its own crash upload, which finds nothing yet).
        PlatformRoutes.waitFor(PlatformRoutes.launchAndAgree()::isFinishing);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Throwable crash = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOn[0]);

        Robolectric.buildActivity(CrashActivity.class, PlatformRoutes.started(CrashActivity.class)).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = detail.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("IllegalStateException: boom"));

        // The launcher's crash upload at the next start sends it, and deletes it once the backend took it.
        assertEquals(1, CrashCollector.getInstance().getJavaCrashFiles().size());
        new AppStartManager().startCrashUpload();
        PlatformRoutes.waitFor(() -> CrashCollector.getInstance().getJavaCrashFiles().isEmpty());
        assertEquals(0, CrashCollector.getInstance().getJavaCrashFiles().size());
    }
}
