package com.zallavo.im.view.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.im.model.chatmessage.VideoMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKVideoElement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.hash.Md5Util;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A recorded video sent in a chat keeps its duration and size; a tap on the video message opens the player (VideoPlayerActivity with the message's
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
        File kept = new File(app.getCacheDir(), Md5Util.fileMd5Path(clip.getAbsolutePath()) + ".mp4");
        // the phone's media framework: the clip is 5 s long, 320x240
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        File frame = new File(app.getCacheDir(), "demo_frame.png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the recorder hands the chat its clip
        chat.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("path", clip.getAbsolutePath())
                .putExtra("firstFrame", frame.getAbsolutePath()));

        int at = -1;
        for (int i = 0; i < ImSession.WAITS && at < 0; i++) {
            ImSession.idle();
            for (int m = 0; m < chat.messages.size(); m++) {
                at = chat.messages.get(m) instanceof VideoMessage ? m : at;
            }
        }
        assertTrue("the chat lists the video message", at >= 0);
        KKVideoElement sent = (KKVideoElement) chat.messages.get(at).getMessage().getFirstElement();
        assertEquals("duration (ms), width, height", "5000 320x240", sent.getDuration() + " " + sent.getWidth() + "x" + sent.getHeight());
        // its row, as the chat's list asks its adapter for it
        View video = chat.messageAdapter.getView(at, null, chat.listView).findViewById(R.id.imageView);
        assertNotNull("the chat shows the video message", video);
        Intent started = null;
        // the row takes taps once the core has answered whether the clip is still kept
        for (int i = 0; i < ImSession.WAITS && started == null; i++) {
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
        for (int i = 0; i < ImSession.WAITS && preview.videoView.getDuration() == 0; i++) {
            ImSession.idle();
        }
        assertEquals("the clip is loaded", 5000, preview.videoView.getDuration());
        assertEquals(kept.getAbsolutePath(), preview.videoView.getPath());

        preview.ivPlayBtn.performClick();
        ImSession.idle();
        assertTrue("the clip plays", preview.videoView.isPlaying());
        assertEquals(View.GONE, preview.ivPlayBtn.getVisibility());
    }
}
