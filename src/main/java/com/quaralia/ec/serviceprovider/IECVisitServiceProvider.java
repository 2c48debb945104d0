package com.quaralia.ec.serviceprovider;

import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ec.core.bridge.domain.ECVisitCheckActiveBean;

import app.plugin.PluginMarker;

import org.jetbrains.annotations.NotNull;

/**
 * provideCurrentVisitType must not return null; returning true from interceptCustomVisitTypeActive
 * stops the remaining check flow.
 */
public interface IECVisitServiceProvider extends PluginMarker {

    /**
     * 业务侧自行控制导航条上的当前身份展示UI。
     *
     * @param owner 当前的 LifecycleOwner
     * @return 自定义的具体类型
     */
    @NotNull
    String provideCurrentVisitType(@NotNull LifecycleOwner owner);


    /**
     * 业务侧自定义的验证策略
     *
     * @param owner 当前的 LifecycleOwner
     * @param bean  校验事件参数
     * @return 当前是否拦截后续校验流程
     */
    boolean interceptCustomVisitTypeActive(@NotNull LifecycleOwner owner, @NotNull ECVisitCheckActiveBean bean);


}
