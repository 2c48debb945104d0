package com.zallavo.view.dialog.aciondialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.ui.dialog.action.ActionItemListener;

import java.util.List;

/**
 * items must be set before the dialog is created; getList returns an empty list while it is null.
 * Both fields are plain and are not restored with the fragment.
 */
public class ListActionPickerDialog extends DialogFragment {
    public ActionItemListener listener = null;
    public List<ActionItem> items = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(getList(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the row position. It matches items because getList keeps their order.
                if (listener != null)
                    listener.onActionItem(items.get(which));
            }
        });
        return builder.create();
    }

    public final String[] getList() {
        if (items == null)
            return new String[0];
        int size = items.size();
        String[] list = new String[size];
        for (int i = 0; i < size; i++) {
            ActionItem item = items.get(i);
            list[i] = item.getName();
        }
        return list;
    }
}
