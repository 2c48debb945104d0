package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.widget.chooseperson.bean.OUBean;

import java.util.List;

/**
 * The chosen departments in the chosen-items dialog. When people are chosen (not departments),
 * a department's row also tells how many people it brings.
 */
public class ChooseOrderOuAdapter extends ChooseOrderBaseAdapter<OUBean> {

    public boolean chooseOu = false;

    public ChooseOrderOuAdapter(Context context, List<OUBean> datas) {
        super(context, datas);
    }

    public void setChooseOu(boolean chooseOu) {
        this.chooseOu = chooseOu;
    }

    @Override
    public void bindItem(OrderViewHolder holder, OUBean item) {
        holder.nameView.setText(item.ouname);
        String desc = chooseOu ? item.fullouname : String.valueOf(item.getUserCount());
        holder.descView.setText(desc);
        holder.descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        showHead(holder, item.ouname, null);
    }
}
