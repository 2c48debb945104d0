package app.ui.kit.widget.dialog.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * A confirm dialog with a check box under its message; the title labels the check box (as
 * "不再提示", don't ask again), and isChecked() tells whether the user ticked it.
 */
public class ConfirmDialogBuilder {

    private final AlertDialog.Builder builder;
    private final TextView messageView;
    private final CheckBox checkBox;

    public ConfirmDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, 0);
        messageView = new TextView(context);
        checkBox = new CheckBox(context);
        content.addView(messageView);
        content.addView(checkBox);
        builder.setView(content);
    }

    public ConfirmDialogBuilder setTitle(CharSequence title) {
        checkBox.setText(title);
        return this;
    }

    public ConfirmDialogBuilder setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public ConfirmDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public ConfirmDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public AlertDialog show() {
        return builder.show();
    }
}
