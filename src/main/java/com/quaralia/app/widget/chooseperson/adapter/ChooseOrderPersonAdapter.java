package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.List;

import app.provider.ServiceLocator;

/** The chosen people in the chosen-items dialog; they can be dragged into another order. */
public class ChooseOrderPersonAdapter extends ChooseOrderBaseAdapter<UserBean> {

    public ChooseOrderPersonAdapter(Context context, List<UserBean> datas) {
        super(context, datas);
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public void bindItem(OrderViewHolder holder, UserBean item) {
        String name = item.getUsername();
        holder.nameView.setText(name);
        String desc = !TextUtils.isEmpty(item.ouname) ? item.ouname : item.baseouname;
        holder.descView.setText(desc);
        holder.descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        ICommonInfoProvider provider = ServiceLocator.getService(ICommonInfoProvider.class);
        showHead(holder, name, provider == null ? item.photourl : provider.convertHeadUrl(item.photourl));
    }
}
