package com.quaralia.ccim.ui;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.quaralia.app.view.MainActivity;
import com.quaralia.valvirio.features.mutualpull.WplPushTranslaterActivity;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.ui.chat.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tapped IM push notification while the app runs: the IM push relay (IMPushTranslaterActivity) hands the
 * notification's extras on as epointpush://<package>/push_detail, which the app's push page takes; the IM
 * plugin reads the notification's route ("dealPushParams") and opens it ("goPushRouter"): the colleague's chat
 * with its messages.
 */
@RunWith(RobolectricTestRunner.class)
public class IMPushClickTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void pushClickOpensTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        Intent main = PlatformRoutes.signedInStart();
        @SuppressWarnings("unchecked")
        Class<? extends MainActivity> page = (Class<? extends MainActivity>) Class.forName(main.getComponent().getClassName());
        Robolectric.buildActivity(page, main).setup();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main page opened itself
        }

        Intent tapped = new Intent(app, IMPushTranslaterActivity.class)
                .putExtra("action_intent", "torlaren://message/open_message?chatId=10002&chatType=1");
        IMPushTranslaterActivity relay = Robolectric.buildActivity(IMPushTranslaterActivity.class, tapped).setup().get();
        assertTrue(relay.isFinishing());
        Intent detail = shadowOf(app).getNextStartedActivity();
        ResolveInfo taker = app.getPackageManager().resolveActivity(detail, 0);
        assertNotNull("the push_detail link has a page: " + detail, taker);
        assertEquals(WplPushTranslaterActivity.class.getName(), taker.activityInfo.name);
        detail.setClassName(app, taker.activityInfo.name);
        Robolectric.buildActivity(WplPushTranslaterActivity.class, detail).setup();

        Intent chat = null;
        for (int i = 0; i < ImSession.WAITS && chat == null; i++) {
            ImSession.idle();
            chat = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the notification's chat opens", chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatActivity opened = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        boolean shown = false;
        for (int i = 0; i < ImSession.WAITS && !shown; i++) {
            ImSession.idle();
            for (Message m : opened.messages) {
                shown |= String.valueOf(m.getMessage().getMsg().getmMsg()).contains("接口文档已更新");
            }
        }
        assertTrue("the chat shows the colleague's message", shown);
    }
}
