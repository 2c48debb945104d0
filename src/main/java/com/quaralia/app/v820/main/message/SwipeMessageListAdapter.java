package com.quaralia.app.v820.main.message;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.platform.app.databinding.MessageItemBinding;
import com.quaralia.app.R;
import com.quaralia.app.adapter.MainMessageAdapter;
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil;
import com.quaralia.app.v820.main.message.swiperecyclerview.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The message centre's chat and notice lists (rows as maps), each row with a swipe menu whose
 * buttons carry the index that the presenter's onClickMenu takes: 0 ignore a chat's unread or turn
 * a notice type's notification on or off, 1 pin or unpin, 2 delete.
 */
public class SwipeMessageListAdapter extends BaseSwipeAdapter<SwipeMessageListAdapter.ContentHolder> {

    public SwipeMessageListAdapter(@NonNull List<Map<String, Object>> messageList) {
        super(messageList);
    }

    @NonNull
    public List<Map<String, Object>> getMessageList() {
        return getItems();
    }

    /** Redraws the message's row with its new data, or adds it when the list lacks it. */
    public void refreshItem(@NonNull Map<String, Object> item) {
        int index = MainMessageAdapter.indexOf(items, item);
        if (index >= 0) {
            items.set(index, item);
        } else {
            items.add(0, item);
        }
        notifyDataSetChanged();
    }

    public void removeItem(@NonNull Map<String, Object> item) {
        int index = MainMessageAdapter.indexOf(items, item);
        if (index >= 0) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ContentHolder createContentViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContentHolder(MessageItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void bindContent(@NonNull ContentHolder contentHolder, int position, LinearLayout menuLayout) {
        MainMessageAdapter.bindRow(contentHolder.binding, items.get(position));
        contentHolder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(this, v, position);
            }
        });
    }

    @Override
    public List<View> createMenuViews(int position) {
        Map<String, Object> item = items.get(position);
        boolean im = MessageDataUtil.isImMessage(item);
        List<View> views = new ArrayList<>();
        if (!im || MessageDataUtil.getTips2(item) > 0) {
            views.add(menuButton(0, im ? R.string.msg_ingnore
                    : MessageDataUtil.isEnable(item) ? R.string.msg_notification_close : R.string.msg_notification_open, Color.GRAY));
        }
        views.add(menuButton(1, MessageDataUtil.isTop(item) ? R.string.msg_cancel_top : R.string.msg_top, Color.rgb(0xF5, 0xA6, 0x23)));
        views.add(menuButton(2, R.string.msg_remove, Color.rgb(0xF5, 0x48, 0x3D)));
        return views;
    }

    public TextView menuButton(int index, int textRes, int color) {
        Context context = mContext;
        TextView button = new TextView(context);
        button.setTag(index);
        button.setText(textRes);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    public static class ContentHolder extends BaseSwipeAdapter.BaseSwipeViewHolder {

        @NonNull
        public final MessageItemBinding binding;

        public ContentHolder(@NonNull MessageItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
