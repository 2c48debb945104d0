/*
 * Service contract for initialization tied to a lifecycle owner, plus hooks for app start and
 * stop.
 */
package com.quaralia.valvirio.service.provider;

import androidx.lifecycle.LifecycleOwner;

import com.framework.plugin.service.provider.base.AppService;

import org.jetbrains.annotations.NotNull;

public interface IWplInitServiceProvider extends AppService {


    void initService(@NotNull LifecycleOwner lifecycleOwner);

    /**
     * Takes a version ceiling alongside the owner.
     */
    boolean shouldInit(@NotNull LifecycleOwner lifecycleOwner, int maxInitVersion);

    void onAppStart();

    void onAppStop();
}
