/*
 * Maps a list of ActionItems to rows of a single TextView; it is used by the bottom sheet dialog.
 * It keeps the caller's list by reference, and a null list gives zero rows. Rows are inflated from
 * itemResId or from a default layout. A ViewHolder caches the text view together with its original
 * colors, so a recycled row can be reset when the next item has no color of its own.
 */
package com.qihoo.miniapp.ui.widget.aciondialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.ccim.R;

import java.util.List;

public class DialogListAdapter extends BaseAdapter {

    public List<ActionItem> itemList = null;
    public Context context;
    public int itemResId = -1;


    public DialogListAdapter(Context context, List<ActionItem> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView never asks for items from it.
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public ActionItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflate(context);
            holder = new ViewHolder();
            holder.custom_dialog_text_view = (TextView) convertView.findViewById(R.id.custom_dialog_text_view);
            // Captured right after inflation, before any item color is set. For example, a row
            // first shows a red item and is then recycled for an item with -1: it returns to these
            // original colors instead of staying red.
            holder.defaultTextColors = holder.custom_dialog_text_view.getTextColors();
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();
        ActionItem item = itemList.get(position);
        holder.custom_dialog_text_view.setText(item.getName());
        // -1 restores the layout's default text color.
        if (item.getTextColor() != -1) {
            holder.custom_dialog_text_view.setTextColor(item.getTextColor());
        } else {
            holder.custom_dialog_text_view.setTextColor(holder.defaultTextColors);
        }

        return convertView;
    }

    /**
     * 设置item样式
     *
     * @param context
     * @return
     */
    public View inflate(Context context) {
        // -1 means no custom layout was set. A custom layout must contain custom_dialog_text_view,
        // because getView looks it up.
        if (itemResId == -1) {
            return LayoutInflater.from(context).inflate(R.layout.qh_ma_dialog_list_item, null);
        } else {
            return LayoutInflater.from(context).inflate(itemResId, null);
        }
    }

    /**
     * Affects only rows inflated afterwards, so set it before the adapter is attached to a list.
     */
    public void setItemResId(int itemResId) {
        this.itemResId = itemResId;
    }

    public class ViewHolder {
        public TextView custom_dialog_text_view;
        public ColorStateList defaultTextColors;
    }

}
