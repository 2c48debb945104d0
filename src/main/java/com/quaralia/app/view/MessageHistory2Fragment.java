/*
 * A message-history list variant that creates "MessageHistory2Presenter" instead of the parent's
 * presenter and reloads from page 1 when it resumes or receives an app event. newInstance builds
 * the fragment through PageRouter with "type", "typename" and "typeid" arguments. initData
 * replaces the parent's version: it wires refresh and load-more, creates the presenter and starts
 * it. EventBus registration lasts from onActivityCreated to onDestroyView.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import app.event.AppEvent;
import framework.mobile.app.factory.ModuleFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/messagehistory2")
public class MessageHistory2Fragment extends MessageHistoryFragment
{
    /**
     * mode is stored under the key "type"; MessageHistoryActivity passes 1 and 0. The cast expects
     * the router to return this class.
     */
    public static MessageHistory2Fragment newInstance(int mode, String typename, String typeid)
    {
        Bundle arguments = new Bundle();
        arguments.putInt("type", mode);
        arguments.putString("typename", typename);
        arguments.putString("typeid", typeid);
        return (MessageHistory2Fragment) PageRouter.getsInstance().build("/fragment/messagehistory2")
                .withBundle(arguments).navigation();
    }

    @Override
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
                // A false result stops the refresh indicator right away; on true it keeps spinning
                // until showPage calls finishRefresh.
                boolean swipe = presenter.swipeRefresh();
                if (!swipe)
                {
                    finishRefresh();
                }
            }
        });

        // The listeners above read presenter only when they fire, so creating it after they are
        // set is fine.
        presenter = (IMessageHistory.IPresenter) ModuleFactory.presenterFactory.createProxyobject("MessageHistory2Presenter", pageControl, this);
        showLoading();
        presenter.start();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The isRegistered check avoids EventBus's exception on registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        pageControl.getNbBar().hide();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent mseeage)
    {
        // Only code 16640 is handled. An "init" extra equal to "1" restarts paging at 1; a missing
        // key gives "null" and does not match.
        if (16640 == mseeage.code)
        {
            if (mseeage.extras != null && TextUtils.equals("1", String.valueOf(mseeage.extras.get("init"))))
            {
                presenter.setPageIndex(1);
            }
            presenter.updateList();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // onResume runs after onActivityCreated has created the presenter, and it always reloads
        // from the first page.
        presenter.setPageIndex(1);
        presenter.updateList();
    }
}
