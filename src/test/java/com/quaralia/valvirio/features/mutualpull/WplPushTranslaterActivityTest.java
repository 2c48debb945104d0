package com.quaralia.valvirio.features.mutualpull;

import android.app.Application;
import android.content.Intent;

import com.quaralia.ccim.ui.IMPushTranslaterActivity;
import com.quaralia.ec.view.ECWebActivity;
import com.quaralia.valvirio.features.init.WplInitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A notice's push tapped while the app is not running: the push relay (IMPushTranslaterActivity) hands the
 * notification's extras (the notice's url, androidenter, urltype) on as epointpush://<package>/push_detail; the push
 * page's service keeps the address and starts the launcher, and the signed-in start's main screen opens the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class WplPushTranslaterActivityTest {

    @Test
    public void aNoticeTappedWhileTheAppIsClosedOpensAfterTheStart() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        Application app = RuntimeEnvironment.getApplication();
        String notice = StubServer.url("h5/notice/index.html?guid=notice-1");
        Intent tapped = new Intent(app, IMPushTranslaterActivity.class)
                .putExtra("url", notice).putExtra("androidenter", "").putExtra("urltype", "0");
        Robolectric.buildActivity(IMPushTranslaterActivity.class, tapped).setup();
        Intent detail = shadowOf(app).getNextStartedActivity();
        detail.setClassName(app, app.getPackageManager().resolveActivity(detail, 0).activityInfo.name);
        WplPushTranslaterActivity page = Robolectric.buildActivity(WplPushTranslaterActivity.class, detail).setup().get();
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertNotNull(launcher);
        assertEquals(WplInitActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(page.isFinishing());

        PlatformRoutes.signedInMainScreen();
        Intent opened = PlatformRoutes.started(ECWebActivity.class);
        assertEquals(notice, opened.getStringExtra("pageUrl"));
    }
}
