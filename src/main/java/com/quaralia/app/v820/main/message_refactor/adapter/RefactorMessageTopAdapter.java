package com.quaralia.app.v820.main.message_refactor.adapter;

import android.content.Context;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.databinding.MessageTopBinding;
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * The grid of pinned messages of a message-centre page. Mode 0 (collapsed, above the page's list)
 * shows the first maxVisibleCount - 1 of them and a "more" item that expands; mode 1 (expanded, in
 * the drag layer) shows them all and a last "more" item that collapses, and a long press drags a
 * message; the drag state is (dragged position or -1, whether the pointer is over the list).
 */
public class RefactorMessageTopAdapter extends RecyclerView.Adapter<RefactorMessageTopAdapter.MessageTopViewHolder> {

    /** What a tap on a message or on the "more" item does. */
    public interface OnTopItemClickListener {
        void onMessageClick(@NonNull BaseMessageBean message);

        void onMoreClick();
    }

    private final Context context;
    private final int mode;
    private final List<BaseMessageBean> messages = new ArrayList<>();
    private Pair<Integer, Boolean> dragState = new Pair<>(-1, true);
    public OnTopItemClickListener clickListener;

    public RefactorMessageTopAdapter(@NonNull Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public Context getContext() {
        return context;
    }

    public int getMode() {
        return mode;
    }

    public List<BaseMessageBean> getMessages() {
        return messages;
    }

    public void setMessages(List<BaseMessageBean> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    public int getMaxVisibleCount() {
        return 5;
    }

    public boolean isShowUnreadCount() {
        return true;
    }

    public boolean isShowBlockedTips() {
        return false;
    }

    public Pair<Integer, Boolean> getDragState() {
        return dragState;
    }

    public void setDragState(Pair<Integer, Boolean> dragState) {
        this.dragState = dragState;
    }

    public boolean isMoreItem(int position) {
        return mode == 1 ? position == messages.size() : messages.size() > getMaxVisibleCount() && position == getMaxVisibleCount() - 1;
    }

    @Override
    public int getItemCount() {
        if (mode == 1) {
            return messages.size() + 1;
        }
        return Math.min(messages.size(), getMaxVisibleCount());
    }

    @NonNull
    @Override
    public MessageTopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final MessageTopViewHolder holder = new MessageTopViewHolder(MessageTopBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (clickListener == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            if (isMoreItem(position)) {
                clickListener.onMoreClick();
            } else {
                clickListener.onMessageClick(messages.get(position));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mode != 1 || position == RecyclerView.NO_POSITION || isMoreItem(position)) {
                return false;
            }
            setDragState(new Pair<>(position, true));
            View icon = holder.getBinding().iconView;
            v.startDragAndDrop(null, new View.DragShadowBuilder(icon), icon, 0);
            notifyItemChanged(position);
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageTopViewHolder holder, int position) {
        if (isMoreItem(position)) {
            bindMoreItem(holder, position);
        } else {
            bindMessageItem(holder, position);
        }
    }

    public void bindMessageItem(@NonNull MessageTopViewHolder holder, int position) {
        holder.getBinding().titleView.setText(messages.get(position).getMsgTitle());
    }

    public void bindMoreItem(@NonNull MessageTopViewHolder holder, int position) {
        holder.getBinding().titleView.setText("");
    }

    /** In the drag layer the list tells whether a dragged message is over it or has left it. */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mode != 1) {
            return;
        }
        recyclerView.setOnDragListener((v, event) -> {
            if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
                setDragState(new Pair<>(dragState.getFirst(), true));
            } else if (event.getAction() == DragEvent.ACTION_DRAG_EXITED) {
                setDragState(new Pair<>(dragState.getFirst(), false));
            }
            return true;
        });
    }

    public static class MessageTopViewHolder extends RecyclerView.ViewHolder {

        private final MessageTopBinding binding;

        public MessageTopViewHolder(@NonNull MessageTopBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public MessageTopBinding getBinding() {
            return binding;
        }
    }
}
