/*
 * Service contract exposing four ActivityLifecycleCallbacks: for app, page, fragment and service.
 */
package com.quaralia.valvirio.service.provider;

import android.app.Application;

import com.framework.plugin.service.provider.base.AppService;

import org.jetbrains.annotations.Nullable;

public interface IWplLifecycleCallbacksServiceProvider extends AppService {

    /**
     * Every getter is nullable, so callers must handle null from each one before using its result.
     */
    @Nullable
    Application.ActivityLifecycleCallbacks getAppLifecycleCallbacks();

    @Nullable
    Application.ActivityLifecycleCallbacks getPageLifecycleCallbacks();

    @Nullable
    Application.ActivityLifecycleCallbacks getFragmentLifecycleCallbacks();

    @Nullable
    Application.ActivityLifecycleCallbacks getServiceLifecycleCallbacks();
}
