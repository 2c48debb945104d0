package com.quaralia.app.view;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.common.storage.StorageUtils;
import app.kit.ui.helper.FileIntentHelper;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download page (DownloadPresenter): "start" downloads the file from the backend into the attachment's
 * folder, and the page then offers to open it; "open" hands the file to the app that views its type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class DownloadPageTest {

    @Test
    public void startDownloadsTheFileAndOpenOpensIt() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        assertNull(PlatformRoutes.signIn()[1]);
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.init(app, null, "valvirio");
        OkDownloadProvider.context = app; // as the manifest's OkDownloadProvider does when the app starts

        File file = new File(StorageUtils.getDownloadDir("") + "file-1", "需求说明书.docx");
        ShadowStatFs.registerStats(file, 1024, 1024, 1024); // the device's free space, which okdownload checks
        DownloadActivity.go(app, "file-1", StubServer.url("files/file-1"), "需求说明书.docx", "", false, false, false, "");
        Intent open = shadowOf(app).getNextStartedActivity();
        DownloadActivity page = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
        PlatformRoutes.tap(page.binding.restartButton);
        for (int i = 0; i < start.ImSession.WAITS && page.binding.openButton.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, page.binding.openButton.getVisibility());
        assertEquals("移动端需求说明书", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // the device has an app that views documents of this type
        String type = FileIntentHelper.getMimeType(file);
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.ViewerActivity");
        IntentFilter views = new IntentFilter(Intent.ACTION_VIEW, type);
        views.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, views);
        PlatformRoutes.tap(page.binding.openButton);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(type, view.getType());
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertEquals("移动端需求说明书", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
