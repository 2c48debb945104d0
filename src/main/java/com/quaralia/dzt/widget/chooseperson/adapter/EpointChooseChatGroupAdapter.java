package com.quaralia.dzt.widget.chooseperson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.app.adapter.ChatGroupExpandableAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseChatGroupAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;

import java.util.List;
import java.util.Map;

/**
 * 群聊适配器
 */
public class EpointChooseChatGroupAdapter extends ChooseChatGroupAdapter {

    public EpointChooseChatGroupAdapter(Context context, List<Map<String, String>> grouplist, List<List<Map<String, String>>> childlist) {
        super(context, grouplist, childlist);
    }

    public void setFilter(String value) {
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        final ChatGroupExpandableAdapter.MemberViewHolder holder = (ChatGroupExpandableAdapter.MemberViewHolder) v.getTag();
        holder.checkBox.setVisibility(View.VISIBLE);

        Map<String, String> data = getChild(groupPosition, childPosition);
        ChatGroupBean bean = new ChatGroupBean();
        bean.setData(data);

        if (selectedBeans != null) {
            bean.selected = selectedBeans.contains(bean);
        }
        holder.checkBox.setChecked(bean.selected);

        if (hideCheckBox) {
            holder.checkBox.setVisibility(View.GONE);
        } else if (disableSelect || !bean.canSelect) {
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.performClick();
            }
        });

        if (getCheckListener() != null) {
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Map<String, String> data = getChild(groupPosition, childPosition);
                    ChatGroupBean bean = new ChatGroupBean();
                    bean.setData(data);

                    getCheckListener().onCheck(bean, data, holder.checkBox.isChecked());
                }
            });
        }

        return v;
    }

}
