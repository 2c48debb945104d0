package com.qihoo.miniapp.ui.widget.bottomPhotoView.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quaralia.ccim.R;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.adapter.PickerPreviewPagerAdapter;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PickerContract;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.video.VideoPreviewActivity;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.video.VideoPreviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * Picking two pictures in the mini-app picker and tapping "Preview": the preview page pages through the
 * two chosen ones; its send button sends them, through the album screen, as the picker's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreviewPickedImagesTest {

    @Test
    public void previewShowsThePickedPicturesAndSendsThem() throws Exception {
        Robolectric.setupContentProvider(PickImageTest.Media.class, MediaStore.AUTHORITY);
        // the mini app's splash page has set up Fresco in its process (MiniAppPreActivity.onCreate)
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PickImageHelper.pickImage(caller, new PickImageHelper.PickImageOption(), null);
        Intent pickIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, pickIntent).setup().get();
        Intent albumIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        PickerAlbumActivity album = Robolectric.buildActivity(PickerAlbumActivity.class, albumIntent).setup().get();
        for (int i = 0; i < start.ImSession.WAITS && album.currentPhotos.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        album.photoGrid.performItemClick(null, 0, 0);
        album.photoGrid.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        album.findViewById(R.id.picker_bottombar_preview).performClick();

        ShadowActivity albumShadow = shadowOf(album);
        ShadowActivity.IntentForResult previewStart = albumShadow.getNextStartedActivityForResult();
        assertEquals(PickerAlbumPreviewActivity.class.getName(), previewStart.intent.getComponent().getClassName());
        PickerAlbumPreviewActivity preview =
                Robolectric.buildActivity(PickerAlbumPreviewActivity.class, previewStart.intent).setup().get();
        assertEquals(2, preview.imageViewPager.getAdapter().getCount());
        assertEquals("/sdcard/DCIM/Camera/b.jpg", preview.photoLists.get(0).getAbsolutePath());
        assertEquals(preview.getString(R.string.qh_picker_image_send) + "(2/9)", preview.previewSendBtn.getText().toString());

        preview.previewSendBtn.performClick();
        ShadowActivity previewShadow = shadowOf(preview);
        albumShadow.receiveResult(previewStart.intent, previewShadow.getResultCode(), previewShadow.getResultIntent());
        assertEquals(true, album.isFinishing());
        shadowOf(picker).receiveResult(albumIntent, albumShadow.getResultCode(), albumShadow.getResultIntent());
        List<PhotoInfo> photos = PickerContract.getPhotos(shadowOf(picker).getResultIntent());
        assertEquals(2, photos.size());
        assertEquals("/sdcard/Pictures/a.jpg", photos.get(1).getAbsolutePath());
    }

    /** A video in the preview pager: its play button opens the video preview page, which plays the file. */
    @Test
    public void videoOfThePreviewPlays() throws Exception {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PhotoInfo video = new PhotoInfo(7, path, file.length(), path);
        video.setType(PhotoInfo.TYPE_VIDEO);
        Activity preview = Robolectric.buildActivity(Activity.class).setup().get();
        PickerPreviewPagerAdapter pager = new PickerPreviewPagerAdapter(Collections.singletonList(video));
        pager.setContext(preview);
        pager.onPlayBtnClick(0);

        Intent intent = shadowOf(preview).getNextStartedActivityForResult().intent;
        VideoPreviewActivity page = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPreviewFragment fragment = (VideoPreviewFragment) page.getSupportFragmentManager()
                .findFragmentByTag(VideoPreviewFragment.class.getSimpleName());
        assertNotNull("the page plays the video", fragment);
        assertFalse(page.isFinishing());
        assertEquals(path, fragment.videoView.getPath());
    }
}
