package com.quaralia.valvirio.service.impl;

import com.quaralia.valvirio.service.provider.IWplDelegatorServiceProvider;

import app.delegate.WplDelegator;
import app.image.navigation.DefaultPageNavigator;
import app.image.navigation.GlideImageLoader;
import app.image.navigation.ImageLoader2;

import org.jetbrains.annotations.NotNull;

/**
 * 工作台页面打开与图片加载的委托实现：页面走 DefaultPageNavigator，图片走 GlideImageLoader。
 */
public class WplDelegatorServiceImpl implements IWplDelegatorServiceProvider {
    public final WplDelegator delegator = new DefaultPageNavigator();

    public final ImageLoader2 imageLoader = new GlideImageLoader();

    @NotNull
    @Override
    public WplDelegator getDelegator() {
        return delegator;
    }

    @NotNull
    @Override
    public ImageLoader2 getDelegatorConfig() {
        return imageLoader;
    }
}
