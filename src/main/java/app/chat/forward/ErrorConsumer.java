/*
 * Shows an error from the forward permission pipeline in a plain dialog. The dialog shows the
 * throwable's message and an OK button, and uses the context of the listener's lifecycle proxy.
 */
package app.chat.forward;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.ccim.R;

import io.reactivex.functions.Consumer;

public class ErrorConsumer implements Consumer<Throwable> {

    public final ForwardConfirmListener confirmListener;

    public ErrorConsumer(ForwardConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        // The context comes from the lifecycle proxy held by the confirm listener, so the dialog
        // belongs to the screen that started the forward.
        new AlertDialog.Builder(confirmListener.lifecycle.getContext())
                .setMessage(throwable.getMessage())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    // The OK handler runs no code of its own; the button only closes the dialog
                    // the way AlertDialog buttons do by default.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
}
