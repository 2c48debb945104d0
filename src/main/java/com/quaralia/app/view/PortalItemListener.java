/*
 * Routes taps in the portal section list. A header tap folds or unfolds its section, and an item
 * tap opens that portal through the owning ChangePortalFragment. Long presses return false on both
 * paths, so they are never consumed, and loadMore does nothing.
 */
package com.quaralia.app.view;

import com.quaralia.app.adapter.MainDrawerItemAdapter;
import com.quaralia.app.bean.MainDrawerHeaderBean;
import com.quaralia.app.bean.MainDrawerItemBean;

import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * 门户列表点击回调，用于监听门户项的点击事件。
 */
public final class PortalItemListener implements QMUIStickySectionAdapter.Callback<MainDrawerHeaderBean, MainDrawerItemBean>
{
    private final MainDrawerItemAdapter adapter;
    private final ChangePortalFragment fragment;

    public PortalItemListener(MainDrawerItemAdapter adapter, ChangePortalFragment fragment)
    {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public void loadMore(@NotNull QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> section, boolean isExpanded)
    {
        // no-op
    }

    @Override
    public boolean onItemLongClick(@NotNull QMUIStickySectionAdapter.ViewHolder holder, int position)
    {
        if (!(holder instanceof MainDrawerItemAdapter.HeaderViewHolder))
        {
            return false;
        }
        return false;
    }

    @Override
    public void onItemClick(@NotNull QMUIStickySectionAdapter.ViewHolder holder, int position)
    {
        if (holder instanceof MainDrawerItemAdapter.HeaderViewHolder)
        {
            // 头部点击
            adapter.toggleFold(holder.getAdapterPosition(), false);
        }
        else
        {
            // 子项点击：打开门户
            MainDrawerItemBean item = adapter.getSectionItem(position);
            // Mask 24 keeps refresh true from the argument but forces showLoading true and
            // letCache false, so a tap always shows loading and never uses the cache flag.
            ChangePortalFragment.openPortalWithDefaults(fragment, item, fragment.getShowingKey(), true, false, false, 24, null);
        }
    }
}
