package app.helper;

import android.content.DialogInterface;

/**
 * The dismiss forms the chat code calls; each one dismisses only a dialog that is still showing and
 * whose activity is alive (see {@link DialogUtils#dismissDialog}).
 */
public class DialogHelper {

    public static void dismissDialog(DialogInterface dialog) {
        DialogUtils.dismissDialog(dialog);
    }

    public static void dismiss(DialogInterface dialog) {
        DialogUtils.dismissDialog(dialog);
    }

    public static void dismissSafely(DialogInterface dialog) {
        DialogUtils.dismissDialog(dialog);
    }

    public static void hideDialog(DialogInterface dialog) {
        DialogUtils.dismissDialog(dialog);
    }
}
