/*
 * Handles OK in the rename dialog: empty input shows a toast and keeps the dialog open. Otherwise
 * it builds a free name in the same folder with the old extension and renames the file. On success
 * both lists are cleared and the search runs again; in either case the dialog then closes.
 */
package com.quaralia.app.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.app.R;

import java.io.File;

public class RenameClickListener implements View.OnClickListener {

    public final EditText nameInput;
    public final AlertDialog dialog;
    public final String originalName;
    public final ItemActionListener itemListener;

    public RenameClickListener(ItemActionListener listener, EditText et, String originalName, AlertDialog dialog) {
        this.itemListener = listener;
        this.dialog = dialog;
        this.nameInput = et;
        this.originalName = originalName;
    }

    @Override
    public void onClick(View v) {
        String fileName = nameInput.getText().toString();

        if (TextUtils.isEmpty(fileName)) {
            itemListener.activity.toast(itemListener.activity.getString(R.string.myfile_name_no_null));
            return;
        }

        // The suffix is the old name from its last dot, or nothing if it has none: renaming
        // "notes.txt" to "plan" gives "plan.txt", or "plan(1).txt" if that name is taken.
        String newName = itemListener.activity.resolveUniqueName(itemListener.activity.results.get(itemListener.position).getParent(), fileName, originalName.lastIndexOf(".") < 0 ? "" : originalName.substring(originalName.lastIndexOf(".")));

        File newFile = new File(itemListener.activity.results.get(itemListener.position).getParent(), newName);
        if (itemListener.activity.results.get(itemListener.position).renameTo(newFile)) {
            itemListener.activity.allFiles.clear();
            itemListener.activity.results.clear();
            // The full rescan rebuilds both lists, so the renamed file shows again only if its new
            // name still contains the keyword.
            itemListener.activity.startSearch();
            itemListener.adapter.notifyDataSetChanged();
        } else {
            itemListener.activity.toast(itemListener.activity.getString(R.string.myfile_rename_fail));
        }
        dialog.dismiss();
    }
}
