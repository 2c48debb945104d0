package com.quaralia.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.databinding.MessageTopBinding;
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The older message centre's grid of pinned messages (rows as maps), each cell a pinned message's
 * icon, title and badge; the top-message popup hides a dragged cell's badge part. With more pinned
 * messages than collapsedCount the cell at collapsedCount - 1 is a button (view kind 2): collapsed,
 * the grid shows the messages before it; expanded, all of them, the button keeping its place.
 */
public class MainMessageTopAdapter extends BaseMainMessageAdapter<MainMessageTopAdapter.ViewHolder> {

    public int collapsedCount = Integer.MAX_VALUE;
    public boolean expanded = false;
    public boolean showUnread = false;

    /** The adapter keeps its own copy: the message tab hands both of its lists one list. */
    public MainMessageTopAdapter(@NonNull List<Map<String, Object>> items) {
        super(new ArrayList<>(items));
    }

    public void setItems(@NonNull List<Map<String, Object>> items, boolean expanded) {
        setItems(items);
        this.expanded = expanded;
    }

    public void setCollapsedCount(int collapsedCount) {
        this.collapsedCount = collapsedCount;
    }

    public void setShowUnread(boolean showUnread) {
        this.showUnread = showUnread;
    }

    public boolean hasButton() {
        return items.size() > collapsedCount;
    }

    /** 2 for the button cell, 1 for a message (the view type is the position). */
    public int getViewKind(int viewType) {
        return hasButton() && viewType == collapsedCount - 1 ? 2 : 1;
    }

    /** The index in items of the message at a grid position. */
    public int toItemIndex(int position) {
        return hasButton() && position >= collapsedCount ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        if (!hasButton()) {
            return items.size();
        }
        return expanded ? items.size() + 1 : collapsedCount;
    }

    /** Puts the message in the grid (replacing the same message) while keep holds, else takes it out. */
    public void updateItem(@NonNull Map<String, Object> item, boolean keep) {
        int index = indexOf(item);
        if (keep) {
            if (index >= 0) {
                items.set(index, item);
            } else {
                items.add(item);
            }
        } else if (index >= 0) {
            items.remove(index);
        }
        notifyDataSetChanged();
    }

    /** Redraws the message's cell with its new data; a message no longer pinned leaves the grid. */
    public void refreshItem(@NonNull Map<String, Object> item) {
        updateItem(item, MessageDataUtil.isTop(item));
    }

    public int indexOf(@NonNull Map<String, Object> item) {
        return MainMessageAdapter.indexOf(items, item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        ViewHolder holder = new ViewHolder(MessageTopBinding.inflate(LayoutInflater.from(mContext), parent, false));
        holder.itemView.setOnClickListener(v -> {
            if (getViewKind(holder.getItemViewType()) == 2) {
                onButtonClick();
            } else {
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(this, v, toItemIndex(position));
                }
            }
        });
        return holder;
    }

    /** The button cell's tap: expands or collapses the grid. */
    public void onButtonClick() {
        expanded = !expanded;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessageTopBinding binding = holder.binding;
        if (getViewKind(position) == 2) {
            binding.iconView.setImageResource(android.R.drawable.arrow_down_float);
            binding.titleView.setText(expanded ? "-" : "+" + (items.size() - collapsedCount + 1));
            binding.badgeView.setVisibility(View.INVISIBLE);
            return;
        }
        Map<String, Object> item = items.get(toItemIndex(position));
        binding.iconView.setImageResource(MessageDataUtil.getIconResId(item));
        binding.titleView.setText(MessageDataUtil.getTypeName(item));
        int tips = MessageDataUtil.getTips2(item);
        binding.badgeView.setText(tips > 99 ? "99+" : String.valueOf(tips));
        binding.badgeView.setVisibility(showUnread && tips > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        public final MessageTopBinding binding;

        public ViewHolder(@NonNull MessageTopBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
