package com.zallavo.im.ui.qrcode.decode;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.ui.chat.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.qrcode.result.QrPayload;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group invite by QR card: signed in to the IM core, a user who is not in the group scans the card a member
 * shows (the group and the inviter, as the card page writes them); the result page joins the group on the stub
 * backend, opens the group's chat and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class QrResultActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void aScannedGroupCardJoinsTheGroupAndOpensItsChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("wangfang", "Valvirio@123");

        String card = new Gson().toJson(new QrPayload(1, 10001L, 20001L));
        QrResultActivity page = Robolectric.buildActivity(QrResultActivity.class,
                new Intent(app, QrResultActivity.class).putExtra("result_content", card)).setup().get();
        for (int i = 0; i < ImSession.WAITS && !page.isFinishing(); i++) {
            ImSession.idle();
        }
        assertTrue("the page closes once joined", page.isFinishing());
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(20001L, chat.getLongExtra("chatId", 0));
    }
}
