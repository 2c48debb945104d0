/*
 * Puts text on the system clipboard and does nothing when the clipboard service is unavailable.
 */
package app.common.density;

import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    public static final void copyToClipboard(Context context, CharSequence text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setText(text);
        }
    }
}
