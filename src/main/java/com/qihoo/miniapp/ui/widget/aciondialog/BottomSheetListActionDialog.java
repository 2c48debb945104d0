/*
 * Shows a list of ActionItems in a Material bottom sheet with a cancel button. The constructor
 * inflates the layout and wires a package-level DialogListAdapter over the caller's list, sharing
 * the same List instance. Because of that, addActionItem changes appear once refresh() is called.
 * A tapped row goes to the listener if one is set, otherwise to the item's own onClick, and the
 * sheet is dismissed either way.
 */
package com.qihoo.miniapp.ui.widget.aciondialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaralia.ccim.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public class BottomSheetListActionDialog extends BottomSheetDialog {

    public DialogListAdapter listAdapter;

    public List<ActionItem> itemList;


    public BottomSheetListActionDialog(@NonNull Context context, List<ActionItem> itemList) {
        super(context, R.style.qh_BottomDialogStyle);
        initView(context, itemList);
    }

    public ListActionListener listActionListener;

    /**
     * 初始化view
     *
     * @param context
     * @param itemList
     */
    private void initView(Context context, List<ActionItem> itemList) {
        this.itemList = itemList;
        // Inflated with no parent; the root becomes the dialog content at the end of this method.
        View root = LayoutInflater.from(context).inflate(R.layout.qh_ma_dialog_bottom, null);
        ListView listView = (ListView) root.findViewById(R.id.list);
        root.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so the dialog's cancel listeners fire for this
                // button but not after an item tap.
                BottomSheetListActionDialog.this.cancel();
            }
        });
        listAdapter = new DialogListAdapter(context, this.itemList);
        // Replaces the adapter's default row layout; it must take effect before the list inflates
        // any rows.
        listAdapter.setItemResId(R.layout.qh_ma_dialog_bottom_list_item);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A listener takes precedence, so the item's own onClick runs only when none is
                // set.
                if (listActionListener != null) {
                    listActionListener.onAcionItem(listAdapter.getItem(position));
                } else {
                    listAdapter.getItem(position).onClick(view.getContext(), null);
                }
                dismiss();
            }
        });

        setContentView(root);
    }

    /**
     * Notify data set changed.
     *
     */
    public void refresh() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rewrites each item's index to its position, e.g. inserting X at 1 into [A, B] gives A=0,
     * X=1, B=2.
     */
    private void refreshIndex() {
        // 刷新索引
        if (itemList != null && !itemList.isEmpty()) {
            for (int i = 0; i < itemList.size(); i++) {
                itemList.get(i).setIndex(i);
            }
        }
    }

    public void addActionItem(int position, ActionItem item) {
        int index = position;

        // Positions past the end are clamped to append, e.g. size 3 and position 10 inserts at 3.
        // A negative position is not clamped and makes List.add throw IndexOutOfBoundsException.
        // The adapter is not notified here; call refresh() afterwards.
        if (position > itemList.size()) {
            index = itemList.size();
        }

        itemList.add(index, item);
        refreshIndex();
    }


    public void setListActionListener(ListActionListener listActionListener) {
        this.listActionListener = listActionListener;
    }

    public void setTips(String tips) {
        // Works any time after construction, because the constructor has already called
        // setContentView.
        findViewById(R.id.tips_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.top_tips)).setText(tips);
    }
}
