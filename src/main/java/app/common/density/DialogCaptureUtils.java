package app.common.density;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves what a dialog shows as an image file, for a report that needs the screen as the user saw
 * it.
 */
public class DialogCaptureUtils {

    /**
     * Draws the dialog's window into a JPEG at filePath. Returns filePath, or "" when the dialog
     * is not showing, the activity is gone, or the file can't be written.
     */
    public static String captureDialog(Activity activity, Dialog dialog, String filePath) {
        if (activity == null || activity.isFinishing() || dialog == null || !dialog.isShowing()) {
            return "";
        }
        Window window = dialog.getWindow();
        View view = window == null ? null : window.getDecorView();
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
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
