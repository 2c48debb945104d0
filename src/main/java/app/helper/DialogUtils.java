package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;

/**
 * Dismisses dialogs, popups and dialog fragments without crashing when they are already gone or
 * their activity is finishing.
 */
public class DialogUtils {

    public static void dismissDialog(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        if (dialog instanceof android.app.Dialog) {
            android.app.Dialog d = (android.app.Dialog) dialog;
            Activity activity = findActivity(d.getContext());
            if (!d.isShowing() || (activity != null && activity.isFinishing())) {
                return;
            }
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // the window was already detached
        }
    }

    public static void dismissPopup(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            try {
                popup.dismiss();
            } catch (IllegalArgumentException e) {
                // the window was already detached
            }
        }
    }

    // allows state loss, so it also works after onSaveInstanceState
    public static void dismissFragment(DialogFragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            fragment.dismissAllowingStateLoss();
        }
    }

    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
