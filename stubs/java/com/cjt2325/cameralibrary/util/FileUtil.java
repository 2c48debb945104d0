// Stand-in for the CJT camera library (cjt2325 CameraView, not served by any registry): only the
// members the app calls. Writes a captured picture to a JPEG file.
package com.cjt2325.cameralibrary.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /**
     * Saves bitmap as "picture_<time>.jpg" in dir (made if missing) and returns the file's path,
     * or "" when it cannot be written.
     */
    public static String saveBitmap(String dir, Bitmap bitmap) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return "";
        }
        File file = new File(folder, "picture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
