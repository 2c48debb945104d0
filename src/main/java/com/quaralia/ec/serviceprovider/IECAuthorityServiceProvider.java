/*
 * Plugin contract that lets business code take over authorization prompts. It can intercept a
 * prompt event for a lifecycle owner, returning true to bypass the built-in dialog, and it
 * supplies the set of prompt strategies.
 */
package com.quaralia.ec.serviceprovider;

import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ec.core.bridge.domain.ECAuthorityActiveBean;
import com.quaralia.ec.core.bridge.domain.ECAuthorityStrategyBean;

import app.plugin.PluginMarker;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface IECAuthorityServiceProvider extends PluginMarker {

    /**
     * 业务侧自定义授权弹窗类型。
     *
     * @param owner 当前生命周期对象
     * @param bean  授权事件参数
     * @return 返回是否拦截自定义事件（true：拦截当前框架内部弹窗处理，将处理权交给业务侧）
     */
    boolean interceptCustomAuthorityActive(@NotNull LifecycleOwner owner, @NotNull ECAuthorityActiveBean bean);

    /**
     * 业务侧自定义具体的权限弹窗类型
     *
     * @return 返回授权弹窗具体信息集合
     */
    @NotNull
    Set<ECAuthorityStrategyBean> provideAuthorityBeans();

}
