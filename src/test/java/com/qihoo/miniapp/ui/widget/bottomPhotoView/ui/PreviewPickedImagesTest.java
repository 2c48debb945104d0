package com.qihoo.miniapp.ui.widget.bottomPhotoView.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quaralia.ccim.R;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PickerContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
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
}
