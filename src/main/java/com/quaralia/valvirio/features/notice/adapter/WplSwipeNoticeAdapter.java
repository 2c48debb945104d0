package com.quaralia.valvirio.features.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.databinding.WplNoticeCardBinding;
import com.quaralia.app.v820.main.message_refactor.adapter.AbstractSwipeAdapter;
import com.quaralia.valvirio.features.notice.bean.WplNoticeInfoBean;

/**
 * The forced notices of WplNoticeMultipleActivity, one card a row (type and title, as on the single
 * notice page); sliding a row shows its menu: 0 mark read, 1 remind in 60 minutes, 2 in 1440.
 */
public class WplSwipeNoticeAdapter extends AbstractSwipeAdapter<WplNoticeInfoBean, WplSwipeNoticeAdapter.NoticeHolder> {

    public WplSwipeNoticeAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public NoticeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.wpl_item_swipe_notice, parent, false);
        NoticeHolder holder = new NoticeHolder(row);
        fitContent(parent, holder.card.getRoot());
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull NoticeHolder holder, int position) {
        WplNoticeInfoBean notice = getItem(position);
        holder.card.typeText.setText(notice.getTypename());
        holder.card.titleText.setText(notice.getPushinfo() == null ? null : notice.getPushinfo().getTitle());
        bindSwipe(holder, (HorizontalScrollView) holder.itemView, holder.card.getRoot(),
                holder.markRead, holder.remindHour, holder.remindDay);
    }

    public static class NoticeHolder extends RecyclerView.ViewHolder {
        public final WplNoticeCardBinding card;
        public final View markRead;
        public final View remindHour;
        public final View remindDay;

        public NoticeHolder(@NonNull View itemView) {
            super(itemView);
            card = WplNoticeCardBinding.bind(itemView.findViewById(R.id.notice_card));
            markRead = itemView.findViewById(R.id.menu_mark_read);
            remindHour = itemView.findViewById(R.id.menu_remind_hour);
            remindDay = itemView.findViewById(R.id.menu_remind_day);
        }
    }
}
