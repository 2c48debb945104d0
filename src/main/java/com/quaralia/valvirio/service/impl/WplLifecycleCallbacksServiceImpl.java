package com.quaralia.valvirio.service.impl;

import android.app.Application;

import com.quaralia.valvirio.service.provider.IWplLifecycleCallbacksServiceProvider;

import app.floating.FloatingLifecycleCallbacks;
import app.mobile.valvirio.features.notice.NoticeFloatingCallbacks;

import org.jetbrains.annotations.Nullable;

/**
 * 页面生命周期回调的扩展点（标准版）：应用级回调在每个页面上挂载强提醒悬浮卡片，页面级回调挂载悬浮小部件面板，其余不登记额外的回调；
 * 定制工程登记自己的实现以加入应用、Fragment、页面或服务级的回调。
 */
public class WplLifecycleCallbacksServiceImpl implements IWplLifecycleCallbacksServiceProvider {

    @Nullable
    @Override
    public Application.ActivityLifecycleCallbacks getAppLifecycleCallbacks() {
        // 页面恢复时挂载强提醒悬浮卡片（NoticeFloatingCallbacks）
        return new NoticeFloatingCallbacks();
    }

    @Nullable
    @Override
    public Application.ActivityLifecycleCallbacks getPageLifecycleCallbacks() {
        // 页面恢复时挂载悬浮小部件面板
        return new FloatingLifecycleCallbacks();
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
