package com.qihoo.miniapp.ui.widget.bottomPhotoView.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.AlbumInfo;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PickerContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import start.MediaStoreProvider;

/**
 * Picking one picture: PickImageActivity opens the album screen, which lists the phone's media
 * (newest first, by folder); a tap in single-select mode hands that picture back through the
 * picker to its caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickImageTest {

    /** The phone's media store: two pictures in two folders. */
    public static class Media extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : new Object[][]{
                    {11, "/sdcard/DCIM/Camera/b.jpg", 200L, 1700000200L, "Camera"},
                    {10, "/sdcard/Pictures/a.jpg", 100L, 1700000100L, "Pictures"}}) {
                MatrixCursor.RowBuilder b = cursor.newRow();
                b.add(MediaStore.Files.FileColumns._ID, row[0]);
                b.add(MediaStore.Files.FileColumns.DATA, row[1]);
                b.add(MediaStore.Files.FileColumns.SIZE, row[2]);
                b.add(MediaStore.Files.FileColumns.DATE_ADDED, row[3]);
                b.add(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, row[4]);
                b.add(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            }
            return cursor;
        }
    }

    @Test
    public void pickOnePicture() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.multiSelect = false;
        PickImageHelper.pickImage(caller, option, null);

        ShadowActivity callerShadow = shadowOf(caller);
        Intent pickIntent = callerShadow.getNextStartedActivityForResult().intent;
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, pickIntent).setup().get();
        Intent albumIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(PickerAlbumActivity.class.getName(), albumIntent.getComponent().getClassName());

        PickerAlbumActivity album = Robolectric.buildActivity(PickerAlbumActivity.class, albumIntent).create().get();
        List<AlbumInfo> albums = album.loadAlbums();
        // all pictures, then one album per folder
        assertEquals(3, albums.size());
        List<PhotoInfo> all = albums.get(0).getList();
        assertEquals("/sdcard/DCIM/Camera/b.jpg", all.get(0).getAbsolutePath());
        assertEquals("Pictures", albums.get(2).getAlbumName());

        album.onPhotoSingleClick(all, all.get(1));
        ShadowActivity albumShadow = shadowOf(album);
        assertEquals(Activity.RESULT_OK, albumShadow.getResultCode());
        Intent chosen = albumShadow.getResultIntent();
        shadowOf(picker).receiveResult(albumIntent, Activity.RESULT_OK, chosen);

        ShadowActivity pickerShadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, pickerShadow.getResultCode());
        Intent result = pickerShadow.getResultIntent();
        assertNotNull(result);
        List<PhotoInfo> photos = PickerContract.getPhotos(result);
        assertEquals(1, photos.size());
        assertEquals("/sdcard/Pictures/a.jpg", photos.get(0).getAbsolutePath());
        assertEquals(true, result.getBooleanExtra("from_local", false));
    }
}
