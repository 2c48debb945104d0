package com.zallavo.im.view.video;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.im.model.chatmessage.VideoMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.hash.Md5Util;
import app.hash.TransIdGenerator;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing a chat's video: a tap on a video message opens the player (VideoPlayerActivity with the message's
 * preview fragment), which loads the clip; its play button plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    private static final long PEER = 10002L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void tappedVideoMessagePlays() throws Exception {
        ChatActivity chat = ImSession.openChat(PEER, EConvType.ECONV_TYPE_SINGLE);
        Application app = RuntimeEnvironment.getApplication();
        File clip = new File(app.getCacheDir(), "demo.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // the phone's media framework: the clip is 5 s long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        File thumb = new File(app.getCacheDir(), "demo_thumb.cnt");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // as the chat sends a recorded video
        chat.sendMessage(new VideoMessage(EConvType.ECONV_TYPE_SINGLE, PEER, clip.getAbsolutePath(), thumb.getAbsolutePath(),
                Md5Util.fileMd5(clip), TransIdGenerator.next(), "mp4", "demo.mp4", 5, 320, 240).getMessage());

        int at = -1;
        for (int i = 0; i < 400 && at < 0; i++) {
            ImSession.idle();
            for (int m = 0; m < chat.messages.size(); m++) {
                at = chat.messages.get(m) instanceof VideoMessage ? m : at;
            }
        }
        assertTrue("the chat lists the video message", at >= 0);
        // its row, as the chat's list asks its adapter for it
        View video = chat.messageAdapter.getView(at, null, chat.listView).findViewById(R.id.imageView);
        assertNotNull("the chat shows the video message", video);
        Intent started = null;
        // the row takes taps once the core has answered whether the clip is still kept
        for (int i = 0; i < 100 && started == null; i++) {
            ImSession.idle();
            video.performClick();
            started = shadowOf(chat).getNextStartedActivity();
            while (started != null && started.getComponent() == null) {
                // what the chat started before (no screen of its own)
                started = shadowOf(chat).getNextStartedActivity();
            }
        }
        assertNotNull("the player opens", started);
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
        MessageVideoPreviewFragment preview = (MessageVideoPreviewFragment) player.contentFragment;
        for (int i = 0; i < 100 && preview.videoView.getDuration() == 0; i++) {
            ImSession.idle();
        }
        assertEquals("the clip is loaded", 5000, preview.videoView.getDuration());
        assertEquals(clip.getAbsolutePath(), preview.videoView.getPath());

        preview.ivPlayBtn.performClick();
        ImSession.idle();
        assertTrue("the clip plays", preview.videoView.isPlaying());
        assertEquals(View.GONE, preview.ivPlayBtn.getVisibility());
    }
}
