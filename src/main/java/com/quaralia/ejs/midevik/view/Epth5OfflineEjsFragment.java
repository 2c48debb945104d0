/*
 * Runs an offline web page full screen, adding its own loading and error layers to the page root
 * and reacting to app-wide events. initView registers with the default EventBus and records the
 * bean's pageUrl before the parent setup runs, and onDestroyView unregisters it. One event code
 * with a matching "minih5" extra sets the status bar text color. Another retries the load when the
 * presenter had a network error and the network type is not -1. pendingShow limits that automatic
 * retry to once per fragment.
 */
package com.quaralia.ejs.midevik.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;

import app.event.AppEvent;
import app.common.AppContext;
import app.common.util.NumberUtils;
import lib.common.core.frame.device.ScreenUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Epth5OfflineEjsFragment extends OfflineEjsFragment
{

    /**
     * This is cleared after the first automatic retry and not reset in this class, so later events
     * of that code do nothing.
     */
    public boolean pendingShow = true;
    /**
     * This is compared against the event's minih5 value and stays empty if the arguments hold no
     * bean.
     */
    public String pageUrl = "";

    @Override
    public void stopLoading()
    {
        super.stopLoading();
        // Stopping also hides the full-screen error layer.
        if (errorView != null)
        {
            errorView.setRootVisibility(View.GONE);
        }
    }

    @Override
    public void beforeInitView()
    {

        // The parent beforeInitView is not called, and both layers are built here instead.
        Context context = getContext();
        if (context == null)
        {
            return;
        }
        // The root layout is cast to RelativeLayout. Both layers are added above its existing
        // children with their inflated params, and both start hidden.
        RelativeLayout container = (RelativeLayout) pageControl.getRootLayout();

        View loadingPage = LayoutInflater.from(context)
                .inflate(R.layout.ejs_midevik_loading, container, false);
        container.addView(loadingPage);
        loadingView = new LoadingView(loadingPage);

        // 加载失败层
        View errorPage = LayoutInflater.from(context)
                .inflate(R.layout.ejs_midevik_loading_fail, container, false);
        container.addView(errorPage);
        errorView = new ErrorView(errorPage);

        loadingView.setVisibility(View.GONE);
        errorView.setRootVisibility(View.GONE);
    }

    @Override
    public void onPreDestroy()
    {
        super.onPreDestroy();
        if (errorView != null)
        {
            // 重写错误页按钮点击事件
            errorView.reloadButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    retryLoad();
                    // The retry shows the loading layer before the presenter requests the detail
                    // again.
                    presenter.loadDetail();
                }
            });
        }
    }

    @Override
    public void retryLoad()
    {
        super.retryLoad();
        if (loadingView != null)
        {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideNavBar()
    {
        super.hideNavBar();
        if (errorView != null)
        {
            // Hiding the nav bar is what makes the full-screen error layer visible.
            errorView.setRootVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading()
    {
        if (loadingView != null)
        {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView()
    {
        // Event registration and pageUrl are in place before the parent setup runs.
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            EJSBean serializable = (EJSBean) arguments.getSerializable("bean");
            if (serializable != null)
            {
                pageUrl = serializable.pageUrl;
            }
        }
        super.initView();
    }

    @Override
    public void onDestroyView()
    {
        // The isRegistered check skips unregister when initView never ran.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent event)
    {
        if (4097 == event.code)
        {
            // 根据bartxtcolor设置标题栏文字颜色
            Map<String, Object> extras = event.extras;
            if (extras != null)
            {
                Object minih5 = extras.get("minih5");
                // Only events naming this fragment's page URL apply, and the comparison is done on
                // the value's text form.
                boolean isSamePage = TextUtils.equals(String.valueOf(minih5), pageUrl);
                if (isSamePage)
                {
                    // A nonzero bartxtcolor gives dark status bar text, while a missing or
                    // unparsable value falls back to 0 and turns dark text off.
                    int bartxtcolor = NumberUtils.toInt(event.extras.get("bartxtcolor"), 0);
                    pageControl.setStatusBarFontDark(bartxtcolor != 0);
                }
            }

        }

        if (8449 == event.code)
        {
            if (presenter.networkError)
            {
                // 网络恢复后仅重新加载一次
                if (pendingShow)
                {
                    int netStatus = ScreenUtils.getNetworkType(AppContext.getContext());
                    // Any network type other than -1 counts as online; otherwise pendingShow stays
                    // set, so a later event can still retry.
                    if (netStatus != -1)
                    {
                        retryLoad();
                        presenter.loadDetail();
                        pendingShow = false;
                    }
                }
            }
        }
    }
}
