package com.zallavo.im.ui.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.sdk.api.EConvType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.chat.message.ImageViewHolder;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A picture taken with the camera in the chat with 李娜 shows in its row, and a tap where the picture stands
 * opens its preview.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPictureTapTest {

    private static final long PEER = 10002L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void tapOnPictureOpensPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatActivity chat = ImSession.openChat(PEER, EConvType.ECONV_TYPE_SINGLE);
        // the camera hands the chat a 640x480 photo
        chat.cameraFile = new File(app.getCacheDir(), "camera.jpg");
        try (FileOutputStream out = new FileOutputStream(chat.cameraFile)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        chat.onActivityResult(8, Activity.RESULT_OK, null);
        Message sent = null;
        for (int i = 0; i < ImSession.WAITS && sent == null; i++) {
            ImSession.idle();
            for (Message m : chat.messages) {
                sent = m.getMessage().isSuccess() && m.getMessage().getMsg().getmMsgType() == 4 ? m : sent;
            }
        }
        assertNotNull("the picture went out", sent);

        PlatformRoutes.tap(AudioRemarkTest.row(chat, sent, ImageViewHolder.class).imageView);
        Intent opened = ImSession.nextPage(app);
        assertTrue("a tap on the picture opens its preview", opened != null && PlatformRoutes.starts(opened, ChatImagePreviewActivity.class));
    }
}
