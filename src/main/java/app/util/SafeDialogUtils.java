package app.util;

import android.content.DialogInterface;

import app.helper.DialogUtils;

/** Closes a dialog without failing when it is gone or its window is (see app.helper.DialogUtils). */
public final class SafeDialogUtils {
    private SafeDialogUtils() {
    }

    public static void dismissDialog(DialogInterface dialog) {
        DialogUtils.dismissDialog(dialog);
    }
}
