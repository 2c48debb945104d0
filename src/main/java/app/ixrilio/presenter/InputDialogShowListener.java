/*
 * Runs when the call-word dialog appears. It raises the keyboard on the input field and gives the
 * send button a SendWordClickListener, which later reads the field, SMS switch, dialog, context
 * and confirm listener held here.
 */
package app.ixrilio.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zallavo.view.SwitcherItemView;

import app.common.WplNoticeHelper;
import app.miniapp.ReceiverDialog;

public final class InputDialogShowListener implements DialogInterface.OnShowListener {
    public final EditText editText;
    public final AlertDialog dialog;
    public final Context context;
    public final ReceiverDialog.ConfirmListener listener;
    public final SwitcherItemView smsSwitch;

    public InputDialogShowListener(EditText editText, AlertDialog dialog, Context context, ReceiverDialog.ConfirmListener listener, SwitcherItemView smsSwitch) {
        this.editText = editText;
        this.dialog = dialog;
        this.context = context;
        this.listener = listener;
        this.smsSwitch = smsSwitch;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        WplNoticeHelper.showKeyboard(editText, 300);
        // The positive button only exists once the dialog is shown, so this wiring happens in
        // onShow. A handler set directly on the button also stops it from closing the dialog by
        // itself.
        this.dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new SendWordClickListener(this, dialog));
    }
}
