/*
 * Plugin contract configuring a floating component: an on/off switch, a data-binding key and the
 * name of an initial activity.
 */
package com.quaralia.ec.serviceprovider;

import app.plugin.PluginMarker;

import org.jetbrains.annotations.NotNull;

public interface IECFloatingServiceProvider extends PluginMarker {

    /**
     * 决策是否启动添加当前悬浮组件
     *
     * @return 是否启用当前功能
     */
    boolean enableFloatFeatrue();

    /**
     * 悬浮窗数据绑定的 key
     */
    @NotNull
    String floatDataBindKey();

    @NotNull
    String getInitActivityName();

}
