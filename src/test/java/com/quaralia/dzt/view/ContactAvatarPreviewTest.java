package com.quaralia.dzt.view;

import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.zallavo.im.jsapi.ui.file.JsImagePreviewActivity;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** With the IM core up, as the app starts it, a tap on a contact's avatar opens the preview on the avatar's url, 1/1. */
@RunWith(RobolectricTestRunner.class)
public class ContactAvatarPreviewTest {

    @Test
    public void avatarTapOpensItsPreview() throws Exception {
        StubServer.start();
        PlatformRoutes.startWithImCore();
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");
        PlatformRoutes.signIn();
        ContactDetailActivity.go(RuntimeEnvironment.getApplication(), "u-lina");
        EpointContactDetailActivity page = Robolectric.buildActivity(EpointContactDetailActivity.class,
                PlatformRoutes.started(EpointContactDetailActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the page asks the server after 200 ms
        PlatformRoutes.waitFor(() -> !page.presenter.getHeadUrl().isEmpty());

        PlatformRoutes.tap(page.binding.headImage);
        JsImagePreviewActivity preview = Robolectric.buildActivity(JsImagePreviewActivity.class,
                PlatformRoutes.started(JsImagePreviewActivity.class)).setup().get();
        assertEquals(page.presenter.getHeadUrl(), preview.url);
        assertEquals("1/1", preview.tv_progress.getText().toString());
        PlatformRoutes.tap(preview.iv_preview);
    }
}
