package com.quaralia.pagerouter.funcs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.template.IRouteRoot;
import com.zallavo.im.ui.qrcode.decode.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.router.RouteRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message centre's scan item ("/func/scan") with the router set up as the app's start does:
 * the valvirio module's func table answers it and the camera scanner opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ScanRouteTest {

    @Test
    public void scanOpensTheCameraScanner() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PageRouter.init(page.getApplication(), new IRouteRoot[]{new RouteRegistry()}, "ui", "ec", "ec_business", "valvirio");

        PageRouter.getsInstance().build("/func/scan").withTarget(page).navigation();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getStringExtra("qr_call_back"));
    }
}
