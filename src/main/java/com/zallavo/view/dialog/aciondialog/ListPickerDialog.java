/*
 * Shows the strings in items as a plain AlertDialog list and passes clicks straight to listener.
 * Both are plain fields, so they must be set before the dialog is created, and they are not
 * restored with the fragment.
 */
package com.zallavo.view.dialog.aciondialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ListPickerDialog extends DialogFragment {
    public DialogInterface.OnClickListener listener;

    public String[] items;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, listener);
        return builder.create();
    }
}
