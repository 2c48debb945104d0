package com.quaralia.ec.serviceprovider;

import android.content.Context;

import app.plugin.PluginMarker;
import app.modules.ec.ui.web.state.MultiStateErrorLayout;
import app.modules.ec.ui.web.state.WebUiController;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loading and error layouts each have an enable check keyed by a nullable appId and a provider
 * taking a Context; providers may return null.
 */
public interface IECMultiStateServiceProvider extends PluginMarker {

    /**
     * 判断是否启用自定义加载布局
     *
     * @param appId 当前小程序 appId
     * @return 当前是否启用当前自定义
     */
    boolean enableCustomLoadingLayout(@Nullable String appId);

    /**
     * 提供自定义加载布局
     *
     * @param context 当前实例的上下文
     * @return 返回自定义的加载布局实例
     */
    @Nullable
    WebUiController provideCustomLoadingLayout(@NotNull Context context);


    /**
     * 判断是否启用自定义错误布局
     *
     * @param appId 当前小程序 appId
     * @return 当前是否启用当前自定义
     */
    boolean enableCustomErrorLayout(@Nullable String appId);

    /**
     * 提供自定义错误布局
     *
     * @param context 当前实例的上下文
     * @return 返回自定义的错误布局实例
     */
    @Nullable
    MultiStateErrorLayout provideCustomErrorLayout(@NotNull Context context);


}
