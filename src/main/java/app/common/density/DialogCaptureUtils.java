package app.common.density;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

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
        return view == null ? "" : ImageFileUtil.saveView(view, filePath);
    }
}
