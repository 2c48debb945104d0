package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

import java.util.List;
import java.util.Map;

import framework.lib.widget.recycler.listener.OnItemLongClickListener2;
import lib.shared.ui.widget.listener.ItemClickListener;

/**
 * The messages of one type on the message history page: title, content and time of each message
 * (from its "pushinfo", else from the row), with a dot on an unread one (status 0). The page keeps
 * the list and notifies this adapter; type is the page's tab (0 history, 1 unread, 2 feedback).
 */
public class MessageHistoryAdapter extends RecyclerView.Adapter<MessageHistoryAdapter.MessageViewHolder> {

    public final Context context;
    public final List<Map<String, Object>> data;
    public final int type;
    public ItemClickListener clickListener;
    public OnItemLongClickListener2 longClickListener;

    public MessageHistoryAdapter(Context context, List<Map<String, Object>> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(OnItemLongClickListener2 longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_messagehistory_adapter, parent, false);
        final MessageViewHolder holder = new MessageViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(MessageHistoryAdapter.this, v, position);
            }
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (longClickListener != null && position != RecyclerView.NO_POSITION) {
                longClickListener.onItemLongClick(MessageHistoryAdapter.this, v, position);
                return true;
            }
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Map<String, Object> message = data.get(position);
        Object pushinfo = message.get("pushinfo");
        Map<?, ?> info = pushinfo instanceof Map ? (Map<?, ?>) pushinfo : message;
        holder.titleText.setText(text(info, message, "title"));
        String content = text(info, message, "content");
        holder.contentText.setText(content);
        holder.contentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        holder.timeText.setText(text(info, message, "sendtime"));
        // the status arrives as "0" or, read from JSON as a number, 0.0
        String status = String.valueOf(message.get("status"));
        boolean unread = "0".equals(status) || "0.0".equals(status);
        holder.unreadView.setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    private static String text(Map<?, ?> info, Map<String, Object> message, String key) {
        Object value = info.get(key);
        if (value == null) {
            value = message.get(key);
        }
        return value == null ? "" : value.toString();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView contentText;
        public final TextView timeText;
        public final View unreadView;

        public MessageViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_msg_title);
            contentText = view.findViewById(R.id.tv_msg_content);
            timeText = view.findViewById(R.id.tv_msg_time);
            unreadView = view.findViewById(R.id.v_unread);
        }
    }
}
