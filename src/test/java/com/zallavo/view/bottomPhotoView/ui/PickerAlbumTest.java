package com.zallavo.view.bottomPhotoView.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quaralia.ccim.R;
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
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;
import start.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking photos: the album page lists the device's pictures by folder, two are ticked in the grid, and
 * "send" hands the two back to the page that opened the picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerAlbumTest {

    /** The device's gallery (the media provider): three pictures in the "Camera" folder. */
    public static class Gallery extends MediaStoreProvider {
        static String[] paths;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().contains("thumbnails")) {
                // No thumbnails cached yet.
                return new MatrixCursor(new String[]{"_id", "image_id", "_data"});
            }
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "date_added", "datetaken", "date_modified",
                    "_display_name", "media_type", "mime_type", "width", "height", "title", "_size",
                    "bucket_display_name", "duration"});
            long now = System.currentTimeMillis() / 1000;
            for (int i = 0; i < paths.length; i++) {
                c.addRow(new Object[]{i + 1, paths[i], now - i, (now - i) * 1000, now - i, "p" + i + ".jpg",
                        MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "image/jpeg", 40, 30, "p" + i,
                        new File(paths[i]).length(), "Camera", 0});
            }
            return c;
        }
    }

    @Test
    public void ticksTwoPhotosAndSendsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        Fresco.initialize(app);
        Gallery.paths = new String[3];
        for (int i = 0; i < 3; i++) {
            File f = new File(app.getCacheDir(), "p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i, (byte) 0xFF, (byte) 0xD9});
            }
            Gallery.paths[i] = f.getAbsolutePath();
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Gallery.class).create(info);

        PickerAlbumActivity picker = Robolectric.buildActivity(PickerAlbumActivity.class,
                new Intent(app, PickerAlbumActivity.class)).setup().get();
        ViewGroup photos = picker.findViewById(R.id.picker_photos_fragment);
        MomentsSession.waitFor("the album's photos", () -> photos.getChildCount() > 0
                && photos.getChildAt(0) instanceof GridView && ((GridView) photos.getChildAt(0)).getChildCount() == 3);
        GridView grid = (GridView) photos.getChildAt(0);

        grid.getChildAt(0).findViewById(R.id.picker_photo_grid_item_select_hotpot).performClick();
        grid.getChildAt(2).findViewById(R.id.picker_photo_grid_item_select_hotpot).performClick();
        View send = picker.findViewById(R.id.picker_bottombar_select);
        assertTrue(send.isEnabled());
        send.performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<PhotoInfo> picked = PickerContract.getPhotos(shadowOf(picker).getResultIntent());
        assertNotNull(picked);
        assertEquals(2, picked.size());
        assertTrue(picked.get(0).getAbsolutePath() + picked.get(1).getAbsolutePath(),
                (picked.get(0).getAbsolutePath() + picked.get(1).getAbsolutePath()).contains("p0.jpg"));
    }
}
