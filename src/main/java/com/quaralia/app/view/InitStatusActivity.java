/*
 * Shows an app status screen through a routed MainStatusFragment. It runs the status presenter as
 * soon as a network is available; when none is, it waits for connectivity broadcasts, then
 * refreshes and requests configuration. The fragment's retry button restarts the presenter.
 * goLogin leaves for the login flow, and Back or Home ends the process.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quaralia.app.R;
import com.quaralia.app.impl.InitStatus$IPresenter;
import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.valvirio.service.provider.IWplPageJumpServiceProvider;

import app.home.contract.LoginRequiredView;
import framework.mobile.app.factory.ModuleFactory;
import lib.common.core.frame.device.ScreenUtils;
import app.provider.ServiceLocator;
import core.lib.ui.frame.nav.PageLayout;

/**
 * App状态展示界面。
 */
@Route(path = "/activity/initstatus")
public class InitStatusActivity extends FrmBaseActivity implements LoginRequiredView, FrmBroadcastReceiver.OnReceiveListener {

    public InitStatus$IPresenter presenter;//初始化状态

    public FrmBroadcastReceiver netChangeReceiver; //网络状态监听

    public MainStatusFragment statusFragment;//显示fragment

    public InitStatus$IPresenter createPresenter() {
        // The arguments go in the order pageControl, then this view, as the presenter factory
        // expects for this name.
        return (InitStatus$IPresenter) ModuleFactory.presenters.create("InitStatusPresenter", pageControl, this);
    }

    @Override
    public void goLogin() {
        IWplPageJumpServiceProvider jumpService = ServiceLocator.getService(IWplPageJumpServiceProvider.class);
        // When the page-jump service is enabled it takes over login navigation. Otherwise the
        // account login page opens with an update check. The activity finishes on both paths.
        if(jumpService.isPageJumpEnabled()){
            jumpService.bindPageJump(this);
        }else{
            PageRouter.getsInstance().build("/activity/loginaccount").
                    withBoolean("needCheckUpdate", true).
                    navigation();
        }
        finish();
    }
    //加载mainstatus布局
    public void initView() {
        PageLayout pl = pageControl.getPageLayout();
        if (null != pl) {
            pl.hideTitleBar();
            pl.hideNavBar();
        }

        // The fragment is obtained from the router with status 3 and a single-space str1, then
        // cast. The route must therefore produce a MainStatusFragment.
        statusFragment = (MainStatusFragment) PageRouter.getsInstance().
                build("/fragment/mainstatus").
                withInt("status", 3).
                withString("str1", " ").
                navigation();
        // Retry shows the loading indicator and reruns the full presenter start, not just a
        // refresh.
        statusFragment.setClickListener(v -> {
            showLoading();//需要重新加载数据
            presenter.start();
        });
        getSupportFragmentManager().
                beginTransaction().
                add(R.id.fl_container, statusFragment).
                commit();
        // A network type above -1 is treated as connected.
        if (ScreenUtils.getNetworkType(this) > -1) {
            presenter.start();//初始化
        } else {
            // Without a network, startup waits for the connectivity broadcast handled in
            // onReceive.
            registerNetChangeReceiver(); //设置为网络检测器
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which adds the fragment into R.id.fl_container,
        // and the presenter must exist because initView may call it.
        setLayout(R.layout.wpl_status_main_activity);
        presenter = createPresenter();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // The receiver field is set only when registration happened, so this unregisters only a
        // receiver that was actually registered.
        if (netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
        }
    }

    //响应返回键和Home键,退出应用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Only the key-down event ends the process, so the matching key-up never reaches this
            // code.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                //退出系统
                System.exit(0);
                //执行了自定义操作，结束事件
                return true;
            }
        }
        //其他按键交给系统处理
        return super.onKeyDown(keyCode, event);
    }
    // android.net.conn.CONNECTIVITY_CHANGE 在网络连接或者断开的时候，会有一次异步广播

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Broadcasts without an action are ignored.
        if (action == null) {
            return;
        }

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            //判断网络是否可用，如果可用则刷新数据等操作
            if (ScreenUtils.getNetworkType(this) > -1) {
                presenter.refresh();//联网后需要接收配置文件
                presenter.requestConfig();
            }
        }

    }

    //注册网络变化时接收器，监听网络状态
    public void registerNetChangeReceiver() {
        // The null check keeps the receiver registered at most once, even if this is called
        // repeatedly.
        if (netChangeReceiver == null) {
            netChangeReceiver = new FrmBroadcastReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netChangeReceiver, intentFilter);// 注册网络接收器
        }
    }
}
