/*
 * Shows a confirm/cancel alert as a dialog fragment, using a message and button listeners the
 * caller stores in public fields before the fragment is shown. onCreateDialog reads those fields
 * when the dialog is built; a cancel button without a listener simply dismisses the fragment.
 */
package com.zallavo.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.quaralia.ccim.R;

public class NotifyDialog extends DialogFragment {


    /**
     * Read only in onCreateDialog, so they must be assigned before the fragment is shown to take
     * effect.
     */
    public String message;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null positive listener still shows the confirm button, which then only closes the
        // dialog through the default alert button behavior.
        builder.setMessage(this.message)
                .setPositiveButton(R.string.confirm, positiveListener)
                .setNegativeButton(R.string.cancel, this.negativeListener == null ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dismiss();
                    }
                } : negativeListener);
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
