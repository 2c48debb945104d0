package com.zallavo.im.view.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;
import com.zallavo.view.bottomPhotoView.ui.PickImageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.photo.select.PhotoSelectCallback;
import app.picker.ui.PhotoPagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video picked in the album opens the send preview (VideoPreviewActivity.launchForSelect): its
 * length and thumbnail are read from the file, the play button plays it, and send hands the video to
 * the picker's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPreviewTest {

    static final List<PhotoInfo> sent = new ArrayList<>();

    @Test
    public void pickedVideoIsPreviewedPlayedAndSent() throws Exception {
        PhotoInfo video = clip();
        String path = video.getAbsolutePath();
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPreviewActivity.launchForSelect(album, video, new PhotoSelectCallback() {
            @Override
            public void onSelectDone(List<PhotoInfo> photos, java.lang.ref.WeakReference<Activity> activityRef,
                                     app.picker.mode.PickerViewType viewType, PickImageHelper.PickImageOption option) {
                sent.addAll(photos);
            }
        }, new PickImageHelper.PickImageOption());
        Intent intent = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(VideoPreviewActivity.class.getName(), intent.getComponent().getClassName());

        VideoPreviewActivity page = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        idle();
        SendVideoFragment fragment = (SendVideoFragment) page.getSupportFragmentManager()
                .findFragmentByTag(SendVideoFragment.class.getSimpleName());
        assertNotNull(fragment);
        assertEquals(5000, fragment.photoInfo.getDuration());
        assertTrue(new File(fragment.photoInfo.getThumbPath()).isFile());
        // under the length limit: it may be sent
        assertTrue(fragment.tvSendVideo.isEnabled());
        assertFalse(fragment.videoView.isPlaying());

        fragment.ivPlayBtn.performClick();
        idle();
        assertTrue(fragment.videoView.isPlaying());
        assertEquals(path, fragment.videoView.getPath());
        assertEquals(View.GONE, fragment.sdvThumb.getVisibility());

        fragment.tvSendVideo.performClick();
        idle(); // ButterKnife's click guard re-arms on the main looper; later tests in this JVM click too
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(1, sent.size());
        assertEquals(path, sent.get(0).getAbsolutePath());
    }

    /** The album's preview pager: a video's play button opens the preview page, which plays the file. */
    @Test
    public void videoOfTheAlbumPreviewPlays() throws Exception {
        PhotoInfo video = clip();
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPagerAdapter pager = new PhotoPagerAdapter(java.util.Collections.singletonList(video));
        pager.setContext(album);
        pager.onPlayBtnClick(0);

        Intent intent = shadowOf(album).getNextStartedActivityForResult().intent;
        VideoPreviewActivity page = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        idle();
        VideoPreviewFragment fragment = (VideoPreviewFragment) page.getSupportFragmentManager()
                .findFragmentByTag(VideoPreviewFragment.class.getSimpleName());
        assertNotNull("the page plays the video", fragment);
        assertFalse(page.isFinishing());
        assertEquals(video.getAbsolutePath(), fragment.videoView.getPath());
    }

    /** A 5 s clip in the cache, as the phone's media framework reads it (a frame at 1 us). */
    private static PhotoInfo clip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        File file = new File(app.getCacheDir(), "clip.mp4");
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PhotoInfo video = new PhotoInfo(7, path, file.length(), path);
        video.setType(PhotoInfo.TYPE_VIDEO);
        return video;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
