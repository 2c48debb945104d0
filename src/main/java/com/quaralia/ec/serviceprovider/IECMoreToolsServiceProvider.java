package com.quaralia.ec.serviceprovider;

import com.quaralia.ec.view.ECWebFragment;

import app.plugin.PluginMarker;
import app.modules.ec.ui.web.menu.MenuItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * Two parallel hook sets, one for applets and one for H5 pages. Each set has an intercept check
 * that receives the click callback, an init call, and an item-event call, all given the current
 * ECWebFragment.
 */
public interface IECMoreToolsServiceProvider extends PluginMarker {

    /**
     * 决策是否拦截当前小程序自带的更多菜单列表
     *
     * @param fragment     当前页面实例
     * @param activeAction 点击后的回调事件
     * @return 是否拦截
     */
    boolean interceptAppletShowMoreTools(@NotNull ECWebFragment fragment, @NotNull Function0<Unit> activeAction);

    /**
     * 初始化小程序更多菜单列表
     *
     * @param fragment 当前页面实例
     */
    void onAppletInitMoreTools(@NotNull ECWebFragment fragment);

    /**
     * 小程序更多菜单列表选中事件处理
     *
     * @param moreToolItemList 菜单列表配置
     * @param fragment         当前页面实例
     */
    void onAppletItemEventCall(@NotNull List<MenuItem> moreToolItemList, @NotNull ECWebFragment fragment);

    /**
     * 决策是否拦截当前 H5 自带的更多菜单列表
     *
     * @param fragment     当前页面实例
     * @param activeAction 点击后的回调事件
     * @return 是否拦截
     */
    boolean interceptH5ShowMoreTools(@NotNull ECWebFragment fragment, @NotNull Function0<Unit> activeAction);

    /**
     * 初始化 H5 更多菜单列表
     *
     * @param fragment 当前页面实例
     */
    void onH5InitMoreTools(@NotNull ECWebFragment fragment);

    /**
     * H5 更多菜单列表选中事件处理
     *
     * @param moreToolItemList 菜单列表配置
     * @param fragment         当前页面实例
     */
    void onH5ItemEventCall(@NotNull List<MenuItem> moreToolItemList, @NotNull ECWebFragment fragment);
}
