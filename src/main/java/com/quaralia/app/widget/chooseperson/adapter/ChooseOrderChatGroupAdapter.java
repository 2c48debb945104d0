package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.View;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;

import java.util.List;

/** The chosen groups, or the chosen discussion groups, in the chosen-items dialog. */
public class ChooseOrderChatGroupAdapter extends ChooseOrderBaseAdapter<ChatGroupBean> {

    public ChooseOrderChatGroupAdapter(Context context, List<ChatGroupBean> datas) {
        super(context, datas);
    }

    @Override
    public void bindItem(OrderViewHolder holder, ChatGroupBean item) {
        holder.nameView.setText(item.name);
        holder.descView.setVisibility(View.GONE);
        showHead(holder, item.name, item.photourl);
    }
}
