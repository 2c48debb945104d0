package framework.core.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's standard dialogs: alerts with one button, confirmations with two, item lists and
 * menus. Every method shows the dialog and returns it; nothing is shown when the context is gone
 * (null or a finishing activity).
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    private static boolean usable(Context context) {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    private static String okText(Context context) {
        return context.getString(android.R.string.ok);
    }

    private static String cancelText(Context context) {
        return context.getString(android.R.string.cancel);
    }

    private static AlertDialog show(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    private static AlertDialog.Builder builder(Context context, String title, String message, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setCancelable(cancelable);
        return builder;
    }

    /**
     * The general form: a positive button, and a negative one when its text is not empty. A null
     * click listener just closes the dialog.
     */
    public static AlertDialog showDialog(Context context, String title, String message, boolean cancelable,
                                         String positiveText, String negativeText,
                                         DialogInterface.OnClickListener positive,
                                         DialogInterface.OnClickListener negative) {
        if (!usable(context)) {
            return null;
        }
        AlertDialog.Builder builder = builder(context, title, message, cancelable);
        builder.setPositiveButton(TextUtils.isEmpty(positiveText) ? okText(context) : positiveText, positive);
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negative);
        }
        return show(builder);
    }

    /** One button. */
    public static AlertDialog showDialog(Context context, String title, String message, boolean cancelable,
                                         DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, cancelable, null, null, listener, null);
    }

    public static AlertDialog showAlert(Context context, String title, String message, boolean cancelable,
                                        DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, cancelable, listener);
    }

    public static AlertDialog showAlertDialog(Context context, String title, String message, boolean cancelable,
                                              DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, cancelable, listener);
    }

    /** A message with one button that just closes it. */
    public static AlertDialog showMessage(Context context, String message) {
        return showDialog(context, null, message, true, null);
    }

    /** Confirm and cancel buttons. */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                                String positiveText, String negativeText,
                                                DialogInterface.OnClickListener positive,
                                                DialogInterface.OnClickListener negative) {
        if (!usable(context)) {
            return null;
        }
        return showDialog(context, title, message, cancelable, positiveText,
                TextUtils.isEmpty(negativeText) ? cancelText(context) : negativeText, positive, negative);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                                String positiveText, String negativeText,
                                                DialogInterface.OnClickListener positive) {
        return showConfirmDialog(context, title, message, cancelable, positiveText, negativeText, positive, null);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                                DialogInterface.OnClickListener positive,
                                                DialogInterface.OnClickListener negative) {
        return showConfirmDialog(context, title, message, cancelable, null, null, positive, negative);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                                DialogInterface.OnClickListener positive) {
        return showConfirmDialog(context, title, message, cancelable, null, null, positive, null);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                DialogInterface.OnClickListener positive,
                                                DialogInterface.OnClickListener negative) {
        return showConfirmDialog(context, title, message, true, null, null, positive, negative);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                DialogInterface.OnClickListener positive) {
        return showConfirmDialog(context, title, message, true, null, null, positive, null);
    }

    public static AlertDialog showSimpleConfirmDialog(Context context, String title, String message,
                                                      DialogInterface.OnClickListener positive) {
        return showConfirmDialog(context, title, message, true, null, null, positive, null);
    }

    public static AlertDialog showConfirm(Context context, String title, String message, boolean cancelable,
                                          String positiveText, String negativeText,
                                          DialogInterface.OnClickListener positive,
                                          DialogInterface.OnClickListener negative) {
        return showConfirmDialog(context, title, message, cancelable, positiveText, negativeText, positive, negative);
    }

    public static AlertDialog showConfirm(Context context, String title, String message, boolean cancelable,
                                          DialogInterface.OnClickListener positive) {
        return showConfirmDialog(context, title, message, cancelable, null, null, positive, null);
    }

    public static AlertDialog showConfirm(Context context, String title, String message,
                                          DialogInterface.OnClickListener positive,
                                          DialogInterface.OnClickListener negative) {
        return showConfirmDialog(context, title, message, true, null, null, positive, negative);
    }

    /** A message without a title, confirm and cancel buttons. */
    public static AlertDialog showConfirm(Context context, String message,
                                          DialogInterface.OnClickListener positive,
                                          DialogInterface.OnClickListener negative) {
        return showConfirmDialog(context, null, message, true, null, null, positive, negative);
    }

    /** Asks to open the app's settings to grant a permission. */
    public static AlertDialog showPermissionDialog(Context context, String message,
                                                   DialogInterface.OnClickListener toSettings,
                                                   DialogInterface.OnClickListener cancel) {
        return showConfirmDialog(context, null, message, false, null, null, toSettings, cancel);
    }

    /** A list of items; a tap calls the listener with the item's index. */
    public static AlertDialog showListDialog(Context context, String title, boolean cancelable, String[] items,
                                             DialogInterface.OnClickListener listener) {
        if (!usable(context)) {
            return null;
        }
        AlertDialog.Builder builder = builder(context, title, null, cancelable);
        builder.setItems(items, listener);
        return show(builder);
    }

    /** A list of items with one checked; a tap calls the listener with the item's index. */
    public static AlertDialog showListDialog(Context context, String title, boolean cancelable, String[] items,
                                             int checkedItem, DialogInterface.OnClickListener listener) {
        if (!usable(context)) {
            return null;
        }
        AlertDialog.Builder builder = builder(context, title, null, cancelable);
        builder.setSingleChoiceItems(items, checkedItem, listener);
        return show(builder);
    }

    public static AlertDialog showItemsDialog(Context context, String title, boolean cancelable, String[] items,
                                              DialogInterface.OnClickListener listener) {
        return showListDialog(context, title, cancelable, items, listener);
    }

    public static AlertDialog showItemsDialog(Context context, String[] items,
                                              DialogInterface.OnClickListener listener) {
        return showListDialog(context, null, true, items, listener);
    }

    public static AlertDialog showMenu(Context context, String title, boolean cancelable, String[] items,
                                       DialogInterface.OnClickListener listener) {
        return showListDialog(context, title, cancelable, items, listener);
    }

    /**
     * A dialog with a picture on top (e.g. the update dialog): the picture, an optional title, the
     * message, a positive button and, when showNegative is 1, a negative one. imageHeight is in dp,
     * 0 for the picture's own height. The dismiss listener hears every way the dialog closes.
     */
    public static AlertDialog showImageDialog(Context context, int imageRes, int imageHeight, int showNegative,
                                              String title, String message, boolean cancelable,
                                              String positiveText, String negativeText,
                                              DialogInterface.OnClickListener positive,
                                              DialogInterface.OnClickListener negative,
                                              DialogInterface.OnDismissListener dismissListener) {
        if (!usable(context)) {
            return null;
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        image.setImageResource(imageRes);
        image.setAdjustViewBounds(true);
        int height = imageHeight <= 0 ? LinearLayout.LayoutParams.WRAP_CONTENT
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageHeight,
                context.getResources().getDisplayMetrics());
        content.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setPadding(padding, padding, padding, 0);
            content.addView(titleView);
        }
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setPadding(padding, padding, padding, 0);
        content.addView(messageView);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(content);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(TextUtils.isEmpty(positiveText) ? okText(context) : positiveText, positive);
        if (showNegative == 1) {
            builder.setNegativeButton(TextUtils.isEmpty(negativeText) ? cancelText(context) : negativeText, negative);
        }
        builder.setOnDismissListener(dismissListener);
        return show(builder);
    }
}
