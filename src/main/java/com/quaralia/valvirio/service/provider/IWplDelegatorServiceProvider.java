/*
 * Service contract that hands out a WplDelegator and an ImageLoader2, both declared non-null.
 */
package com.quaralia.valvirio.service.provider;

import app.delegate.WplDelegator;
import app.image.navigation.ImageLoader2;

import com.framework.plugin.service.provider.base.AppService;

import org.jetbrains.annotations.NotNull;

public interface IWplDelegatorServiceProvider extends AppService {
    @NotNull
    WplDelegator getDelegator();


    @NotNull
    ImageLoader2 getDelegatorConfig();
}
