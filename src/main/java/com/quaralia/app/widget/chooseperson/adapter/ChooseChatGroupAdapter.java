package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.app.adapter.ChatGroupExpandableAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The chat groups and discussion groups of the person chooser (the expandable list of the chat
 * group page), with a check box on each group; a check goes to the {@link OnGroupCheckListener}.
 * In single select (showChatGroup) the check boxes are hidden and a tap chooses the group.
 */
public class ChooseChatGroupAdapter extends ChatGroupExpandableAdapter {

    /** A group's check changed: the group, its row data and the new state. */
    public interface OnGroupCheckListener {
        void onCheck(ChatGroupBean entry, Map<String, String> map, boolean isChecked);
    }

    public LinkedHashSet<ChatGroupBean> selectedBeans;
    public boolean hideCheckBox = false;
    public boolean disableSelect = false;
    public boolean showDimension = false;
    public OnGroupCheckListener checkListener;

    public ChooseChatGroupAdapter(Context context, List<Map<String, String>> grouplist, List<List<Map<String, String>>> childlist) {
        super(context, grouplist, childlist);
    }

    public void setChoosedChatGroups(LinkedHashSet<ChatGroupBean> choosed) {
        this.selectedBeans = choosed;
    }

    public void setShowChatGroup(boolean showChatGroup) {
        this.hideCheckBox = showChatGroup;
    }

    public void setShowDimension(boolean showDimension) {
        this.showDimension = showDimension;
    }

    public void setOnCheckListener(OnGroupCheckListener listener) {
        this.checkListener = listener;
    }

    public OnGroupCheckListener getCheckListener() {
        return checkListener;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        MemberViewHolder holder = (MemberViewHolder) view.getTag();
        Map<String, String> data = getChild(groupPosition, childPosition);
        ChatGroupBean bean = new ChatGroupBean();
        bean.setData(data);
        if (selectedBeans != null) {
            bean.selected = selectedBeans.contains(bean);
        }
        holder.checkBox.setOnClickListener(null);
        holder.checkBox.setChecked(bean.selected);
        if (hideCheckBox) {
            holder.checkBox.setVisibility(View.GONE);
        } else if (disableSelect || !bean.canSelect) {
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        holder.checkBox.setOnClickListener(v -> {
            if (checkListener != null) {
                checkListener.onCheck(bean, data, holder.checkBox.isChecked());
            }
        });
        view.setOnClickListener(v -> {
            if (hideCheckBox) {
                if (checkListener != null) {
                    checkListener.onCheck(bean, data, true);
                }
            } else if (holder.checkBox.getVisibility() == View.VISIBLE) {
                holder.checkBox.performClick();
            }
        });
        return view;
    }
}
