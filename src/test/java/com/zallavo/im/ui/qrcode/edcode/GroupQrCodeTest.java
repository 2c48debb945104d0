package com.zallavo.im.ui.qrcode.edcode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.FadeDrawable;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quaralia.ccim.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.chat.setting.GroupSettingActivity;
import com.zallavo.sdk.api.EConvType;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group's QR code: signed in, a member opens the group's code page from the chat's group settings' QR row; it
 * shows the group's name, member count and picture from the IM core and draws the code; that of a group that does not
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
        ChatActivity chat = ImSession.openChat(GROUP, EConvType.ECONV_TYPE_GROUP);
        // the chat's group settings, once they hold the group, and their "group QR code" row (bound as group_qrcode)
        GroupSettingActivity.start(chat, GROUP);
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class, ImSession.nextPage(app)).setup().get();
        for (int i = 0; i < ImSession.WAITS && settings.presenter.getGroupInfo() == null; i++) {
            ImSession.idle();
        }
        settings.findViewById(R.id.group_qrcode).performClick();

        Intent started = ImSession.nextPage(app);
        assertEquals(QrCodeActvity.class.getName(), started.getComponent().getClassName());
        QrCodeActvity page = Robolectric.buildActivity(QrCodeActvity.class, started).setup().get();
        for (int i = 0; i < ImSession.WAITS && (page.imgQrcode.getDrawable() == null || !"移动项目群".equals(page.qrCodeName.getText().toString())
                || !"(3)".equals(page.qrCodeDescribe.getText().toString())); i++) {
            ImSession.idle();
        }
        assertEquals(app.getString(R.string.group_qr_code), page.txtTitle.getText().toString());
        assertEquals("移动项目群", page.qrCodeName.getText().toString());
        assertEquals("(3)", page.qrCodeDescribe.getText().toString());
        assertNotNull("the code is drawn", page.imgQrcode.getDrawable());
        assertEquals("the group's picture stands in for its avatar", R.drawable.cc_icon_groupchat_default, placeholderOf(page.imgIcon));

        // a group that does not exist: the core's error is told on the page (a toast, on the main thread)
        QrCodeActvity.start(Robolectric.buildActivity(Activity.class).setup().get(), 1, 29999L, "");
        Robolectric.buildActivity(QrCodeActvity.class, shadowOf(app).getNextStartedActivity()).setup();
        for (int i = 0; i < ImSession.WAITS && ShadowToast.getTextOfLatestToast() == null; i++) {
            ImSession.idle();
        }
        assertNotNull("the error is shown", ShadowToast.getTextOfLatestToast());
    }

    /** The resource of the picture that the avatar view shows until its image loads. */
    private static int placeholderOf(SimpleDraweeView view) {
        Drawable fade = ((ForwardingDrawable) view.getHierarchy().getTopLevelDrawable()).getDrawable();
        Drawable placeholder = ((FadeDrawable) fade).getDrawable(1);
        while (placeholder instanceof ForwardingDrawable) {
            placeholder = ((ForwardingDrawable) placeholder).getDrawable();
        }
        return shadowOf(placeholder).getCreatedFromResId();
    }
}
