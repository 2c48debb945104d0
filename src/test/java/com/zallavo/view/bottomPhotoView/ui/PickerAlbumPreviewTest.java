package com.zallavo.view.bottomPhotoView.ui;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quaralia.ccim.R;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;
import com.zallavo.view.bottomPhotoView.model.PickerContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.circle.MomentsSession;
import app.common.AppGlobals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Previewing in the album picker: a tap on the second photo opens the preview on it; ticked there and
 * left with back, it is the album's selection, which "send" hands back; sent from the preview, it is handed
 * back at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerAlbumPreviewTest {

    @Test
    public void photoTickedInThePreviewIsPicked() throws Exception {
        PickerAlbumActivity picker = openAlbumOnSecondPhoto();
        Intent opened = shadowOf(picker).getNextStartedActivityForResult().intent;
        PickerAlbumPreviewActivity preview = Robolectric.buildActivity(PickerAlbumPreviewActivity.class, opened).setup().get();
        assertEquals(1, preview.viewPager.getCurrentItem());
        String shown = preview.photos.get(1).getAbsolutePath();
        TextView send = preview.findViewById(R.id.picker_image_preview_send);
        assertFalse(send.isEnabled());
        preview.findViewById(R.id.picker_image_preview_photos_select).performClick();
        assertEquals(preview.doneText + "(1)", send.getText().toString());
        preview.findViewById(R.id.img_back).performClick();
        assertTrue(preview.isFinishing());

        shadowOf(picker).receiveResult(opened, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        View done = picker.findViewById(R.id.picker_bottombar_select);
        assertTrue(done.isEnabled());
        done.performClick();
        List<PhotoInfo> picked = PickerContract.getPhotos(shadowOf(picker).getResultIntent());
        assertEquals(1, picked.size());
        assertEquals(shown, picked.get(0).getAbsolutePath());
    }

    @Test
    public void photoSentFromThePreviewIsPicked() throws Exception {
        PickerAlbumActivity picker = openAlbumOnSecondPhoto();
        Intent opened = shadowOf(picker).getNextStartedActivityForResult().intent;
        PickerAlbumPreviewActivity preview = Robolectric.buildActivity(PickerAlbumPreviewActivity.class, opened).setup().get();
        preview.findViewById(R.id.picker_image_preview_photos_select).performClick();
        preview.findViewById(R.id.picker_image_preview_send).performClick();

        shadowOf(picker).receiveResult(opened, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(picker.isFinishing());
        List<PhotoInfo> picked = PickerContract.getPhotos(shadowOf(picker).getResultIntent());
        assertEquals(1, picked.size());
        assertEquals(preview.photos.get(1).getAbsolutePath(), picked.get(0).getAbsolutePath());
    }

    /** The album picker on three photos, with its second photo tapped. */
    private static PickerAlbumActivity openAlbumOnSecondPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        Fresco.initialize(app);
        PickerAlbumTest.Gallery.paths = new String[3];
        for (int i = 0; i < 3; i++) {
            File f = new File(app.getCacheDir(), "p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i, (byte) 0xFF, (byte) 0xD9});
            }
            PickerAlbumTest.Gallery.paths[i] = f.getAbsolutePath();
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(PickerAlbumTest.Gallery.class).create(info);

        PickerAlbumActivity picker = Robolectric.buildActivity(PickerAlbumActivity.class,
                new Intent(app, PickerAlbumActivity.class)).setup().get();
        ViewGroup photos = picker.findViewById(R.id.picker_photos_fragment);
        MomentsSession.waitFor("the album's photos", () -> photos.getChildCount() > 0
                && photos.getChildAt(0) instanceof GridView && ((GridView) photos.getChildAt(0)).getChildCount() == 3);
        GridView grid = (GridView) photos.getChildAt(0);
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        return picker;
    }
}
