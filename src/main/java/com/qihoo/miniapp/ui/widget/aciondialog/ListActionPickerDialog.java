package com.qihoo.miniapp.ui.widget.aciondialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The list and listener live only in fields, not in fragment arguments. They are set through
 * show(List, ...); a dialog recreated by the system has neither and shows no items.
 */
public class ListActionPickerDialog extends DialogFragment {
    public String tag = "listActionPicker";
    public List<ActionItem> list = null;
    public ListActionListener actionListener = null;


    /**
     * Names are kept in list order, so the click index `which` maps straight back through
     * list.get(which).
     */
    private String[] getList() {
        if (list == null) {
            return new String[0];
        }
        String[] mList = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            mList[i] = list.get(i).getName();
        }
        return mList;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(getList(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // With no listener, a click only closes the dialog, as AlertDialog item clicks do.
                if (actionListener != null) {
                    actionListener.onAcionItem(
                            list.get(which)
                    );

                }
            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * 显示dialog
     *
     * @param list
     * @param fragmentManager
     * @param listActionListener
     */
    public void show(List<ActionItem> list, FragmentManager fragmentManager, ListActionListener listActionListener) {
        this.list = list;
        this.actionListener = listActionListener;
        // Always uses the fixed tag "listActionPicker".
        show(fragmentManager, tag);
    }

}
