package com.platform.app.lifecycle;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.quaralia.core.net.NetWorkStateReceiver;

import app.common.AppContext;

/**
 * 应用级组件的启动与停止：start 在整个进程内监听网络变化（NetWorkStateReceiver 发出 8449 事件，
 * Application 据此提示无网络），stop 注销。
 */
public final class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();

    private NetWorkStateReceiver networkReceiver;

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (networkReceiver == null) {
            Application application = AppContext.getApplication();
            networkReceiver = new NetWorkStateReceiver();
            application.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void stop() {
        if (networkReceiver != null) {
            AppContext.getApplication().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }
}
