package com.quaralia.app.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import framework.lib.widget.recycler.listener.OnItemLongClickListener2;
import lib.shared.ui.widget.listener.ItemClickListener;

/**
 * The files of the file manager's search: each row shows a file's name and size; a tap and a long press
 * go to the page's listeners. Files in selected (null: none) are shown selected.
 */
public class FileManageAdapter extends RecyclerView.Adapter<FileManageAdapter.FileHolder> {

    public final Context context;
    public final List<File> selected;
    public final List<File> files;
    public ItemClickListener itemClickListener;
    public OnItemLongClickListener2 itemLongClickListener;
    public ItemClickListener itemChildClickListener;

    public FileManageAdapter(Context context, List<File> selected, List<File> files) {
        this.context = context;
        this.selected = selected;
        this.files = files;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener2 listener) {
        itemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(ItemClickListener listener) {
        itemChildClickListener = listener;
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final FileHolder holder = new FileHolder(parent);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(this, v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemLongClickListener == null || position == RecyclerView.NO_POSITION) {
                return false;
            }
            itemLongClickListener.onItemLongClick(this, v, position);
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, int position) {
        File file = files.get(position);
        holder.name.setText(file.getName());
        holder.size.setText(Formatter.formatFileSize(context, file.length()));
        holder.itemView.setSelected(selected != null && selected.contains(file));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public static class FileHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView size;

        FileHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
            row.setPadding(pad * 4 / 3, pad, pad * 4 / 3, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            name = new TextView(parent.getContext());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            size = new TextView(parent.getContext());
            size.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            row.addView(name);
            row.addView(size);
        }
    }
}
