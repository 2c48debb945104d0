package com.quaralia.valvirio.service.impl;

import android.app.Application;

import com.quaralia.valvirio.service.provider.IWplLifecycleCallbacksServiceProvider;

import org.jetbrains.annotations.Nullable;

/**
 * 页面生命周期回调的扩展点（标准版）：标准版不登记额外的回调，Application 只注册自己的
 * ActivityTracker；定制工程登记自己的实现以加入应用、Fragment、页面或服务级的回调。
 */
public class WplLifecycleCallbacksServiceImpl implements IWplLifecycleCallbacksServiceProvider {

    @Nullable
    @Override
    public Application.ActivityLifecycleCallbacks getAppLifecycleCallbacks() {
        return null;
    }

    @Nullable
    @Override
    public Application.ActivityLifecycleCallbacks getPageLifecycleCallbacks() {
        return null;
    }

    @Nullable
    @Override
    public Application.ActivityLifecycleCallbacks getFragmentLifecycleCallbacks() {
        return null;
    }

    @Nullable
    @Override
    public Application.ActivityLifecycleCallbacks getServiceLifecycleCallbacks() {
        return null;
    }
}
