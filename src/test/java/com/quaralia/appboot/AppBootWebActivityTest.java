package com.quaralia.appboot;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.quaralia.appboot.view.AppBootWebActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.valvirio.features.init.WplInitActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boot check's web page (AppBootWebActivity, opened when the check names a link): its buttons are the
 * page's script posting "method://json" to the bridge object "AppBootJSBridge". Robolectric's WebView runs
 * no script, so the tests post as the script would. Only continue needs the real Application (the start that
 * waits); it runs once a JVM, so reset and exit run on the plain one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBootWebActivityTest {

    private static final String LINK = StubServer.url("appboot/index.html");

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void continueClosesThePageAndTheStartGoesOn() throws Exception {
        WplInitActivity init = AppBootStartTest.launchListedVersion();
        assertNotNull("the start waits behind a boot page", AppBootStartTest.bootPage());
        AppBootWebActivity page = open();
        assertEquals(LINK, shadowOf(page.binding.wvContainer).getLastLoadedUrl());

        post(page, "runContinueApp://{\"port\":\"1\"}");
        PlatformRoutes.waitFor(() -> AppBootStartTest.privacyShown(init));
        assertTrue(page.isFinishing());
        assertTrue("continue goes on with the start: the privacy agreement", AppBootStartTest.privacyShown(init));
    }

    @Test
    @Config(application = FrmApplication.class)
    public void resetClearsTheAppsDataBeforeItEndsTheProcess() throws Exception {
        PlatformRoutes.start();
        Application app = RuntimeEnvironment.getApplication();
        AppBootWebActivity page = open();
        File file = new File(app.getFilesDir(), "boot-kept.txt");
        File cached = new File(app.getCacheDir(), "boot-kept.txt");
        Files.write(file.toPath(), new byte[]{1});
        Files.write(cached.toPath(), new byte[]{1});

        post(page, "runResetApp://{\"port\":\"1\"}");
        PlatformRoutes.waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(file.exists());
        assertFalse(cached.exists());
    }

    @Test
    @Config(application = FrmApplication.class)
    public void exitClosesThePagesAndEndsTheProcess() throws Exception {
        AppBootWebActivity page = open();

        post(page, "runExitApp://{\"port\":\"1\"}");
        PlatformRoutes.waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(page.isFinishing());
    }

    /** The page as the check opens it for a link. */
    private static AppBootWebActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppBootWebActivity.class).putExtra("linkUrl", LINK);
        return Robolectric.buildActivity(AppBootWebActivity.class, intent).setup().get();
    }

    /** A message of the page's script to the bridge object that the page registered. */
    private static void post(AppBootWebActivity page, String message) {
        Object bridge = shadowOf(page.binding.wvContainer).getJavascriptInterface(AppBootWebActivity.JS_BRIDGE_TAG);
        ((AppBootWebActivity.InnerJavascriptInterface) bridge).postMessage(message);
    }
}
