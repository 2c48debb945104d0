/*
 * Error path of ForwardSendListener's permission chain. It shows the throwable's message in an
 * alert bound to the sending activity. The OK handler does nothing, so pressing it only closes the
 * alert, and nothing is sent for that payload.
 */
package app.chat.cache;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.ccim.R;

import io.reactivex.functions.Consumer;

public class ForwardErrorConsumer implements Consumer<Throwable> {
    public final ForwardSendListener sendListener;

    public ForwardErrorConsumer(final ForwardSendListener sendListener) {
        this.sendListener = sendListener;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        new AlertDialog.Builder(sendListener.activity)
                .setMessage(throwable.getMessage())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
}
