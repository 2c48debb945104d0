package com.zallavo.im.updater;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quaralia.core.application.FrmApplication;
import com.zallavo.config.KKVersionConfig;
import com.zallavo.im.net.http.response.UpdaterResponse;
import com.zallavo.im.KKManager;
import com.zallavo.sdk.KKService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import app.core2.KKGlobal;
import app.ipc.BinderPool;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM module's update: the check asks the IM backend for the newest version, the install page's
 * update button downloads its package, and the install button hands the checked package to the
 * system's installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class UpdateDownloadTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() throws InterruptedException {
        PlatformRoutes.startWithImCore();
        // the IM server's client address, as an IM sign-in on the stub backend leaves it
        KKVersionConfig.setWebClientUrl(Collections.singletonList(StubServer.url("")));
    }

    @Test
    public void updateIsCheckedDownloadedAndHandedToTheInstaller() throws Exception {
        final UpdaterResponse[] checked = new UpdaterResponse[1];
        UpdaterManager.getIns().checkUpdater(false).subscribe(r -> checked[0] = r, Throwable::printStackTrace);
        for (int i = 0; i < start.ImSession.WAITS && checked[0] == null; i++) {
            Thread.sleep(25);
            idle();
        }
        assertNotNull(checked[0]);
        assertTrue(UpdaterManager.getIns().hasNewVersion());

        InstallActivity page = Robolectric.buildActivity(InstallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InstallActivity.class)).setup().get();
        assertEquals("8.2.0", page.tvVer.getText().toString());
        page.btnUpdate.performClick();
        for (int i = 0; i < start.ImSession.WAITS && page.state != InstallActivity.InstallState.install; i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(InstallActivity.InstallState.install, page.state);
        assertEquals(View.VISIBLE, page.layoutInstall.getVisibility());
        File apk = new File(UpdaterManager.getIns().getDownloadInfoApkFile());
        assertEquals("update package valvirio-8.2.0.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

        page.btnInstall.performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
