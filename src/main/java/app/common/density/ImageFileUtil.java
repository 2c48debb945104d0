package app.common.density;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves what an activity shows as an image file, for a report that needs the screen as the user
 * saw it (the window's counterpart of {@link DialogCaptureUtils}).
 */
public class ImageFileUtil {

    /**
     * Draws the activity's window into a JPEG at filePath. Returns filePath, or "" when the
     * activity is gone, has not been laid out, or the file can't be written.
     */
    public static String copyToFile(Activity activity, String filePath) {
        if (activity == null || activity.isFinishing() || activity.getWindow() == null) {
            return "";
        }
        return saveView(activity.getWindow().getDecorView(), filePath);
    }

    /** Draws the view into a JPEG at filePath; returns filePath, or "" when it has no size or can't be written. */
    static String saveView(View view, String filePath) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return "";
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            bitmap.recycle();
        }
    }
}
