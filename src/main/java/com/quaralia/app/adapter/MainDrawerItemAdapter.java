package com.quaralia.app.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.bean.MainDrawerHeaderBean;
import com.quaralia.app.bean.MainDrawerItemBean;
import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;

/**
 * The workbench's portal list: one header per portal group (shown only when there are several
 * groups) and one row per portal, the selected one highlighted. Made by name through ModuleFactory.
 */
public class MainDrawerItemAdapter extends QMUIDefaultStickySectionAdapter<MainDrawerHeaderBean, MainDrawerItemBean> {

    public boolean showHeaders = true;

    public void setShowHeaders(boolean showHeaders) {
        this.showHeaders = showHeaders;
        notifyDataSetChanged();
    }

    public TextView row(ViewGroup parent, int sp) {
        TextView view = new TextView(parent.getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, parent.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup viewGroup) {
        return new HeaderViewHolder(row(viewGroup, 13));
    }

    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateSectionItemViewHolder(ViewGroup viewGroup) {
        return new QMUIStickySectionAdapter.ViewHolder(row(viewGroup, 16));
    }

    @Override
    protected void onBindSectionHeader(QMUIStickySectionAdapter.ViewHolder holder, int position, QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> section) {
        TextView view = (TextView) holder.itemView;
        view.setText(section.getHeader().getTitle());
        view.setTextColor(Color.GRAY);
        view.setVisibility(showHeaders ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onBindSectionItem(QMUIStickySectionAdapter.ViewHolder holder, int position, QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> section, int itemIndex) {
        MainDrawerItemBean item = section.getItemAt(itemIndex);
        TextView view = (TextView) holder.itemView;
        view.setText(item.getTitle());
        view.setTextColor(item.isSelected() ? Color.rgb(0x1E, 0x6F, 0xFF) : Color.BLACK);
        view.setTypeface(null, item.isSelected() ? Typeface.BOLD : Typeface.NORMAL);
    }

    public static class HeaderViewHolder extends QMUIStickySectionAdapter.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
