/*
 * Dialog button listener that only dismisses the dialog it is attached to, whichever button was
 * pressed.
 */
package app.comingcall;

import android.content.DialogInterface;

import com.quaralia.app.view.MessageSetActivity;

public class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Kept from construction; onClick does not read it.
     */
    public final MessageSetActivity activity;

    public CancelClickListener(MessageSetActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
