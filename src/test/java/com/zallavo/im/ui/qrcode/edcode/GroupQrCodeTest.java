package com.zallavo.im.ui.qrcode.edcode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quaralia.ccim.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group's QR code: signed in, a member opens the group's code page (as the group settings' QR row does); it
 * shows the group's name and member count from the IM core and draws the code; that of a group that does not
 * exist tells the core's error.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupQrCodeTest {

    private static final long GROUP = 20001L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void groupSettingsShowTheGroupsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        // as the group settings' "group QR code" row opens it (GroupSettingActivity.openQRCode)
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        QrCodeActvity.start(home, 1, GROUP, "");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(QrCodeActvity.class.getName(), started.getComponent().getClassName());
        QrCodeActvity page = Robolectric.buildActivity(QrCodeActvity.class, started).setup().get();
        for (int i = 0; i < 400 && (page.imgQrcode.getDrawable() == null || !"移动项目群".equals(page.qrCodeName.getText().toString())
                || !"(3)".equals(page.qrCodeDescribe.getText().toString())); i++) {
            ImSession.idle();
        }
        assertEquals(app.getString(R.string.group_qr_code), page.txtTitle.getText().toString());
        assertEquals("移动项目群", page.qrCodeName.getText().toString());
        assertEquals("(3)", page.qrCodeDescribe.getText().toString());
        assertNotNull("the code is drawn", page.imgQrcode.getDrawable());

        // a group that does not exist: the core's error is told on the page (a toast, on the main thread)
        QrCodeActvity.start(home, 1, 29999L, "");
        Robolectric.buildActivity(QrCodeActvity.class, shadowOf(app).getNextStartedActivity()).setup();
        for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ImSession.idle();
        }
        assertNotNull("the error is shown", ShadowToast.getTextOfLatestToast());
    }
}
