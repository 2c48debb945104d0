/*
 * Takes the last permission result of the forward pipeline. If the result is allowed, it forwards
 * the payload through the listener's helper with the listener's lifecycle proxy. Otherwise it
 * shows the result's message in a dialog with an OK button.
 */
package app.chat.forward;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.ccim.R;

import app.helper.SendPermissionChecker;
import app.miniapp.ReceiverDialog;

import io.reactivex.functions.Consumer;

public class ResultConsumer implements Consumer<SendPermissionChecker.PermissionResult> {

    public final ForwardConfirmListener confirmListener;
    public final ReceiverDialog.SendPayload payload;

    public ResultConsumer(ForwardConfirmListener confirmListener, ReceiverDialog.SendPayload payload) {
        this.confirmListener = confirmListener;
        this.payload = payload;
    }

    @Override
    public void accept(SendPermissionChecker.PermissionResult result) throws Exception {
        if (result.allowed) {
            // A single call covers every receiver in the payload, because forwardTo loops over the
            // receivers itself.
            confirmListener.helper.forwardTo(confirmListener.lifecycle, payload);
        } else {
            new AlertDialog.Builder(confirmListener.lifecycle.getContext())
                    .setMessage(result.message)
                    .setPositiveButton(R.string.ok, new OkClickListener(this))
                    .show();
        }
    }
}
