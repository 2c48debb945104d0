package com.qihoo.miniapp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saving pictures to the phone's gallery.
 */
public class ImageUtil {

    /** Saves the bitmap as a PNG in the gallery; its Uri, or null when saving failed. */
    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                context.getContentResolver().delete(uri, null, null);
                return null;
            }
            return uri;
        } catch (IOException e) {
            context.getContentResolver().delete(uri, null, null);
            return null;
        }
    }

    /** Copies the picture to dest and tells the media scanner about it. */
    public static void saveImageToNewPath(Context context, File src, File dest) throws IOException {
        IOUtil.copyFile(src, dest);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(dest));
        context.sendBroadcast(intent);
    }
}
