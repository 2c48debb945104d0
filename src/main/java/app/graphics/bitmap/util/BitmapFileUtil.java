package app.graphics.bitmap.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Writes bitmaps to files.
 */
public class BitmapFileUtil {

    /**
     * Saves the bitmap as a JPEG under a new name in dir and returns its path; null when the
     * bitmap is null or the file cannot be written.
     */
    public static String saveBitmap(String dir, Bitmap bitmap) {
        if (bitmap == null || dir == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, UUID.randomUUID().toString() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }
}
