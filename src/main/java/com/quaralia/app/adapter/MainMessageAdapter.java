package com.quaralia.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.app.databinding.MessageItemBinding;
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The message tab's list (rows as maps: chats and notice types). The filter mode is the message
 * type of the title's tag panel (MessageRepository.getMessageTypes): 0 all, 1 single chats, 2 group
 * chats, 3 unread, 4 notices; the list shows the rows of that type.
 */
public class MainMessageAdapter extends BaseMainMessageAdapter<MainMessageAdapter.ViewHolder> {

    public int filterMode = 0;
    public final List<Map<String, Object>> shown = new ArrayList<>();

    /** The adapter keeps its own copy: the message tab hands both of its lists one list. */
    public MainMessageAdapter(@NonNull List<Map<String, Object>> items) {
        super(new ArrayList<>(items));
    }

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public boolean matches(Map<String, Object> item) {
        boolean im = MessageDataUtil.isImMessage(item);
        int chatType = MessageDataUtil.getChatType(item);
        switch (filterMode) {
            case 1:
                return im && chatType == 1;
            case 2:
                return im && (chatType == 2 || chatType == 3);
            case 3:
                return MessageDataUtil.getTips2(item) > 0;
            case 4:
                return !im;
            default:
                return true;
        }
    }

    public List<Map<String, Object>> getShown() {
        shown.clear();
        for (Map<String, Object> item : items) {
            if (matches(item)) {
                shown.add(item);
            }
        }
        return shown;
    }

    @Override
    public int getItemCount() {
        return getShown().size();
    }

    @Nullable
    @Override
    public Map<String, Object> getItem(int index) {
        List<Map<String, Object>> list = getShown();
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** Redraws the message's row with its new data. */
    public void updateMessage(@NonNull Map<String, Object> message) {
        int index = indexOf(items, message);
        if (index >= 0) {
            items.set(index, message);
        }
        notifyDataSetChanged();
    }

    /** Takes a deleted message out of the list. */
    public void refreshMessage(@NonNull Map<String, Object> message) {
        int index = indexOf(items, message);
        if (index >= 0) {
            items.remove(index);
        }
        notifyDataSetChanged();
    }

    public static int indexOf(List<Map<String, Object>> items, Map<String, Object> item) {
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> old = items.get(i);
            if (old == item || (MessageDataUtil.isImMessage(old) == MessageDataUtil.isImMessage(item)
                    && MessageDataUtil.getChatId(old).equals(MessageDataUtil.getChatId(item))
                    && MessageDataUtil.getTypeId(old).equals(MessageDataUtil.getTypeId(item)))) {
                return i;
            }
        }
        return -1;
    }

    /** A message row: icon, title, text, time, unread count and pin mark. */
    public static void bindRow(@NonNull MessageItemBinding binding, @NonNull Map<String, Object> item) {
        binding.avatarImage.setImageResource(MessageDataUtil.getIconResId(item));
        binding.avatarText.setVisibility(View.GONE);
        binding.titleText.setText(MessageDataUtil.getTypeName(item));
        binding.contentText.setText(MessageDataUtil.getMessageText(item));
        binding.timeText.setText(MessageDataUtil.getFormattedSendTime(item));
        int tips = MessageDataUtil.getTips2(item);
        binding.badgeView.setText(tips > 99 ? "99+" : String.valueOf(tips));
        binding.badgeView.setVisibility(tips > 0 ? View.VISIBLE : View.INVISIBLE);
        binding.topIcon.setVisibility(MessageDataUtil.isTop(item) ? View.VISIBLE : View.GONE);
        binding.blockedIcon.setVisibility(MessageDataUtil.isEnable(item) ? View.GONE : View.VISIBLE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        ViewHolder holder = new ViewHolder(MessageItemBinding.inflate(LayoutInflater.from(mContext), parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(this, v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemLongClickListener != null && position != RecyclerView.NO_POSITION) {
                itemLongClickListener.onItemLongClick(this, v, position);
            }
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindRow(holder.binding, getShown().get(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        public final MessageItemBinding binding;

        public ViewHolder(@NonNull MessageItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
