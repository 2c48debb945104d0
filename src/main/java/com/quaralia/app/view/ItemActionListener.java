/*
 * Handles the long-press choice for one search result: every choice first saves the keyword, then
 * 0 opens the file, 1 sends it, 2 deletes it, and 3 shows a rename dialog whose OK goes to
 * RenameClickListener. The activity, position and adapter are captured when the dialog is built.
 * The position indexes activity.results, so that list must not change between showing the dialog
 * and choosing.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

import app.common.file.FileDeleteUtil;

public class ItemActionListener implements DialogInterface.OnClickListener {

    public final FileManageSearchActivity activity;
    public final int position;
    public final RecyclerView.Adapter adapter;

    public ItemActionListener(FileManageSearchActivity activity, int position, RecyclerView.Adapter adapter) {
        this.activity = activity;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.searchHistory.save(activity.keyword);
        if (which == 0) {
            //打开
            FileDeleteUtil.openFile(activity.pageControl.getActivity(), activity.results.get(position));
        } else if (which == 1) {
            //发送
            FileDeleteUtil.sendFile(activity.pageControl.getContext(), activity.results.get(position));
        } else if (which == 2) {
            //删除
            if (activity.results.get(position).delete()) {
                activity.results.remove(position);
                adapter.notifyDataSetChanged();
                // Deleting the last match shows the same no-result status that an empty search
                // shows.
                if (activity.results.isEmpty()) {
                    activity.pageControl.getStatusPage().showStatus(R.mipmap.img_file_none_bg, activity.getString(R.string.search_no_result));
                }
            } else {
                activity.toast(activity.getString(R.string.myfile_delete_fail));
            }
        } else if (which == 3) {
            //重命名
            String oldName = activity.results.get(position).getName();
            // The dialog uses a custom content view set with no padding, and its own buttons
            // replace the builder's buttons.
            final AlertDialog alertDialog = new AlertDialog.Builder(activity.getContext(), R.style.epoint_dialog).create();
            View contentView = View.inflate(activity.getContext(), R.layout.frm_edit_dialog, null);
            alertDialog.setView(contentView, 0, 0, 0, 0);
            final EditText etText = contentView.findViewById(R.id.im_dialog_et);
            etText.setHint(activity.getString(R.string.myfile_input_name));
            etText.setInputType(InputType.TYPE_CLASS_TEXT);
            // The prefilled text is the name up to its last dot, or the whole name if it has no
            // dot. The extension is added back on confirm.
            final int dotIndex = oldName.lastIndexOf(".");
            final String pureName = dotIndex >= 0 ? oldName.substring(0, dotIndex) : oldName;
            // Input is capped at 2000 characters.
            InputFilter[] filters = {new InputFilter.LengthFilter(2000)};
            etText.setFilters(filters);
            etText.setText(pureName);
            // The cursor goes after the prefilled name; for "report.v2.pdf" the field shows
            // "report.v2".
            etText.setSelection(pureName.length());
            TextView tvTitle = contentView.findViewById(R.id.tv_title);
            TextView tvMsg = contentView.findViewById(R.id.tv_message);
            Button btnOK = contentView.findViewById(R.id.btn_positive);
            Button btnCancel = contentView.findViewById(R.id.btn_negative);
            tvTitle.setText(activity.getString(R.string.myfile_rename));
            tvMsg.setVisibility(View.GONE);

            // RenameClickListener gets this listener for the activity and position, and gets
            // oldName to take the extension from.
            btnOK.setOnClickListener(new RenameClickListener(this, etText, oldName, alertDialog));
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }
}
