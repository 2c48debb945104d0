package app.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dialogs shown over activities. release() runs when an activity is destroyed: it dismisses the
 * dialogs whose activity is finishing or gone, so that none outlives its window.
 */
public class DialogManager {
    private static final List<WeakReference<Dialog>> dialogs = new CopyOnWriteArrayList<>();

    public static void add(Dialog dialog) {
        dialogs.add(new WeakReference<>(dialog));
    }

    public static void release() {
        for (Iterator<WeakReference<Dialog>> it = dialogs.iterator(); it.hasNext(); ) {
            WeakReference<Dialog> ref = it.next();
            Dialog dialog = ref.get();
            if (dialog == null) {
                dialogs.remove(ref);
                continue;
            }
            Activity owner = ownerOf(dialog.getContext());
            if (owner == null || owner.isFinishing() || owner.isDestroyed()) {
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (RuntimeException ignored) {
                        // the window is already gone
                    }
                }
                dialogs.remove(ref);
            }
        }
    }

    private static Activity ownerOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
