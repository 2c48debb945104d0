/*
 * Receives the last result of ForwardSendListener's permission chain. An allowed result starts the
 * actual send through ForwardHelper.sendForward with the original payload. A refused one shows its
 * message in an alert whose OK button only closes it.
 */
package app.chat.cache;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.ccim.R;

import app.helper.SendPermissionChecker.PermissionResult;
import app.miniapp.ReceiverDialog;

import io.reactivex.functions.Consumer;

public class ForwardResultConsumer implements Consumer<PermissionResult> {
    public final ForwardSendListener sendListener;
    public final ReceiverDialog.SendPayload payload;

    public ForwardResultConsumer(ForwardSendListener sendListener, ReceiverDialog.SendPayload payload) {
        this.sendListener = sendListener;
        this.payload = payload;
    }

    @Override
    public void accept(PermissionResult json) throws Exception {
        if (json.allowed) {
            ForwardHelper.sendForward(sendListener.helper, sendListener.activity, payload);
        } else {
            new AlertDialog.Builder(sendListener.activity)
                    .setMessage(json.message)
                    .setPositiveButton(R.string.ok, new OkClickListener(this))
                    .show();
        }
    }
}
