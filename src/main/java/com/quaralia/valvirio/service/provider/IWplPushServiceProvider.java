/*
 * Service contract for push registration, unregistration with an integer status callback, payload
 * handling and intent routing.
 */
package com.quaralia.valvirio.service.provider;

import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

import com.framework.plugin.service.provider.base.AppService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IWplPushServiceProvider extends AppService {
    /**
     * The wildcard lets a Function1 over any supertype of Integer be passed as the status
     * callback.
     */
    void unregisterPush(@NotNull Function1<? super Integer, Unit> callBack);

    void requestPushPermission(@NotNull LifecycleOwner lifecycleOwner);

    void handlePushPayload(@Nullable String json);

    void unregisterPushSqueezed(boolean squeezed, @NotNull Function1<? super Integer, Unit> callBack);

    /**
     * The boolean chooses between an immediate and a delayed start.
     */
    void startPush(@NotNull LifecycleOwner lifecycleOwner, boolean delayed);

    void handlePushIntent(@NotNull LifecycleOwner lifecycleOwner, @NotNull Intent intent);

}
