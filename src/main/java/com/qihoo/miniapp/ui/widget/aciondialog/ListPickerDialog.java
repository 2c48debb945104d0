package com.qihoo.miniapp.ui.widget.aciondialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class ListPickerDialog extends DialogFragment {
    public String tag = "listPicker";
    public String[] list;
    public DialogInterface.OnClickListener listener;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The listener gets the clicked index into list. With a null listener, a click still
        // closes the dialog.
        builder.setItems(list, listener);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * 显示dialog
     *
     * @param list
     * @param fragmentManager
     * @param onClickListener
     */
    public void show(String[] list, FragmentManager fragmentManager, DialogInterface.OnClickListener onClickListener) {
        this.list = list;
        this.listener = onClickListener;
        // Fields must be set before show, because onCreateDialog reads them.
        show(fragmentManager, tag);
    }

}
