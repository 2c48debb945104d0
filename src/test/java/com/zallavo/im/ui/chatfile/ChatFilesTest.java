package com.zallavo.im.ui.chatfile;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import app.chat.media.ChatImageViewHolder;

import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.chat.ChatImagePreviewActivity;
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
 * its file tab; a picture sent there is on its picture tab, and a tap on it opens the picture's preview.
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
        File picture = new File(app.getCacheDir(), "site.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        KKClient.getService(MsgService.class).sendMessage(KKIMMessageFactory.createImgMsg(
                EConvType.ECONV_TYPE_SINGLE, PEER, picture.getAbsolutePath(), "", "", "", false, false));
        for (int i = 0; i < 40; i++) {
            ImSession.idle();
        }

        // as the chat info page's files row does
        ChatFilesActivity.start(chat, PEER, EConvType.ECONV_TYPE_SINGLE);
        Intent started = shadowOf(chat).getNextStartedActivity();
        ChatFilesActivity page = Robolectric.buildActivity(ChatFilesActivity.class, started).setup().get();
        page.viewPager.setCurrentItem(1);
        ChatFileListFragment files = null;
        for (int i = 0; i < ImSession.WAITS && (files == null || files.fileItems.isEmpty()); i++) {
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

        page.viewPager.setCurrentItem(0);
        ChatImageListFragment pictures = (ChatImageListFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChatImageListFragment).findFirst().get();
        for (int i = 0; i < ImSession.WAITS && pictures.imageItems.isEmpty(); i++) {
            ImSession.idle();
        }
        pictures.list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pictures.list.layout(0, 0, 1080, 1920);
        ChatImageViewHolder cell = (ChatImageViewHolder) pictures.list.findViewHolderForAdapterPosition(0);
        cell.imageView1.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatImagePreviewActivity.class.getName(), opened.getComponent().getClassName());
        ChatImagePreviewActivity preview = Robolectric.buildActivity(ChatImagePreviewActivity.class, opened).setup().get();
        for (int i = 0; i < ImSession.WAITS && preview.images.isEmpty(); i++) {
            ImSession.idle();
        }
        assertEquals(1, preview.images.size());
        assertEquals(1, preview.viewPager.getAdapter().getCount());
    }
}
