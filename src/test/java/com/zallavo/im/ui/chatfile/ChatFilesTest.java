package com.zallavo.im.ui.chatfile;

import android.app.Application;
import android.content.Intent;

import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A chat's files: a file sent in a single chat is listed on the chat's files page (chat info -> files), on
 * its file tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFilesTest {

    private static final long PEER = 10002L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void sentFileIsListed() throws Exception {
        ChatActivity chat = ImSession.openChat(PEER, EConvType.ECONV_TYPE_SINGLE);
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "budget.xlsx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("q1,q2".getBytes("UTF-8"));
        }
        KKClient.getService(MsgService.class).sendMessage(KKIMMessageFactory.createFilesMsgFromPath(
                EConvType.ECONV_TYPE_SINGLE, file.getAbsolutePath(), PEER, false, false));
        for (int i = 0; i < 40; i++) {
            ImSession.idle();
        }

        // as the chat info page's files row does
        ChatFilesActivity.start(chat, PEER, EConvType.ECONV_TYPE_SINGLE);
        Intent started = shadowOf(chat).getNextStartedActivity();
        ChatFilesActivity page = Robolectric.buildActivity(ChatFilesActivity.class, started).setup().get();
        page.viewPager.setCurrentItem(1);
        ChatFileListFragment files = null;
        for (int i = 0; i < 400 && (files == null || files.fileItems.isEmpty()); i++) {
            ImSession.idle();
            for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof ChatFileListFragment) {
                    files = (ChatFileListFragment) f;
                }
            }
        }
        assertTrue("the file tab lists the sent file", files != null && !files.fileItems.isEmpty());
        assertEquals(1, files.fileItems.size());
        assertTrue(String.valueOf(files.fileItems.get(0).message.getMsg().toJson()).contains("budget.xlsx"));
    }
}
