/*
 * A paged message list driven by an IMessageHistory presenter. onActivityCreated sets the layout,
 * then initView finds the refresh layout, the RecyclerView and the status frame and installs a
 * ListLayoutHelper as the status page. initData wires pull-to-refresh and load-more, creates
 * "MessageHistoryPresenter" and starts it. The presenter hands back results through showPage,
 * which creates the adapter once, toggles load-more and shows or hides the empty state. Item taps,
 * long presses and the right navigation button are passed to the presenter by position.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MessageHistoryAdapter;
import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import app.home.contract.PagedListView;
import framework.mobile.app.factory.ModuleFactory;
import frame.lib.ui.page.control.ListLayoutHelper;
import lib.shared.ui.widget.listener.ItemClickListener;
import framework.lib.widget.recycler.listener.OnItemLongClickListener2;

import java.util.List;
import java.util.Map;

public class MessageHistoryFragment extends FrmBaseFragment implements PagedListView, ItemClickListener, OnItemLongClickListener2
{
    public RecyclerView recyclerView;
    public CustomRefreshLayout refreshLayout;
    public MessageHistoryAdapter adapter;
    public IMessageHistory.IPresenter presenter;

    /**
     * The null check lets this run before initView has found the layout; it ends both the refresh
     * and the load-more indicators.
     */
    public void finishRefresh()
    {
        if (refreshLayout != null)
        {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View v, int position)
    {
        // Taps while the activity is finishing are dropped so the presenter does not start
        // navigation from a dying page.
        if (getActivity().isFinishing())
        {
            return;
        }
        presenter.onMsgItemClick(position);
    }

    @Override
    public void onItemLongClick(RecyclerView.Adapter adapter, View v, int position)
    {
        if (getActivity().isFinishing())
        {
            return;
        }
        presenter.onMsgItemLongClick(position);
    }

    /**
     * showLoading comes before start so the loading state is visible until the first showPage
     * hides it.
     */
    public void initData()
    {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener()
        {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout)
            {
                presenter.getMoreMsgList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout)
            {
                boolean swipe = presenter.swipeRefresh();
                if (!swipe)
                {
                    finishRefresh();
                }
            }
        });

        presenter = (IMessageHistory.IPresenter) ModuleFactory.presenterFactory.createProxyobject("MessageHistoryPresenter", pageControl, this);
        showLoading();
        presenter.start();
    }

    public void initView()
    {
        pageControl.getNbBar().getViewHolder().nbRight[0].setImageResource(R.mipmap.img_setting_nav_btn);
        pageControl.getNbBar().getViewHolder().nbRight[0].setVisibility(View.VISIBLE);

        // These lookups only work after setLayout, which is why onActivityCreated calls setLayout
        // before initView.
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.customRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        FrameLayout flStatus = (FrameLayout) findViewById(R.id.fl_status);
        ListLayoutHelper layoutHelper = new ListLayoutHelper(pageControl, flStatus, recyclerView);
        pageControl.setStatusPage(layoutHelper);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_messagehistory_activity);
        initView();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled: the presenter clears its data, the
        // adapter is redrawn, and the generic "no history" status is shown whatever the list type.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            presenter.clearData();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
            pageControl.getStatusPage().showStatus(R.mipmap.load_icon_zwsj, getContext().getString(R.string.msg_no_history));
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onNbRight(View v, int position)
    {
        if (position == 0)
        {
            presenter.onClickNbRight();
        }
    }

    @Override
    public void showPage(boolean finalRefresh, boolean finalNomore, List<Map<String, Object>> visibleData, int type)
    {
        // Results that arrive after the activity is gone or finishing are ignored.
        if (getActivity() != null && !getActivity().isFinishing())
        {
            hideLoading();
            finishRefresh();
            if (recyclerView == null)
            {
                return;
            }
            // The adapter is built once with the first visibleData list and type; later calls only
            // notify it. Later calls use visibleData only for the empty check, so new rows show
            // only if they land in that first list.
            if (adapter == null)
            {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);
                adapter = (MessageHistoryAdapter) ModuleFactory.adapterFactory.createProxyobject("MessageHistoryAdapter", getContext(), visibleData, type);
                adapter.setClickListener(this);
                adapter.setLongClickListener(this);
                recyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();

            // Load more stays on while more pages follow.
            boolean hasMoreData = !finalNomore;
            // Load-more stays on only while finalNomore is false.
            refreshLayout.setEnableLoadMore(hasMoreData);
            boolean nodata = visibleData.isEmpty();
            if (nodata)
            {
                // Type 1 gets the "no unread history" text; any other type gets the generic "no
                // history" text.
                if (type == 1)
                {
                    pageControl.getStatusPage().showStatus(R.mipmap.load_icon_zwsj, getContext().getString(R.string.msg_no_unread_history));
                }
                else
                {
                    pageControl.getStatusPage().showStatus(R.mipmap.load_icon_zwsj, getContext().getString(R.string.msg_no_history));
                }
            }
            else
            {
                pageControl.getStatusPage().hideStatus();
            }
        }
    }
}
