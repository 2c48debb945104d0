/*
 * Shows ActionItem names as rows of a RecyclerView inside a dialog and reports the tapped item to
 * actionListener. newInstance and Companion.create store the items in the arguments under "items",
 * and onCreateView reads them back. The list is therefore restored with the fragment, while the
 * listener, a plain field, is not. A tap dismisses the dialog and then calls the listener, and
 * onStart widens the window to full width.
 */
package com.zallavo.view.dialog.aciondialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;

import app.ui.dialog.action.ActionItemListener;
import app.recycler.decor.DividerDrawable;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ListDialog extends DialogFragment {
    public HashMap viewCache;
    public ActionItemListener actionListener;

    @Override
    public int getTheme() {
        // DialogFragment applies this style when it builds the dialog.
        return R.style.ListDialog;
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.view_recycler);
        Bundle arguments = this.getArguments();
        // Missing arguments or a missing key give a null list, and taps then pass null to the
        // listener.
        ArrayList<ActionItem> itemList = arguments != null ? arguments.<ActionItem>getParcelableArrayList("items") : null;
        // 1 is vertical orientation, and false means not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), 1, false));
        recyclerView.addItemDecoration(new DividerDrawable(this.getContext(), 1));
        ListDialog.ActionItemAdapter adapter = new ListDialog.ActionItemAdapter(itemList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismisses before the callback, so the dialog is already closing when the
                // listener runs.
                ListDialog.this.dismiss();
                ActionItemListener actionListener = ListDialog.this.actionListener;
                if (actionListener != null) {
                    ArrayList<ActionItem> list = itemList;
                    // position is looked up in itemList, the same list that was handed to the
                    // adapter.
                    actionListener.onActionItem(list != null ? list.get(position) : null);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Full width, height fitted to content. Set here because the window exists by
                // onStart.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

    }

    /**
     * The listener is not saved in the arguments, so it must be set again on a recreated fragment.
     */
    public final void setActionListener(@NotNull ActionItemListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public static final class ActionItemAdapter extends BaseQuickAdapter<ActionItem, BaseViewHolder> {
        @Override
        public void convert(@NotNull BaseViewHolder helper, @Nullable ActionItem item) {
            // A null item or a null name shows as an empty string.
            String name = item != null ? item.getName() : null;
            helper.setText(R.id.custom_dialog_text_view, name != null ? name : "");
        }

        public ActionItemAdapter(@Nullable ArrayList<ActionItem> data) {
            super(R.layout.custom_dialog_list_item, data);
        }
    }

    /**
     * Shared factory instance; newInstance delegates to it.
     */
    public static final ListDialog.Companion companion = new ListDialog.Companion();

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @NotNull
    public static final ListDialog newInstance(@NotNull ArrayList<ActionItem> list) {
        return companion.create(list);
    }

    public static final class Companion {
        @NotNull
        public final ListDialog create(@NotNull ArrayList<ActionItem> list) {
            Bundle bundle = new Bundle();
            ListDialog dialog = new ListDialog();
            // This key must match the one read in onCreateView.
            bundle.putParcelableArrayList("items", list);
            dialog.setArguments(bundle);
            return dialog;
        }

        public Companion() {
        }
    }
}
