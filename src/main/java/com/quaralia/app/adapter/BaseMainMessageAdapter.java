/*
 * Abstract RecyclerView adapter base that keeps rows as string-keyed maps, plus a multi-select
 * flag and optional click and long-click listeners for subclasses to use when binding. The first
 * list it is given becomes the backing list for good, and later setItems calls copy into that list
 * instead of replacing it.
 */
package com.quaralia.app.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import lib.shared.ui.widget.listener.ItemClickListener;
import framework.lib.widget.recycler.listener.OnItemLongClickListener2;

import java.util.List;
import java.util.Map;

public abstract class BaseMainMessageAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public Context mContext;
    public List<Map<String, Object>> items = null;

    public boolean multiSelect = false;
    @Nullable
    public ItemClickListener itemClickListener = null;
    @Nullable
    public OnItemLongClickListener2 itemLongClickListener = null;

    public BaseMainMessageAdapter(@NonNull List<Map<String, Object>> items) {
        setItems(items);
    }

    @NonNull
    public List<Map<String, Object>> getItems() {
        return items;
    }

    @Nullable
    public Map<String, Object> getItem(int index) {
        return items.get(index);
    }

    /**
     * The first call adopts the passed list itself. A later call with a different list clears the
     * adopted one and copies the new contents in. Passing the adopted list again changes nothing.
     */
    public void setItems(@NonNull List<Map<String, Object>> items) {
        if (this.items == null) {
            this.items = items;
        }
        if (this.items != items) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void setItemLongClickListener(OnItemLongClickListener2 itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }
}
