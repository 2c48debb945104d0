package com.quaralia.app.widget.sendto;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.framework.app.share.data.ShareData;
import com.quaralia.dzt.widget.chooseperson.view.EpointChoosePersonActivity;
import com.quaralia.dzt.widget.share.view.EpointShareMiddleActivity;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.EMsgLoadDirection;
import com.zallavo.sdk.api.KookMsgDbDto;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.core2.NativeApi;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending a file into a chat: a file waits to be sent (ShareData, as a download or the help screenshot leaves
 * it), the send-to page hands it to the share relay (EpointShareMiddleActivity), which asks the person picker
 * for the receivers; with a colleague and a group chosen the file goes out to both chats through the core and the
 * colleague's chat opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoChatTest {

    private static final long PEER = 10002L;
    private static final long GROUP = 20001L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void waitingFileIsSentToTheChosenColleague() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        File file = new File(app.getCacheDir(), "minutes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("meeting minutes".getBytes("UTF-8"));
        }
        ShareData.getInstance().sharePath = file.getAbsolutePath();

        Robolectric.buildActivity(SendToActivity.class).setup();
        Intent relay = next(app, EpointShareMiddleActivity.class);
        EpointShareMiddleActivity share = Robolectric.buildActivity(EpointShareMiddleActivity.class, relay).setup().get();
        Intent picker = next(app, EpointChoosePersonActivity.class);
        shadowOf(share).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("resultData", "[{\"sequenceid\":\"" + PEER + "\",\"displayname\":\"李娜\"}]")
                .putExtra("groupData", "[{\"groupid\":\"" + GROUP + "\",\"groupname\":\"移动项目群\"}]"));

        Intent chat = next(app, ChatActivity.class);
        assertEquals(PEER, chat.getLongExtra("chatId", 0));
        assertNotNull("the file went out to the chat", sent(EConvType.ECONV_TYPE_SINGLE, PEER));
        assertNotNull("the file went out to the group", sent(EConvType.ECONV_TYPE_GROUP, GROUP));
        assertTrue("nothing waits to be sent any more", !ShareData.getInstance().hasData());
    }

    private static KookMsgDbDto sent(EConvType type, long target) throws InterruptedException {
        for (int i = 0; i < ImSession.WAITS; i++) {
            ImSession.idle();
            for (KookMsgDbDto m : NativeApi.getApiFacade().GetMsgService().SyncGetContinousMsgs(type, target, 0, 0,
                    EMsgLoadDirection.EBEFORE, 20, false)) {
                if (String.valueOf(m.mMsg).contains("minutes.txt")) {
                    return m;
                }
            }
        }
        return null;
    }

    private static Intent next(Application app, Class<?> page) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < ImSession.WAITS && (started == null || !page.getName().equals(started.getComponent().getClassName())); i++) {
            ImSession.idle();
            Intent n = shadowOf(app).getNextStartedActivity();
            if (n != null && n.getComponent() != null) {
                started = n;
            }
        }
        assertNotNull(page.getSimpleName() + " opens", started);
        assertEquals(page.getName(), started.getComponent().getClassName());
        return started;
    }
}
