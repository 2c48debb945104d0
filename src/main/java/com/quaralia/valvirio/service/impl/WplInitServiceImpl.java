package com.quaralia.valvirio.service.impl;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.valvirio.service.provider.IWplInitServiceProvider;

import org.jetbrains.annotations.NotNull;

/**
 * 启动流程的个性化服务（标准版）。定制工程继承它并登记自己的实现，按需覆写各个钩子：
 * <ul>
 * <li>onInitialize：Application 创建时（经 onAppStop 调用）做应用级初始化；</li>
 * <li>registerProviderActions：用户同意隐私协议、插件初始化之后（经 onAppStart 调用）给插件的
 * 路由 provider 补充动作；</li>
 * <li>onLifecycleStart：启动页每次 onStart；</li>
 * <li>onInterceptAction：启动页拿到跳转类型后调用，返回 true 由启动页按类型跳转，返回 false 表示
 * 已自行处理。</li>
 * </ul>
 */
public class WplInitServiceImpl implements IWplInitServiceProvider {

    @Override
    public void initService(@NotNull final LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    onLifecycleStart(source);
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    @Override
    public boolean shouldInit(@NotNull LifecycleOwner lifecycleOwner, int actionType) {
        return onInterceptAction(lifecycleOwner, actionType);
    }

    @Override
    public void onAppStart() {
        registerProviderActions();
    }

    @Override
    public void onAppStop() {
        onInitialize();
    }

    /** 应用级初始化，标准版没有额外步骤 */
    public void onInitialize() {
    }

    /** 给插件的路由 provider 补充动作，标准版没有 */
    public void registerProviderActions() {
    }

    /** 启动页 onStart，标准版不处理 */
    public void onLifecycleStart(LifecycleOwner owner) {
    }

    /**
     * @return true 由启动页按跳转类型继续跳转
     */
    public boolean onInterceptAction(@NonNull LifecycleOwner owner, int actionType) {
        return handleAction(actionType);
    }

    /** 标准版对每种跳转类型都交给启动页处理 */
    public boolean handleAction(int actionType) {
        return true;
    }
}
