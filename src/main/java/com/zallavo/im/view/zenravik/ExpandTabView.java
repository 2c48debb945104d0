package com.zallavo.im.view.zenravik;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.zallavo.im.model.zenravik.carditem.TabRowItem;
import com.zallavo.im.model.zenravik.data.PortalTab;

import java.util.List;

/**
 * The tab bar on top of the portal: the shortcut rows, three rows a page (TabViewPage); a tap on a
 * shortcut reports its PortalTab. Hidden while there are no shortcuts.
 */
public class ExpandTabView extends FrameLayout {

    public interface OnTabItemClickListener {
        void onTabItemClick(PortalTab tab);
    }

    public TabViewPage tabViewPage;
    public OnTabItemClickListener onTabItemClickListener;

    public ExpandTabView(Context context) {
        super(context);
        init(context);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        tabViewPage = new TabViewPage(context);
        addView(tabViewPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tabViewPage.setOnItemChildClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object tag = view == null ? null : view.getTag();
                if (tag instanceof PortalTab && onTabItemClickListener != null) {
                    onTabItemClickListener.onTabItemClick((PortalTab) tag);
                }
            }
        });
        setVisibility(GONE);
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        this.onTabItemClickListener = listener;
    }

    public void setDatas(List<TabRowItem> rows) {
        if (rows == null || rows.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        tabViewPage.setData(rows);
    }
}
