package com.platform.bootstrap;

import android.app.Application;

import app.common.AppGlobals;

/**
 * 主进程启动引导：在网络库初始化之后、路由与数据库初始化之前，登记全局的 Application 与 Context
 * （AppGlobals，数据库 ServiceLocator 和 IM 工具类从这里读取）。
 */
public final class AppBootstrap {
    private static final AppBootstrap INSTANCE = new AppBootstrap();

    private AppBootstrap() {
    }

    public static AppBootstrap getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        AppGlobals.application = application;
        if (AppGlobals.appContext == null) {
            AppGlobals.appContext = application.getApplicationContext();
        }
    }
}
